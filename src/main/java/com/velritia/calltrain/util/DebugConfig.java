/*
 * Global static switches for logging, developer tracing and crash log collection; all start off.
 */
package com.velritia.calltrain.util;

public class DebugConfig {
    /**
     * 调试信息
     **/
    public static boolean logEnabled = false;

    /**
     * 调试给开发信息
     */
    public static boolean traceEnabled = false;

    /**
     * 是否开启收集错误日志
     */
    public static boolean crashReportEnabled = false;
}
