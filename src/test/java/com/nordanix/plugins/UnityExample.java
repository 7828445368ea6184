/*
 * Runs as a JUnit test but asserts nothing, so it passes unless a call throws. It starts the
 * game's activity and calls analytics, Chartboost, GameCircle and Facebook in the order a game's
 * scripts would, printing everything logged along the way. Unlike the tests, it runs no GameSetup
 * reset, so it starts from whatever static state the JVM already has.
 */
package com.nordanix.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: plays the Unity game's part and calls the plug-in as the game's scripts would, with
 * Android's log on standard output. Run it with: mvn -B -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
    @Test
    public void play() throws Exception
    {
        // ShadowLog writes each log line to standard output as it is logged, whatever the tag.
        ShadowLog.stream = System.out;
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // The plug-ins find the game through this field, so it is set before the first plug-in
        // call.
        UnityPlayer.currentActivity = game;

        GluGoogleAnalytics.StartSession("UA-12345-1");
        GluGoogleAnalytics.SendEvent("level", "start", "forest", 1);

        ChartBoostGlu.Init("cb-app-id", "cb-app-secret");
        ChartBoostGlu.SendEvent("level_start");

        AmazonGameCircleGlu.Init();
        // The save is written after Init, so Init uploads whatever is already in the files dir.
        // This Sync then uploads "level=2" labelled "Forest, level 2".
        Files.write(new File(game.getFilesDir(), "save.dat").toPath(), "level=2".getBytes());
        AmazonGameCircleGlu.Sync("Forest, level 2", "");

        FacebookGlu.Init("FacebookManager", "fb-app-id");
        FacebookGlu.Login(false, new String[] {"publish_stream"});
        // The player answers the login screen.
        ShadowActivity screen = shadowOf(game);
        // With no expires_in the token gets expiry 0, so the session never runs out.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "player-token").putExtra("name", "Ann Player"));
        // The first "Unity" message is the login result, which arrives on another thread. This
        // loop has no limit, so it waits forever if no message comes.
        while (ShadowLog.getLogsForTag("Unity").isEmpty())
            Thread.sleep(10);
        System.out.println("IsLoggedIn: " + FacebookGlu.IsLoggedIn());
        FacebookGlu.Post(false, new String[] {"message", "I reached level 2!"});
        System.out.println("GetUserInfo(name): " + FacebookGlu.GetUserInfo("name"));
    }
}
