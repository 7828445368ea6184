package com.chartboost.sdk.Analytics;

import android.util.Log;

/**
 * Stand-in for Chartboost's analytics (an ad service): events are logged under the tag
 * "Chartboost" and go nowhere else.
 */
public class CBAnalytics
{
    private static final CBAnalytics instance = new CBAnalytics();

    public static CBAnalytics sharedAnalytics()
    {
        return instance;
    }

    public void trackEvent(String eventName)
    {
        Log.d("Chartboost", "event " + eventName);
    }
}
