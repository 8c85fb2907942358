/*
 * Stores any Serializable object in SharedPreferences by serializing it with Java object streams
 * and saving the bytes as a Base64 string under a key; getObject reverses these steps. Both
 * methods open the named preferences file in private mode on each call, so reads and writes must
 * use the same file name and key.
 */
package com.velritia.calltrain.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class ObjectPrefsUtils {

    private static Context appContext;


    /**
     * 获取保存的Object对象，没有保存时返回null
     */
    public static Object getObject(Context context, String prefrancesFile, String key) {
        Object obj = null;
        SharedPreferences preferences = context.getSharedPreferences(prefrancesFile, Context.MODE_PRIVATE);
        try {
            // A missing key yields the empty default, so null comes back both when nothing was
            // saved and when null was saved.
            String base64 = preferences.getString(key, "");
            if (!TextUtils.isEmpty(base64)) {
                //Base64完成String转换为bytes数组
                byte[] data = Base64.decode(base64, Base64.DEFAULT);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                // Stream or class lookup failures are printed and leave obj null, so callers
                // cannot tell a failure from an absent value.
                obj = objectInputStream.readObject();
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj;
    }


    /**
     * 保存应用上下文
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }


    /**
     * 保存Object对象，使用Base64
     *
     * @param object 要保存的对象
     */
    public static void putObject(Context context, String prefrancesFile, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefrancesFile, Context.MODE_PRIVATE).edit();
        if (object == null) {
            //sharedPreference 使用为null的字符串删除内容
            editor.putString(key, null);
            // commit writes synchronously and blocks until the write is done.
            editor.commit();
        } else {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                // Throws NotSerializableException, an IOException, when object is not
                // Serializable; it is caught below and nothing is stored.
                objectOutputStream.writeObject(object);

                //Base64完成bytes数组转换为String对象
                String objectBase64 = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                editor.putString(key, objectBase64);
                editor.commit();

            } catch (IOException e) {
                e.printStackTrace();

            }

        }

    }


}
