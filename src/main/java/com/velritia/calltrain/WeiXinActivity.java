/*
 * Screen with a QR image and a copy button for following an account in a messaging app. The copy
 * button puts a fixed text on the clipboard, opens the app through openWeChat and logs an
 * analytics event. A long press on the QR image, handled by WeiXinLongClickListener, saves the
 * image through bitmapToStream, vibrates with the vibrator field and then opens the app the same
 * way.
 */
package com.velritia.calltrain;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.velritia.calltrain.util.TouchEffects;
import com.velritia.calltrain.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 微信Activity
 */
public class WeiXinActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton; // 返回按钮
	private ImageView qrImage; // 二维码
	private Button copyWeixinButton;
	/**
	 * Fetched in onCreate and used by the long-press listener for its short vibration.
	 */
	Vibrator vibrator;

	/**
	 * 转成Stream
	 */
	final InputStream bitmapToStream(Bitmap bm, int quality) {
		// PNG is lossless, so the quality value is ignored; the whole image is encoded in memory
		// and wrapped as an input stream for the listener to save.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.button_back);
		qrImage = (ImageView) findViewById(R.id.weixin_qr_image);
		copyWeixinButton = (Button) findViewById(R.id.weixin_button_copy);
		backButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		backButton.setOnClickListener(this);
		// The QR image gets the button touch effect but a long-click handler instead of a click
		// handler.
		qrImage.setOnTouchListener(TouchEffects.BUTTON_TOUCH_LISTENER);
		qrImage.setOnLongClickListener(new WeiXinLongClickListener(this));
		copyWeixinButton.setOnTouchListener(TouchEffects.BUTTON_TOUCH_LISTENER);
		copyWeixinButton.setOnClickListener(this);
	}

	/**
	 * 打开微信
	 */
	final void openWeChat() {
		try {
			Intent intent = new Intent();
			// Targets one app's launcher activity by explicit package and class name, with
			// NEW_TASK so it opens in its own task.
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			// If that app is absent the launch throws ActivityNotFoundException, caught here, and
			// a toast tells the user.
			e.printStackTrace();
			ToastUtils.showToast("你的手机未安装微信或当前微信版本不可用");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin);
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// Quick repeated taps are dropped so the copy and launch are not repeated.
		if (TouchEffects.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.button_back:
			WeiXinActivity.this.finish();
			break;
		case R.id.weixin_button_copy:
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Replaces whatever the clipboard held.
			cmb.setText("example_wx");
			ToastUtils.showToast("已经复制微信号，正在打开微信");
			openWeChat();
			// Logged after the launch attempt, whether or not the app opened.
			MobclickAgent.onEvent(v.getContext(), "click_gz");
			break;
		}
	}

}
