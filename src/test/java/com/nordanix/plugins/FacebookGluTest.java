/*
 * Drives FacebookGlu as a game would, through GameActivity and the Facebook SDK class. Login
 * answers are injected with Robolectric's receiveResult, which reaches
 * GameActivity.onActivityResult and from there FacebookGlu. Several results arrive on other
 * threads, so tests poll the logs with await before asserting. Outcomes are read from four places:
 * the "Facebook" log (what the server was asked), the "Unity" log (messages to the game object),
 * the "ASocial" log and the "asocial" preferences.
 */
package com.nordanix.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookGluTest extends GameSetup
{
    private SharedPreferences prefs()
    {
        return game.getSharedPreferences("asocial", Context.MODE_PRIVATE);
    }

    /** Whether one message under tag holds all the parts. */
    private static boolean logged(String tag, String... parts)
    {
        // Parts spread over different messages do not count; a single message must contain every
        // part.
        return logs(tag).stream().anyMatch(m -> Arrays.stream(parts).allMatch(m::contains));
    }

    private static void await(String tag, String text) throws InterruptedException
    {
        // Polls every 10 ms, at most 500 times (about 5 seconds). On timeout it returns silently,
        // so the assertion that follows reports the failure.
        for (int i = 0; i < 500 && !logged(tag, text); i++)
            Thread.sleep(10);
    }

    /** Init, Login, and the player's answer on the login screen. */
    private void login(int resultCode, Intent answer) throws InterruptedException
    {
        FacebookGlu.Init("Game", "app");
        // Init's own "GET me" is awaited so that it is done before Login starts.
        await("Facebook", "GET me");
        FacebookGlu.Login(false, new String[] {"publish_stream"});
        ShadowActivity screen = shadowOf(game);
        // Hands the login intent back as the player's answer. GameActivity forwards it to
        // FacebookGlu.onActivityResult.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, resultCode, answer);
    }

    private void loginAs(String name, String expiresIn) throws InterruptedException
    {
        login(Activity.RESULT_OK, new Intent().putExtra("access_token", "token-" + name)
                .putExtra("expires_in", expiresIn).putExtra("name", name));
        // Login completes off the test thread, so the test waits for the game object's completion
        // message.
        await("Unity", "Game.onFacebookLogin(complete)");
    }

    @Test
    public void loginStoresTheTokenThenGetUserInfoGivesTheProfile() throws Exception
    {
        loginAs("Ann", null);
        assertEquals("token-Ann", prefs().getString("ACCESS_TOKEN", null));
        assertTrue(FacebookGlu.IsLoggedIn());
        assertEquals("Ann", FacebookGlu.GetUserInfo("name"));
        // A field the profile lacks is expected to come back as "", not null.
        assertEquals("", FacebookGlu.GetUserInfo("email"));
    }

    @Test
    public void initRestoresAStoredTokenAndLoginThenOpensNoDialog()
    {
        // A stored token has no expiry, so Init restores a valid session. Login then has nothing
        // to open, and no activity is started.
        prefs().edit().putString("ACCESS_TOKEN", "stored").commit();
        FacebookGlu.Init("Game", "app");
        assertTrue(FacebookGlu.IsLoggedIn());
        FacebookGlu.Login(false, null);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void aCancelledOrFailedLoginSendsCancelOrError() throws Exception
    {
        // Traced through authorizeCallback: RESULT_CANCELED with no error gives cancel,
        // RESULT_CANCELED with an error gives a DialogError, and RESULT_OK with an error gives a
        // FacebookError. The last two both reach the game as "error".
        login(Activity.RESULT_CANCELED, new Intent());
        login(Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        login(Activity.RESULT_OK, new Intent().putExtra("error", "access_denied"));
        assertEquals(Arrays.asList("Game.onFacebookLogin(cancel)", "Game.onFacebookLogin(error)",
                "Game.onFacebookLogin(error)"), logs("Unity"));
        assertFalse(FacebookGlu.IsLoggedIn());
    }

    @Test
    public void extendAccessKeepsAShortSessionValid() throws Exception
    {
        // An expires_in of "1" puts expiry one second away. ExtendAccess must move it far enough
        // that the session outlives the 1100 ms sleep.
        loginAs("Bea", "1");
        FacebookGlu.ExtendAccess();
        Thread.sleep(1100);
        assertTrue(FacebookGlu.IsLoggedIn());
    }

    @Test
    public void postAndPostPhotoReachTheGraph() throws Exception
    {
        loginAs("Cy", null);
        FacebookGlu.Post(false, new String[] {"message", "hi"});
        File photo = new File(game.getFilesDir(), "shot.png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        FacebookGlu.PostPhoto(photo.getPath(), "Shot");
        // A post's id is its path plus a running count, and JSONObject.quote writes "/" as "\/",
        // hence "me\/feed_".
        assertTrue(logged("Facebook", "POST me/feed", "message=hi", "{\"id\":\"me\\/feed_"));
        // The photo's three bytes are logged as their length, so the photo shows as picture=3.
        assertTrue(logged("Facebook", "POST me/photos", "picture=3", "name=Shot", "{\"id\":\"me\\/photos_"));
    }

    @Test
    public void requestOpensTheAppRequestsDialog() throws Exception
    {
        loginAs("Di", null);
        FacebookGlu.Request(false, new String[] {"message", "Join me", "to", "42"});
        assertTrue(logged("Facebook", "dialog apprequests", "message=Join me", "to=42"));
        // The last "ASocial" message is expected to be the dialog listener's onComplete.
        assertEquals("onComplete", logs("ASocial").get(logs("ASocial").size() - 1));
    }

    @Test
    public void postOrRequestWithAnOddNumberOfParamsIsRejected() throws Exception
    {
        loginAs("Ed", null);
        // Params are key/value pairs, so an odd count (1 or 3) is rejected before anything reaches
        // the server.
        FacebookGlu.Post(false, new String[] {"message"});
        FacebookGlu.Request(false, new String[] {"message", "Join me", "to"});
        assertFalse(logged("Facebook", "POST") || logged("Facebook", "dialog"));
        assertTrue(logged("ASocial", "Rejecting Post") && logged("ASocial", "Rejecting Request"));
    }

    @Test
    public void fqlQueryAnswersTheSelectedFields() throws Exception
    {
        loginAs("Flo", null);
        // The profile has no "pic", so the row holds only "name"; FROM and WHERE play no part.
        assertEquals("[{\"name\":\"Flo\"}]", FacebookGlu.FQLQuery("SELECT name, pic FROM user WHERE uid = me()"));
    }

    @Test
    public void logoutRemovesTheStoredTokenAndEndsTheSession() throws Exception
    {
        loginAs("Gus", null);
        FacebookGlu.Logout();
        // The stored token is expected to be gone at once, while the session itself ends on the
        // runner's thread, hence the await.
        assertFalse(prefs().contains("ACCESS_TOKEN"));
        await("ASocial", "Logout onComplete( true )");
        assertFalse(FacebookGlu.IsLoggedIn());
    }

    @Test
    public void withoutAnAppIdEveryCallIsDropped()
    {
        prefs().edit().putString("ACCESS_TOKEN", "stored").commit();
        // With an empty app id every call is dropped, and the stored token is neither restored nor
        // removed.
        FacebookGlu.Init("Game", "");
        FacebookGlu.Login(false, null);
        assertFalse(FacebookGlu.IsLoggedIn());
        // A disabled FQLQuery is expected to return "" rather than null or an error document.
        assertEquals("", FacebookGlu.FQLQuery("SELECT name FROM user"));
        FacebookGlu.Logout();
        assertTrue(prefs().contains("ACCESS_TOKEN"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
