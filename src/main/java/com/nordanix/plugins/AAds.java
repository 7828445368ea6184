package com.nordanix.plugins;

/**
 * Logging for the ads plug-in (Chartboost), under the tag "AAds".
 */
public class AAds
{
    public static void Log(String msg)
    {
        android.util.Log.d("AAds", msg);
    }

    public static void LogError(String msg)
    {
        android.util.Log.e("AAds", msg);
    }
}
