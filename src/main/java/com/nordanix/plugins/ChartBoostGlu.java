/*
 * Wraps the Chartboost SDK for Unity. Init checks the credentials, then on the UI thread gets the
 * shared instance, runs its create and start calls with the current activity, and opens a session.
 * Every other method checks the static instance first and logs an error instead of acting while it
 * is null. Because the instance is assigned on the UI thread, calls made right after Init returns
 * may still see null.
 */
package com.nordanix.plugins;

import com.chartboost.sdk.Analytics.CBAnalytics;
import com.chartboost.sdk.Chartboost;
import com.unity3d.player.UnityPlayer;

public class ChartBoostGlu {
    
    private static Chartboost cb = null;
    
    public static void Init(final String AppID, final String AppSecret) {
        AAds.Log("ChartBoostGlu.Init("+AppID+",***)");
        // A null or empty ID or secret leaves cb null, so every later call logs "called before
        // Init()".
        if (null == AppID || AppID.equals("") || null == AppSecret || AppSecret.equals("")) {
            AAds.LogError("***********************************************************");
            AAds.LogError("***********************************************************");
            AAds.LogError("***********************************************************");
            AAds.LogError("**********                WARNING                **********");
            AAds.LogError("***********************************************************");
            AAds.LogError("***********************************************************");
            AAds.LogError("***********************************************************");
            AAds.LogError("ChartBoostGlu is disabled, because no AppID/AppSecret were passed in.");
            AAds.LogError("***********************************************************");
            AAds.LogError("***********************************************************");
            AAds.LogError("***********************************************************");
            return;
        }
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The order is onCreate, onStart, then session start; StartSession runs after cb
                // is assigned, so its null check passes.
                cb = Chartboost.sharedChartboost();
                cb.onCreate(UnityPlayer.currentActivity, AppID, AppSecret, null);
                cb.onStart(UnityPlayer.currentActivity);
                StartSession();
            }
        });
    }
    
    public static void StartSession() {
        AAds.Log("ChartBoostGlu.StartSession()");
        if (null == cb)
            AAds.LogError("ChartBoostGlu.StartSession() called before Init()");
        else
            cb.startSession();
    }
    
    /**
     * The event goes through the shared analytics object; cb is checked only as a sign that Init
     * completed.
     */
    public static void SendEvent(String eventName) {
        AAds.Log("ChartBoostGlu.SendEvent("+eventName+")");
        if (null == cb)
            AAds.LogError("ChartBoostGlu.SendEvent() called before Init()");
        else
            CBAnalytics.sharedAnalytics().trackEvent(eventName);
    }
    
    /**
     * Passes the current activity to the SDK; cb stays set afterwards.
     */
    public static void OnDestroy() {
        AAds.Log("ChartBoostGlu.OnDestroy()");
        if (null == cb)
            AAds.LogError("ChartBoostGlu.OnDestroy() called before Init()");
        else
            cb.onDestroy(UnityPlayer.currentActivity);
    }

}
