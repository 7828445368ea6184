package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): told when the service is ready. */
public interface AmazonGamesCallback
{
    void onServiceNotReady(AmazonGamesStatus status);

    void onServiceReady();
}
