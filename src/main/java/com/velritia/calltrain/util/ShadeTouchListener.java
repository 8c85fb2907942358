/*
 * Darkens a view's background with a colour matrix filter while it is pressed and removes the
 * filter on release; views without a background are left untouched. On press it records the view
 * and its four paddings in the shared TouchEffects.touchedViews list. On release, cancel or an
 * outside touch it finds the view by identity, clears the filter and reapplies the recorded
 * paddings.
 */
package com.velritia.calltrain.util;

import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 阴影
 */
class ShadeTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getBackground() != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//手指按下

                Map<String, Object> touchedViewInfo = new HashMap<String, Object>();
                // Paddings are stored as boxed Integers and read back through toString and
                // parseInt, so 12 becomes "12" and then 12 again.
                touchedViewInfo.put("paddingleft", v.getPaddingLeft());
                touchedViewInfo.put("paddingright", v.getPaddingRight());
                touchedViewInfo.put("paddingtop", v.getPaddingTop());
                touchedViewInfo.put("paddingbottom", v.getPaddingBottom());
                touchedViewInfo.put("view", v);
                TouchEffects.touchedViews.add(touchedViewInfo);
                v.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(TouchEffects.shadeMatrix));
                // The background is reassigned and the saved paddings applied again, so the press
                // does not change the view's padding.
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
                        // The filter is cleared on the background's current drawable, while the
                        // padding comes from the entry made on press, not from the view's present
                        // values.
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
                        // The entry is dropped once its view is restored, so the same entry is not
                        // restored twice.
                        TouchEffects.touchedViews.remove(i);
                        if (i != 0) {
                            i--;

                        }
                    }
                }
            }
        }
        // Returning false lets other handlers, such as click listeners, still receive the event.
        return false;
    }
}
