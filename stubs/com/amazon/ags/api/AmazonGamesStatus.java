package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): why the service is not ready. */
public enum AmazonGamesStatus
{
    CANNOT_BIND, CANNOT_AUTHORIZE, NOT_AUTHORIZED, NOT_AUTHENTICATED
}
