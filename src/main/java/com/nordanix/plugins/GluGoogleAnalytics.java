/*
 * Sends events to Google Analytics from Unity. StartSession creates the shared analytics instance
 * and a tracker for the given ID, ties debug mode to AStats.DEBUG, and marks the next hit as
 * starting a session. SendEvent forwards an event only after both static fields are set, and logs
 * an error otherwise.
 */
package com.nordanix.plugins;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.unity3d.player.UnityPlayer;

public class GluGoogleAnalytics
{
    private static GoogleAnalytics mGaInstance;
    private static Tracker mGaTracker;

    public static void StartSession(String trackerId)
    {
        AStats.Log("GoogleAnalytics.StartSession(" + trackerId + ")");
        
        // A null or empty ID returns early with both fields unset, so every later event is dropped
        // with an error log.
        if (null == trackerId || trackerId.equals(""))
        {
            AStats.LogError("***********************************************************");
            AStats.LogError("***********************************************************");
            AStats.LogError("***********************************************************");
            AStats.LogError("**********                WARNING                **********");
            AStats.LogError("***********************************************************");
            AStats.LogError("***********************************************************");
            AStats.LogError("***********************************************************");
            AStats.LogError("GoogleAnalytics is disabled, because no TrackerID were passed in.");
            AStats.LogError("***********************************************************");
            AStats.LogError("***********************************************************");
            AStats.LogError("***********************************************************");
            return;
        }
        
        mGaInstance = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
        mGaInstance.setDebug(AStats.DEBUG);
        mGaTracker = mGaInstance.getTracker(trackerId);
        mGaTracker.setStartSession(true);
    }
    
    /**
     * Package-private; logs the error lines on each call that finds either field null.
     */
    static boolean IsInitialized() {
        boolean bIsInitialized = (null != mGaInstance && null != mGaTracker);
        if (!bIsInitialized) {
            AStats.LogError("********  GoogleAnalytics not initialized!!! **********");
            AStats.LogError("********  Please call GluGoogleAnalytics.Init() before using other methods **********");
        }
        return bIsInitialized;
    }

    /**
     * Example: SendEvent("ui", "tap", "play", 1) is logged and then sent with those four values.
     */
    public static void SendEvent(String category, String action, String label, long value)
    {
        AStats.Log("GoogleAnalytics.SendEvent(" + category + ", " + action + ", " + label + ", " + value + ") "); 
        if (IsInitialized()) {
            mGaTracker.sendEvent(category, action, label, value);
        }
    }
}
