/*
 * Shows a static page from its layout with one back button, which gets the shared touch effect and
 * closes the screen through JCCloseListener.
 */
package com.velritia.calltrain;

import android.os.Bundle;
import android.widget.ImageView;

import com.velritia.calltrain.util.TouchEffects;

public class JCActivity extends BaseActivity {

	private ImageView backButton; // 返回按钮

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.button_back);
		backButton.setOnTouchListener(TouchEffects.VIEW_TOUCH_LISTENER);
		backButton.setOnClickListener(new JCCloseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jc);
		initViews();
	}

}
