package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v2, a service's server: one instance that hands out a Tracker per
 * tracking id. Nothing leaves the device; hits are logged under the tag "GoogleAnalytics".
 */
public class GoogleAnalytics
{
    private static GoogleAnalytics instance;
    private final Map<String, Tracker> trackers = new HashMap<String, Tracker>();
    boolean debug;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public synchronized Tracker getTracker(String trackingId)
    {
        Tracker tracker = trackers.get(trackingId);
        if (tracker == null)
        {
            tracker = new Tracker(this, trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
