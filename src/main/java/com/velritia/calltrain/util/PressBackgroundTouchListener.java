/*
 * Touch feedback that swaps a view's background for a press drawable while a finger is down, then
 * puts the old background back. The saved background and the view go into
 * TouchEffects.touchedViews, a list shared with the other touch listeners, and are matched again
 * by identity.
 */
package com.velritia.calltrain.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.velritia.calltrain.R;

import java.util.HashMap;
import java.util.Map;

class PressBackgroundTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 手指按下

            Map<String, Object> touchedViewInfo = new HashMap<String, Object>();
            touchedViewInfo.put("drawable", v.getBackground());
            touchedViewInfo.put("view", v);
            TouchEffects.touchedViews.add(touchedViewInfo);
            v.setBackgroundResource(R.drawable.bg_list_press);
        } else if ((event.getAction() == MotionEvent.ACTION_UP)
                || (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                || (event.getAction() == MotionEvent.ACTION_CANCEL)) {// 手指抬起
            for (int i = 0; i < TouchEffects.touchedViews.size(); i++) {
                if (v == TouchEffects.touchedViews.get(i).get("view")) {
                    // A view that had no background gets a selector resource on release instead of
                    // null.
                    if (TouchEffects.touchedViews.get(i).get("drawable") != null) {
                        v.setBackgroundDrawable((Drawable) TouchEffects.touchedViews.get(i)
                                .get("drawable"));
                    } else {
                        v.setBackgroundResource(R.drawable.bg_item_selector);
                    }
                    TouchEffects.touchedViews.remove(i);
                    if (i != 0) {
                        i--;
                    }
                }
            }
        }
        // Returning false leaves the event unconsumed, so click handling still runs.
        return false;
    }

}
