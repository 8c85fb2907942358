/*
 * Helpers for creating files and folders and for copying a stream into a file. saveStreamToFile
 * first makes the folder, then creates the file, then copies bytes into it. I/O errors are printed
 * rather than thrown, so a File is returned either way and callers must check it themselves.
 */
package com.velritia.calltrain.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与文件夹的创建和保存
 */
@SuppressWarnings("ALL")
public class FileUtils {


    public static File createFile(String path) {
        File dest = new File(path);
        try {
            // Its result is ignored: false means the file already existed, and the File is still
            // returned after an IOException.
            dest.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest;
    }

    /**
     * 按照字节流保存字节流到文件
     *
     * @param fileDirPath 文件夹路径，直接与文件名拼接，末尾需带/
     * @param fileName    文件名，包括后缀。
     * @param inputStream 输入流
     */
    public static File saveStreamToFile(String fileDirPath, String fileName, InputStream inputStream) {
        File destFile;
        //检查文件夹
        createDirectory(fileDirPath);
        //创建存储本地的文件
        destFile = createFile(fileDirPath + fileName);

        OutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);

            // Copies in 4 KB chunks until read returns -1, writing only len bytes of each chunk;
            // inputStream is left open for the caller to close.
            byte[] readBytes = new byte[1024 * 4];
            int len;
            while ((len = inputStream.read(readBytes)) != -1) {
                fos.write(readBytes, 0, len);

            }
            fos.flush();
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return destFile;
    }

    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {

            return true;
        }
        return false;


    }

    /**
     * 创建文件夹
     */
    public static File createDirectory(String dest) {
        File file = new File(dest);

        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is unchecked, so the returned File
            // may not exist.
            file.mkdirs();
        }
        return file;
    }
}
