/*
 * Exercises AmazonGameCircleGlu against the in-memory Whispersync client: each test writes
 * save.dat into the game's files dir, calls Init, Sync or RequestRevert, then checks the
 * "GameCircle" log of uploads, the file's contents and whether the game was sent to relaunch. The
 * cloud copies live in the AmazonGamesClient instance, which GameSetup clears before each test, so
 * every test starts with an empty cloud. Within one test the instance survives, so later calls see
 * the copies earlier ones uploaded.
 */
package com.nordanix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class AmazonGameCircleGluTest extends GameSetup
{
    private void save(String text) throws Exception
    {
        Files.write(new File(game.getFilesDir(), "save.dat").toPath(), text.getBytes());
    }

    private String saved() throws Exception
    {
        return new String(Files.readAllBytes(new File(game.getFilesDir(), "save.dat").toPath()));
    }

    /**
     * A cloud save replacing the local one is expected to show as two things together: an alarm
     * set to start the game again, and the current activity finishing.
     */
    private void assertRelaunched()
    {
        assertNotNull(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        assertTrue(game.isFinishing());
    }

    @Test
    public void initUploadsTheFirstSaveThenAFreshInstallTakesTheCloudCopy() throws Exception
    {
        save("level 3");
        AmazonGameCircleGlu.Init();
        assertEquals(Arrays.asList("uploaded [save.dat] as copy 1"), logs("GameCircle"));
        assertFalse(game.isFinishing());

        // Clearing the plug-in's "asocial" preferences makes the next Init look like a fresh
        // install. The client still holds copy 1 ("level 3"), so the local "level 1" is expected
        // to give way to it.
        game.getSharedPreferences("asocial", Context.MODE_PRIVATE).edit().clear().commit();
        save("level 1");
        AmazonGameCircleGlu.Init();
        assertEquals("level 3", saved());
        assertRelaunched();
    }

    @Test
    public void laterInitsAndSyncUploadAChangedSaveUnderTheLastDescription() throws Exception
    {
        // With no save.dat yet, this first Init uploads an empty copy, hence "uploaded [] as copy
        // 1".
        AmazonGameCircleGlu.Init();
        save("level 2");
        AmazonGameCircleGlu.Init();
        // The save equals copy 2 that Init just uploaded, so this Sync gives onAlreadySynchronized
        // and uploads nothing.
        AmazonGameCircleGlu.Sync("Forest", "");
        save("level 3");
        // A null description still labels copy 3 "Forest", the one passed to the previous Sync.
        AmazonGameCircleGlu.Sync(null, null);
        assertEquals(Arrays.asList("uploaded [] as copy 1", "uploaded [save.dat] as copy 2",
                "uploaded [save.dat] as copy 3: Forest"), logs("GameCircle"));
        assertTrue(logs("ASocial").contains("onAlreadySynchronized()"));
        assertEquals("level 3", saved());
        assertFalse(game.isFinishing());
    }

    @Test
    public void requestRevertBringsBackTheOlderSave() throws Exception
    {
        save("level 1");
        AmazonGameCircleGlu.Init();
        save("level 2");
        AmazonGameCircleGlu.Sync("Forest", "");
        // The client marks the copy before the newest one: copy 1 ("level 1"), not copy 2 ("level
        // 2").
        AmazonGameCircleGlu.RequestRevert();
        assertEquals("level 1", saved());
        assertRelaunched();
    }

    @Test
    public void callsBeforeInitDoNothingAndAnUnknownStrategyThrows() throws Exception
    {
        save("level 1");
        // Before Init there is no client, so neither call may reach the cloud log.
        AmazonGameCircleGlu.Sync("Forest", "");
        AmazonGameCircleGlu.RequestRevert();
        assertTrue(logs("GameCircle").isEmpty());

        AmazonGameCircleGlu.Init();
        save("level 2");
        // "NEWEST" names no ConflictStrategy, and the test expects Sync to reject it by throwing.
        assertThrows(IllegalArgumentException.class, () -> AmazonGameCircleGlu.Sync("Forest", "NEWEST"));
    }
}
