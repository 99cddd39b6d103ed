/*
 * Callback contract for one ad's click, display, dismissal and failure events.
 */
package com.tv.nbplayer.utils;

public interface KPAdListener {
    void onAdClick();
    void onAdPresent();
    void onAdDismissed();
    void onAdFailed(String error);
}
