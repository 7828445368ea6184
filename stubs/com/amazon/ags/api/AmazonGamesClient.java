package com.amazon.ags.api;

import android.app.Application;

import com.amazon.ags.api.whispersync.WhisperSyncClient;

import java.util.EnumSet;

/**
 * Stand-in for Amazon GameCircle (a game's server and sign-in): the player is always signed in,
 * so the client is made on the first initialize and the service is ready at once.
 */
public class AmazonGamesClient
{
    private static AmazonGamesClient instance;
    private final WhisperSyncClient whisperSyncClient;

    private AmazonGamesClient(Application app, EnumSet<AmazonGamesFeature> features)
    {
        whisperSyncClient = features.contains(AmazonGamesFeature.Whispersync) ? new WhisperSyncClient(app.getFilesDir()) : null;
    }

    public static void initialize(Application app, AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
    {
        synchronized (AmazonGamesClient.class)
        {
            if (instance == null)
                instance = new AmazonGamesClient(app, features);
        }
        callback.onServiceReady();
    }

    public static AmazonGamesClient getInstance()
    {
        return instance;
    }

    public WhisperSyncClient getWhisperSyncClient()
    {
        return whisperSyncClient;
    }
}
