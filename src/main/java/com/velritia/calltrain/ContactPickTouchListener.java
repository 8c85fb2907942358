/*
 * Turns a tap on the phone field's right-hand icon into a contact-picker request, whose result
 * MainActivity reads under request code 10.
 */
package com.velritia.calltrain;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class ContactPickTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    ContactPickTouchListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		EditText editText = (EditText) v;
		Drawable drawable = editText.getCompoundDrawables()[2];
		// 如果右边没有图片，不再处理
		if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
			// The icon occupies the last intrinsic-width pixels before the right padding: width
			// 600, padding 20 and icon 48 accept taps with x above 532.
			float x = event.getX();
			// 如果点击位置在图标范围内
			if (x > (v.getWidth() - v.getPaddingRight() - drawable
					.getIntrinsicWidth())) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				activity.startActivityForResult(intent, 10);
			}
		}
		// Returning false leaves the event to the EditText, so focus and typing still work.
		return false;
	}
}
