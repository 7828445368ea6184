package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for a Google Analytics v2 tracker: builds each hit from its arguments and dispatches it
 * by logging it under the tag "GoogleAnalytics" (at debug level while debug is on).
 */
public class Tracker
{
    private final GoogleAnalytics analytics;
    private final String trackingId;
    private boolean startSession;

    Tracker(GoogleAnalytics analytics, String trackingId)
    {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setStartSession(boolean startSession)
    {
        this.startSession = startSession;
    }

    public synchronized void sendEvent(String category, String action, String label, long value)
    {
        String hit = "tid=" + trackingId + "&t=event&ec=" + category + "&ea=" + action + "&el=" + label + "&ev=" + value;
        if (startSession)
            hit += "&sc=start";
        startSession = false;
        Log.println(analytics.debug ? Log.DEBUG : Log.INFO, "GoogleAnalytics", hit);
    }
}
