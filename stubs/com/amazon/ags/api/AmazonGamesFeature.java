package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): the features a game asks for. */
public enum AmazonGamesFeature
{
    Whispersync
}
