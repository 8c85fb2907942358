// Stand-in for the analytics SDK, which can't be had here (see README, stubs/).
package com.analytics.agent;

/**
 * Stand-in for the analytics SDK's StatConfig, which can't be had here: nothing is sent, so there
 * is nothing to encrypt.
 */
public class StatConfig {

    public static void enableEncrypt(boolean enable) {
    }
}
