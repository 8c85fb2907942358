/*
 * Shows a static guide page from its layout whose only control is a back button, which gets the
 * shared touch effect and closes the screen through GLCloseListener.
 */
package com.velritia.calltrain;

import android.os.Bundle;
import android.widget.ImageView;

import com.velritia.calltrain.util.TouchEffects;

/**
 * 购票攻略Activity
 */
public class GLActivity extends BaseActivity {

	private ImageView backButton; // 返回按钮

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		backButton.setOnClickListener(new GLCloseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gonglue);
		initViews();
	}

}
