package com.amazon.ags.constants.whispersync;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): which save wins when the local and the cloud saves differ. */
public enum ConflictStrategy
{
    AUTO_RESOLVE_TO_CLOUD, PLAYER_SELECT
}
