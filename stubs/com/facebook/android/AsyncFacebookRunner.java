/*
 * Logout clears the token without any server call and always answers "true", while the SDK passes
 * on the server's reply.
 */
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** Stand-in for the Facebook SDK (sign-in and its server): runs a call on its own thread. */
public class AsyncFacebookRunner
{
    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook)
    {
        this.facebook = facebook;
    }

    /** Ends the session, then answers "true". */
    public void logout(Context context, final RequestListener listener)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                facebook.setAccessToken(null);
                facebook.setAccessExpires(0);
                listener.onComplete("true", null);
            }
        }.start();
    }

    public interface RequestListener
    {
        void onComplete(String response, Object state);

        void onIOException(IOException e, Object state);

        void onFileNotFoundException(FileNotFoundException e, Object state);

        void onMalformedURLException(MalformedURLException e, Object state);

        void onFacebookError(FacebookError e, Object state);
    }
}
