package com.amazon.ags.api.whispersync;

import com.amazon.ags.api.ErrorCode;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): told how a sync of the save ended. */
public interface SynchronizeMultiFileCallback
{
    void onAlreadySynchronized();

    void onConflictDeferral();

    void onGameUploadSuccess();

    void onSynchronizeFailure(ErrorCode error);

    void onNewGameData();
}
