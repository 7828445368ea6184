package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): told how a revert to the earlier save ended. */
public interface RevertMultiFileCallback
{
    void onPlayerCancelled();

    void onRevertFailure(ErrorCode error);

    void onRevertedGameData();
}
