package com.nordanix.plugins;

/**
 * Logging for the stats plug-in (Google Analytics), under the tag "AStats".
 */
public class AStats
{
    public static boolean DEBUG = true;

    public static void Log(String msg)
    {
        android.util.Log.d("AStats", msg);
    }

    public static void LogError(String msg)
    {
        android.util.Log.e("AStats", msg);
    }
}
