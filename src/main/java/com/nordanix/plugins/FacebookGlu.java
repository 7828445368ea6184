/*
 * Bridges Unity to the legacy Facebook Android SDK through static entry points that share one
 * Facebook object, one async runner and the fetched user profile. Init must run first with a
 * non-empty app ID: it restores the token and expiry saved in the "asocial" preferences, asks to
 * extend the token, and fetches the "me" profile on a background thread. Login opens the
 * authorization dialog only when the session is invalid. The host activity must forward results
 * through onActivityResult, after which LoginDialogListener saves the token, refetches the profile
 * and reports the outcome to the Unity object's onFacebookLogin method. Post, PostPhoto and
 * FQLQuery send their requests on the calling thread, and Request shows the app requests dialog.
 */
package com.nordanix.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

public class FacebookGlu
{
    private static final String SHAREDPREF_KEY_ACCESS_EXP = "ACCESS_EXPIRES";
    private static final String SHAREDPREF_KEY_ACCESS_TOK = "ACCESS_TOKEN";

    private static Facebook facebook = null;
    private static AsyncFacebookRunner mAsyncRunner = null;
    /**
     * Written by background threads after Init or a login; stays null until a fetch succeeds.
     */
    private static JSONObject me = null;
    private static SharedPreferences sprefs = null;
    /**
     * Replaced only by a non-empty name, so an earlier value survives an empty argument; while it
     * is null, no login results reach Unity.
     */
    private static String unityGameObject = null;
    
    static public void Init(String unityGameObject, String appId)
    {
        // SDK logging follows the plugin's debug flag.
        Util.ENABLE_LOG = ASocial.DEBUG;
        ASocial.Log("Facebook.Init( "+appId+" )");
        
        if (null == appId || appId.equals(""))
        {
            ASocial.LogError("***********************************************************");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("**********                WARNING                **********");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("Facebook is disabled, because no keys were passed in.");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("***********************************************************");
            ASocial.LogError("***********************************************************");
            return;
        }
        
        sprefs = UnityPlayer.currentActivity.getSharedPreferences("asocial", Context.MODE_PRIVATE);
        facebook = new Facebook(appId);
        mAsyncRunner = new AsyncFacebookRunner(facebook);
        if (null != unityGameObject && !unityGameObject.equals(""))
            FacebookGlu.unityGameObject = unityGameObject;
        
        String access_token = sprefs.getString(SHAREDPREF_KEY_ACCESS_TOK, null);
        // 0 means no expiry is stored, and in that case the expiry is left unset.
        long access_expires = sprefs.getLong(SHAREDPREF_KEY_ACCESS_EXP, 0);
        
        if (access_token != null)
            facebook.setAccessToken(access_token);
        if (access_expires != 0)
            facebook.setAccessExpires(access_expires);

        // Runs after the stored token is applied, since extension needs a token; the null listener
        // means the result is not reported.
        ExtendAccess();
        
        try
        {
            // The "me" request blocks, so it runs on its own thread; on failure the profile stays
            // unchanged and the trace is printed only in debug builds. The outer catch covers only
            // a failure to start the thread.
            new Thread()
            {
                @Override
                public void run()
                {
                    ASocial.Log("Fetching user info");
                    try
                    {
                        me = new JSONObject(facebook.request("me"));
                    }
                    catch (Exception e)
                    {
                        if (ASocial.DEBUG)
                            e.printStackTrace();
                    }
                }
            }.start();
        }
        catch (Exception e)
        {
            if (ASocial.DEBUG)
                e.printStackTrace();
        }
    }

    /**
     * Permissions are logged only in debug builds. Because the validity check runs on the UI
     * thread after the stored credentials are re-read, a token saved by an earlier login is
     * applied first.
     */
    static public void Login(final boolean extendAccess, final String[] permissions)
    {
        ASocial.Log("Facebook.Login( permissions )");
        if (ASocial.DEBUG)
        {
            if (permissions != null)
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    ASocial.Log("permissions[" + i + "]: " + permissions[i]);
                }
            }
        }

        if (facebook == null || sprefs == null)
        {
            ASocial.Log("Login() called before Init()");
            return;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                String access_token = sprefs.getString(SHAREDPREF_KEY_ACCESS_TOK, null);
                long access_expires = sprefs.getLong(SHAREDPREF_KEY_ACCESS_EXP, 0);

                if (access_token != null)
                    facebook.setAccessToken(access_token);
                if (access_expires != 0)
                    facebook.setAccessExpires(access_expires);

                // A valid session opens no dialog, so no onFacebookLogin message is sent for this
                // call.
                if (!facebook.isSessionValid())
                {
                    ASocial.Log("Launching Facebook Authorization");
                    facebook.authorize(UnityPlayer.currentActivity, permissions, new LoginDialogListener());
                }
                else
                {
                    ASocial.Log("Using stored credentials");
                }
            }
        });
    }

    static public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ASocial.Log("onActivityResult( "+requestCode+", "+resultCode+", "+(data==null?"null":data.getAction())+" )");
        // Other request codes are ignored, and the code is ignored as well when Init has not run.
        switch (requestCode)
        {
        case 32665: // Facebook's default authorize request code
            if (facebook != null)
                facebook.authorizeCallback(requestCode, resultCode, data);
            break;
        }
    }

    /**
     * Returns false before Init; otherwise it reports whether the SDK considers the session valid.
     */
    static public boolean IsLoggedIn()
    {
        ASocial.Log("Facebook.IsLoggedIn()");
        boolean result = false;

        if (facebook == null)
        {
            ASocial.Log("IsLoggedIn() called before Init()");
            result = false;
        }
        else
        {
            result = facebook.isSessionValid();
        }

        return result;
    }

    static public void ExtendAccess()
    {
        ASocial.Log("Facebook.ExtendAccess");
        if (facebook != null)
        {
            facebook.extendAccessTokenIfNeeded(UnityPlayer.currentActivity, null);
        }
    }

    /**
     * params is a flat list of key/value pairs: {"message","Hi","link","x"} becomes message=Hi and
     * link=x. The app_id is always added, and null params posts only that. The request runs on the
     * calling thread, and its errors are swallowed, with a trace printed only in debug builds.
     */
    static public void Post(boolean prompt, final String[] params)
    {
        ASocial.Log("Facebook.Post( params )");
        if (facebook == null)
        {
            ASocial.Log("Post() called before Init()");
            return;
        }

        // An odd count, such as 3 entries, is rejected before any request, because the last key
        // would have no value.
        if (params != null && params.length % 2 != 0)
        {
            ASocial.Log("Rejecting Post: params must be even length");
            return;
        }

        if (ASocial.DEBUG)
        {
            if (params != null)
            {
                for (int i = 0; i < params.length; i += 2)
                {
                    ASocial.Log("params[" + params[i] + "]: " + params[i + 1]);
                }
            }
        }

        try
        {
            Bundle parameters = new Bundle();
            parameters.putString("app_id", facebook.getAppId());
            
            if (params != null)
            {
                for (int i = 0; i < params.length; i += 2)
                {
                    parameters.putString(params[i], params[i + 1]);
                }
            }

            String response = facebook.request("me/feed", parameters, "POST");
            ASocial.Log("Response: " + response);
        }
        catch (Exception e)
        {
            if (ASocial.DEBUG)
                e.printStackTrace();
        }
    }

    /**
     * Sends the file's bytes as the "picture" field with touch display; the name is added only
     * when it is non-empty. Read or request errors are swallowed and traced only in debug builds.
     */
    static public void PostPhoto(final String filepath, final String name)
    {
        ASocial.Log("Facebook.PostPhoto( "+filepath+", "+name+" )");

        if (facebook == null)
        {
            ASocial.Log("PostPhoto() called before Init()");
            return;
        }

        try
        {
            FileInputStream in = new FileInputStream(filepath);
            BufferedInputStream buf = new BufferedInputStream(in);
            // The buffer is sized from available() and filled by a single read.
            byte[] data = new byte[buf.available()];
            buf.read(data);
            buf.close();
            ASocial.Log("Found Bytes: " + data.length);
            
            Bundle params = new Bundle();
            params.putString("app_id", facebook.getAppId());
            params.putString("display", "touch");
            params.putByteArray("picture", data);
            if (name != null && !name.equals(""))
                params.putString("name", name);
            
            String response = facebook.request("me/photos", params, "POST");
            ASocial.Log("Response: " + response);
        }
        catch (Exception e)
        {
            if (ASocial.DEBUG)
                e.printStackTrace();
        }
    }
    
    /**
     * Uses the same flat key/value pair format as Post, without adding app_id, and shows the
     * "apprequests" dialog on the UI thread. Its outcome is only logged by BaseDialogListener.
     */
    static public void Request(boolean presentation, final String[] params)
    {
        ASocial.Log("Facebook.Request( params )");
        if (facebook == null)
        {
            ASocial.Log("Request() called before Init()");
            return;
        }

        if (params != null && params.length % 2 != 0)
        {
            ASocial.Log("Rejecting Request: params must be even length");
            return;
        }

        if (ASocial.DEBUG)
        {
            if (params != null)
            {
                for (int i = 0; i < params.length; i += 2)
                {
                    ASocial.Log("params[" + params[i] + "]: " + params[i + 1]);
                }
            }
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Checked again because the runnable runs later on the UI thread.
                if (facebook != null)
                {
                    Bundle parameters = new Bundle();
                    if (params != null)
                    {
                        for (int i = 0; i < params.length; i += 2)
                        {
                            parameters.putString(params[i], params[i + 1]);
                        }
                    }
                    
                    facebook.dialog(UnityPlayer.currentActivity, "apprequests", parameters, new BaseDialogListener());
                }
            }
        });
    }
    
    /**
     * Sends the given query through the REST method "fql.query" on the calling thread and returns
     * the raw response text, or "" before Init or on any exception.
     */
    static public String FQLQuery(String fql)
    {
        ASocial.Log("Facebook.FQLQuery( "+fql+" )");
        String result = "";

        if (facebook == null)
        {
            ASocial.Log("FQLQuery() called before Init()");
            result = ""; // return invalid JSON string
        }
        else
        {
            try
            {
                Bundle params = new Bundle();
                params.putString("method", "fql.query");
                params.putString("query", fql);
                result = facebook.request(params);
            }
            catch (Exception e)
            {
                if (ASocial.DEBUG)
                    e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * The saved token and expiry are removed before the asynchronous logout starts, so they are
     * gone whatever the outcome; the listener logs only completion and ignores every error.
     */
    static public void Logout()
    {
        ASocial.Log("Facebook.Logout()");
        if (mAsyncRunner == null || sprefs == null)
        {
            ASocial.Log("Logout() called before Init()");
            return;
        }
        else
        {
            Editor editor = sprefs.edit();
            editor.remove(SHAREDPREF_KEY_ACCESS_TOK);
            editor.remove(SHAREDPREF_KEY_ACCESS_EXP);
            editor.commit();

            mAsyncRunner.logout(UnityPlayer.currentActivity, new AsyncFacebookRunner.RequestListener()
            {

                public void onFileNotFoundException(FileNotFoundException e, Object state)
                {
                }

                public void onFacebookError(FacebookError e, Object state)
                {
                }

                public void onMalformedURLException(MalformedURLException e, Object state)
                {
                }

                public void onIOException(IOException e, Object state)
                {
                }

                public void onComplete(String response, Object state)
                {
                    ASocial.Log("Logout onComplete( " + response + " )");
                }
            });
        }
    }
    
    /**
     * Looks up one field of the fetched profile, e.g. GetUserInfo("name"); it returns "" while no
     * profile has been fetched or when the key is missing.
     */
    static public String GetUserInfo(String info)
    {
        ASocial.Log("Facebook.GetUserInfo( "+info+" )");
        
        try
        {
            if (me != null)
                return me.getString(info);
        }
        catch (Exception e)
        {
            if (ASocial.DEBUG)
                e.printStackTrace();
        }

        return "";
    }

    /**
     * Logs dialog outcomes only, printing traces in debug builds; it serves the requests dialog
     * and is the base of the login listener.
     */
    static private class BaseDialogListener implements Facebook.DialogListener
    {

        public void onComplete(Bundle values)
        {
            ASocial.Log("onComplete");
        }

        public void onFacebookError(FacebookError e)
        {
            ASocial.Log("onFacebookError");
            if (ASocial.DEBUG)
                e.printStackTrace();
        }

        public void onError(DialogError e)
        {
            ASocial.Log("onError");
            if (ASocial.DEBUG)
                e.printStackTrace();
        }

        public void onCancel()
        {
            ASocial.Log("onCancel");
        }
    }

    /**
     * Receives the authorization result passed on through onActivityResult; each outcome sends
     * exactly one onFacebookLogin message ("complete", "error" or "cancel") when a Unity object
     * name is set.
     */
    static private class LoginDialogListener extends BaseDialogListener
    {
        @Override
        public void onComplete(Bundle values)
        {
            // Persisting the token and expiry lets the next Init or Login restore the session
            // without a dialog.
            Editor editor = sprefs.edit();
            editor.putString(SHAREDPREF_KEY_ACCESS_TOK, facebook.getAccessToken());
            editor.putLong(SHAREDPREF_KEY_ACCESS_EXP, facebook.getAccessExpires());
            editor.commit();

            try
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        ASocial.Log("Fetching user info");
                        try
                        {
                            me = new JSONObject(facebook.request("me"));
                        }
                        catch (Exception e)
                        {
                            if (ASocial.DEBUG)
                                e.printStackTrace();
                        }

                        // This comes after the catch, so "complete" is sent even when the profile
                        // fetch failed, but only once the fetch attempt has finished.
                        if (unityGameObject != null)
                            UnityPlayer.UnitySendMessage(unityGameObject, "onFacebookLogin", "complete");
                    }
                }.start();
            }
            catch (Exception e)
            {
                if (ASocial.DEBUG)
                    e.printStackTrace();
            }
        }

        @Override
        public void onFacebookError(FacebookError e)
        {
            ASocial.Log("onFacebookError");
            if (ASocial.DEBUG)
                e.printStackTrace();
            if (unityGameObject != null)
                UnityPlayer.UnitySendMessage(unityGameObject, "onFacebookLogin", "error");
        }

        @Override
        public void onError(DialogError e)
        {
            ASocial.Log("onError");
            if (ASocial.DEBUG)
                e.printStackTrace();
            if (unityGameObject != null)
                UnityPlayer.UnitySendMessage(unityGameObject, "onFacebookLogin", "error");
        }

        @Override
        public void onCancel()
        {
            ASocial.Log("onCancel");
            if (unityGameObject != null)
                UnityPlayer.UnitySendMessage(unityGameObject, "onFacebookLogin", "cancel");
        }
    }
}
