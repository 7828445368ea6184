package com.nordanix.plugins;

/**
 * Logging for the social plug-ins (GameCircle, Facebook), under the tag "ASocial".
 */
public class ASocial
{
    public static boolean DEBUG = true;

    public static void Log(String msg)
    {
        android.util.Log.d("ASocial", msg);
    }

    public static void LogError(String msg)
    {
        android.util.Log.e("ASocial", msg);
    }
}
