/*
 * Tints a view's background with TouchEffects.tintMatrix while a finger is down and clears the
 * tint when the finger lifts, leaves the view or the gesture is cancelled. Only views with a
 * background are handled. Each press adds the view and its paddings to the shared
 * TouchEffects.touchedViews list, and the release step looks the view up by identity to undo the
 * tint and restore those paddings.
 */
package com.velritia.calltrain.util;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 按下时给控件背景着色
 */
class TintTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getBackground() != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指按下

                Map<String, Object> touchedViewInfo = new HashMap<String, Object>();
                // Each padding is boxed as an Integer in the map; a left padding of 8 is stored as
                // 8, read back as "8" and parsed to 8.
                touchedViewInfo.put("paddingleft", v.getPaddingLeft());
                touchedViewInfo.put("paddingright", v.getPaddingRight());
                touchedViewInfo.put("paddingtop", v.getPaddingTop());
                touchedViewInfo.put("paddingbottom", v.getPaddingBottom());
                touchedViewInfo.put("view", v);
                TouchEffects.touchedViews.add(touchedViewInfo);
                v.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(TouchEffects.tintMatrix));
                // After the filter is applied the background is set again and the padding taken
                // just before is reapplied, keeping the view's layout unchanged.
                v.setBackgroundDrawable(v.getBackground());
                v.setPadding(Integer.parseInt(touchedViewInfo.get("paddingleft")
                                .toString()), Integer.parseInt(touchedViewInfo.get("paddingtop")
                                .toString()), Integer.parseInt(touchedViewInfo.get("paddingright")
                                .toString()),
                        Integer.parseInt(touchedViewInfo.get("paddingbottom").toString()));

            } else if ((event.getAction() == MotionEvent.ACTION_UP)
                    || (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                    || (event.getAction() == MotionEvent.ACTION_CANCEL)) {//手指抬起
                for (int i = 0; i < TouchEffects.touchedViews.size(); i++) {
                    if (v == TouchEffects.touchedViews.get(i).get("view")) {
                        // clearColorFilter acts on whatever drawable is the background now, and
                        // the paddings come from the entry saved on press.
                        v.getBackground().clearColorFilter();
                        v.setBackgroundDrawable(v.getBackground());
                        v.setPadding(
                                Integer.parseInt(TouchEffects.touchedViews.get(i)
                                        .get("paddingleft").toString()), Integer
                                        .parseInt(TouchEffects.touchedViews.get(i)
                                                .get("paddingtop").toString()), Integer
                                        .parseInt(TouchEffects.touchedViews.get(i)
                                                .get("paddingright").toString()), Integer
                                        .parseInt(TouchEffects.touchedViews.get(i)
                                                .get("paddingbottom").toString()));
                        // Removing the matched entry keeps a view from being restored a second
                        // time.
                        TouchEffects.touchedViews.remove(i);
                        if (i != 0) {
                            i--;

                        }
                    }
                }
            }
        }
        // The event is not consumed, so handlers after this listener still run.
        return false;
    }
}
