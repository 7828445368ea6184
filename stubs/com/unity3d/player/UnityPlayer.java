package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player (the engine), which the game supplies: the game's activity, and the
 * messages that reach its scripts, logged under the tag "Unity".
 */
public class UnityPlayer
{
    /** Set by whoever plays the game. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.d("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
