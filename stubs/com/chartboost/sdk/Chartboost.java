package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost SDK (an ad service): one shared instance that keeps the app's ids
 * and logs its sessions under the tag "Chartboost". No ads are shown and nothing leaves the device.
 */
public class Chartboost
{
    private static Chartboost instance;
    private String appId;
    private String appSignature;

    public static synchronized Chartboost sharedChartboost()
    {
        if (instance == null)
            instance = new Chartboost();
        return instance;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate)
    {
        this.appId = appId;
        this.appSignature = appSignature;
    }

    public void onStart(Activity activity)
    {
        Log.d("Chartboost", "started in " + activity.getLocalClassName());
    }

    public void startSession()
    {
        if (appId == null || appSignature == null)
            Log.e("Chartboost", "startSession before onCreate");
        else
            Log.d("Chartboost", "session start for app " + appId);
    }

    public void onDestroy(Activity activity)
    {
        Log.d("Chartboost", "session end for app " + appId);
    }
}
