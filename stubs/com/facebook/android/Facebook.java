/*
 * Shares profiles and posts through static maps, so all Facebook instances in one process see the
 * same server. Each call is answered on the caller's thread.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK (sign-in and its server). The "server" is this class's memory:
 * each signed-in token's profile and what was posted. The login screen is an intent that nothing
 * here shows: whoever plays the game answers it through authorizeCallback. With Util.ENABLE_LOG,
 * what the server is asked and answers is logged under the tag "Facebook".
 */
public class Facebook
{
    private static final int AUTHORIZE_REQUEST_CODE = 32665;
    private static final long EXTENSION_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+(.+?)\\s+from\\s");
    private static final Map<String, Map<String, Object>> PROFILES = new HashMap<String, Map<String, Object>>();
    private static final Map<String, List<Map<String, Object>>> POSTS = new HashMap<String, List<Map<String, Object>>>();

    private final String appId;
    private String accessToken;
    private long accessExpires;
    private DialogListener loginListener;

    public Facebook(String appId)
    {
        this.appId = appId;
    }

    public String getAppId()
    {
        return appId;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public long getAccessExpires()
    {
        return accessExpires;
    }

    public void setAccessExpires(long accessExpires)
    {
        this.accessExpires = accessExpires;
    }

    public boolean isSessionValid()
    {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    /** Opens the login screen; its answer comes back through authorizeCallback. */
    public void authorize(Activity activity, String[] permissions, DialogListener listener)
    {
        // Only stores the listener and starts an intent that nothing here handles, unlike the SDK,
        // which shows Facebook's own login through its app or a web dialog.
        loginListener = listener;
        Intent login = new Intent("com.facebook.android.LOGIN").putExtra("app_id", appId).putExtra("permissions", permissions);
        activity.startActivityForResult(login, AUTHORIZE_REQUEST_CODE);
    }

    /**
     * RESULT_OK with "access_token" (and "expires_in", seconds as text) signs in, the other extras
     * being the profile; an "error" extra fails; RESULT_CANCELED without one cancels.
     */
    public void authorizeCallback(int requestCode, int resultCode, Intent data)
    {
        Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        String error = extras.getString("error");
        log("login answer " + resultCode + ": " + extras);
        if (resultCode == Activity.RESULT_OK && error == null)
        {
            String expiresIn = extras.getString("expires_in");
            accessToken = extras.getString("access_token");
            accessExpires = expiresIn == null ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
            Map<String, Object> profile = toMap(extras);
            profile.remove("access_token");
            profile.remove("expires_in");
            synchronized (PROFILES)
            {
                PROFILES.put(accessToken, profile);
            }
            loginListener.onComplete(extras);
        }
        else if (resultCode == Activity.RESULT_OK)
            loginListener.onFacebookError(new FacebookError(error));
        else if (error != null)
            loginListener.onError(new DialogError(error));
        else
            loginListener.onCancel();
    }

    /** Moves a valid session's expiry on. */
    public boolean extendAccessTokenIfNeeded(Context context, Object serviceListener)
    {
        if (!isSessionValid())
            return false;
        // Sets expiry to 60 days from now without asking any service, where the SDK has the
        // Facebook app refresh the token; an expiry of 0 is left alone.
        if (accessExpires != 0)
            accessExpires = System.currentTimeMillis() + EXTENSION_MILLIS;
        log("access extended to " + accessExpires);
        return true;
    }

    public String request(String graphPath)
    {
        return request(graphPath, new Bundle(), "GET");
    }

    /** GET "me" answers the profile; POST stores the params and answers their new id. */
    public String request(String graphPath, Bundle params, String httpMethod)
    {
        Map<String, Object> profile = profile();
        String answer;
        if (profile == null)
            answer = error("no valid session");
        else if ("POST".equals(httpMethod))
            answer = "{\"id\":" + JSONObject.quote(post(graphPath, params)) + "}";
        else if ("me".equals(graphPath))
            answer = new JSONObject(profile).toString();
        else
            answer = error("unknown path " + graphPath);
        log(httpMethod + " " + graphPath + " " + toMap(params) + ": " + answer);
        return answer;
    }

    /** fql.query answers the profile's fields that the query's SELECT list names. */
    public String request(Bundle params)
    {
        Map<String, Object> profile = profile();
        Matcher select = SELECT.matcher(String.valueOf(params.getString("query")));
        String answer;
        if (profile == null)
            answer = error("no valid session");
        else if (!"fql.query".equals(params.getString("method")) || !select.find())
            answer = error("unsupported call " + params);
        else
        {
            Map<String, Object> row = new HashMap<String, Object>();
            // Only the SELECT list is read. FROM and WHERE are ignored, and the row always comes
            // from the signed-in profile, unlike the SDK, which sends the whole query to Facebook.
            for (String field : select.group(1).split(","))
                if (profile.containsKey(field.trim()))
                    row.put(field.trim(), profile.get(field.trim()));
            answer = new JSONArray().put(new JSONObject(row)).toString();
        }
        log(params + ": " + answer);
        return answer;
    }

    /** Sends the request the dialog stands for, and answers with its id and the "to" param. */
    public void dialog(Context context, String action, Bundle parameters, DialogListener listener)
    {
        log("dialog " + action + " " + toMap(parameters));
        // No dialog is shown: the request is recorded and answered at once, where the SDK opens a
        // web dialog for the player to answer.
        if (profile() == null)
        {
            listener.onFacebookError(new FacebookError("no valid session"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("request", post(action, parameters));
        values.putString("to", parameters.getString("to"));
        listener.onComplete(values);
    }

    private Map<String, Object> profile()
    {
        synchronized (PROFILES)
        {
            return isSessionValid() ? PROFILES.get(accessToken) : null;
        }
    }

    private static String post(String graphPath, Bundle params)
    {
        synchronized (POSTS)
        {
            List<Map<String, Object>> posts = POSTS.get(graphPath);
            if (posts == null)
                POSTS.put(graphPath, posts = new ArrayList<Map<String, Object>>());
            posts.add(toMap(params));
            return graphPath + "_" + posts.size();
        }
    }

    /** The bundle's values, byte arrays as their length. */
    private static Map<String, Object> toMap(Bundle bundle)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (String key : bundle.keySet())
        {
            Object value = bundle.get(key);
            map.put(key, value instanceof byte[] ? ((byte[]) value).length : value);
        }
        return map;
    }

    private static String error(String message)
    {
        return "{\"error\":{\"type\":\"OAuthException\",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static void log(String message)
    {
        if (Util.ENABLE_LOG)
            Log.d("Facebook", message);
    }

    public interface DialogListener
    {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
