/*
 * Shared touch feedback and a global click throttle: two touch listeners dim or swap a view's
 * background while it is pressed, and isFastClick lets click handlers drop a click that comes too
 * soon after the last accepted one.
 */
package com.velritia.calltrain.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 触摸效果与防止重复点击
 */
public class TouchEffects {

    /**
     * 按下中的控件及其原样（由各触摸监听共用）
     */
    public static final List<Map<String, Object>> touchedViews = new ArrayList<Map<String, Object>>();

    /**
     * 阴影：颜色变暗
     */
    public static final float[] shadeMatrix = {
            0.6f, 0, 0, 0, 0,
            0, 0.6f, 0, 0, 0,
            0, 0, 0.6f, 0, 0,
            0, 0, 0, 1, 0};

    /**
     * 着色：变暗并偏蓝
     */
    public static final float[] tintMatrix = {
            0.7f, 0, 0, 0, 0,
            0, 0.7f, 0, 0, 0,
            0, 0, 0.7f, 0, 60,
            0, 0, 0, 1, 0};

    /**
     * 没有背景的控件（返回图标、列表行）按下时换背景
     */
    public static final View.OnTouchListener VIEW_TOUCH_LISTENER = new PressBackgroundTouchListener();

    /**
     * 按钮按下时背景着色
     */
    public static final View.OnTouchListener BUTTON_TOUCH_LISTENER = new TintTouchListener();

    /**
     * 两次点击的最短间隔（毫秒）
     */
    private static final long FAST_CLICK_INTERVAL = 500;

    /**
     * Time of the last accepted click in epoch milliseconds; starting at 0 means the first call is
     * always accepted, and only accepted clicks move it.
     */
    private static long lastClickTime = 0;

    /**
     * 距上次接受的点击不到FAST_CLICK_INTERVAL时返回true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Measured from the last accepted click, not the last attempt: with taps at 0, 300 and 600
        // ms, the second is dropped and the third is accepted, 600 ms after the first.
        if (time - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
