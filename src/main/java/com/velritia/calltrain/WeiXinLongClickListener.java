/*
 * On a long press of the QR image with external storage mounted, writes the bundled QR drawable to
 * DCIM/Camera/weixin.png, vibrates for 200 ms, shows a toast, opens the messaging app and logs an
 * analytics event; without mounted storage it does nothing.
 */
package com.velritia.calltrain;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.velritia.calltrain.util.FileUtils;
import com.velritia.calltrain.util.ToastUtils;

import java.io.File;

class WeiXinLongClickListener implements View.OnLongClickListener {
    final WeiXinActivity activity;

    WeiXinLongClickListener(WeiXinActivity weiXinActivity) {
        activity = weiXinActivity;
    }

    @Override
    public boolean onLongClick(View v) {
		// The directory is made first so the save has a place to write; each press reuses the same
		// file name.
		if (FileUtils.isExternalStorageMounted()) {
			// 创建目录
			FileUtils.createDirectory(Environment
					.getExternalStorageDirectory() + File
					.separator + "DCIM" + File.separator + "Camera");
			// 保存文件
			FileUtils.saveStreamToFile(Environment
					.getExternalStorageDirectory() + File
					.separator + "DCIM" + File.separator + "Camera" +
					File.separator, "weixin.png", activity
					.bitmapToStream(BitmapFactory
							.decodeResource(activity
									.getResources(), R.drawable
									.weixin_qr), 100));
			// 震动
			activity.vibrator.vibrate(200L);
			// 打开微信
			ToastUtils.showToast("图片已保存到相册，正在打开微信");
			activity.openWeChat();
			MobclickAgent.onEvent(v.getContext(), "long_click_gz");
		}
		// Returning false reports the long press as not consumed.
		return false;
	}
}
