/*
 * Base of the plug-in tests. Before each test it nulls the mutable static fields of the plug-ins
 * and of the SDK classes, so no client, session or cloud copy carries over from an earlier test.
 * It then starts a fresh GameActivity and makes it UnityPlayer's current activity. logs() reads
 * back what was logged under one tag, through Robolectric's ShadowLog.
 */
package com.nordanix.plugins;

import com.amazon.ags.api.AmazonGamesClient;
import com.chartboost.sdk.Chartboost;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts each test as a new game would: the statics cleared, the game's activity current. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameSetup
{
    protected GameActivity game;

    @Before
    public void startGame() throws Exception
    {
        // Only fields that are static and not final are reset; final statics keep their values
        // across tests.
        for (Class<?> c : new Class<?>[] {AmazonGameCircleGlu.class, ChartBoostGlu.class, FacebookGlu.class,
                GluGoogleAnalytics.class, AmazonGamesClient.class, Chartboost.class, GoogleAnalytics.class})
            for (Field field : c.getDeclaredFields())
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                {
                    field.setAccessible(true);
                    field.set(null, null);
                }
        game = Robolectric.setupActivity(GameActivity.class);
        // The plug-ins look the activity up through UnityPlayer.currentActivity, so it must be set
        // before any test calls them.
        UnityPlayer.currentActivity = game;
    }

    /** The messages logged under tag so far. */
    static List<String> logs(String tag)
    {
        // Builds a fresh list of the message texts in logged order; tag, level and throwable are
        // dropped.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }
}
