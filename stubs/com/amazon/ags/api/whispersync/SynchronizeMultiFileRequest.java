package com.amazon.ags.api.whispersync;

import com.amazon.ags.constants.whispersync.ConflictStrategy;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): a sync of the save, with no strategy unless one is set. */
public class SynchronizeMultiFileRequest
{
    final SynchronizeMultiFileCallback callback;
    ConflictStrategy conflictStrategy;
    /** Set only by a progress request. */
    String description;

    public SynchronizeMultiFileRequest(SynchronizeMultiFileCallback callback)
    {
        this.callback = callback;
    }

    public void setConflictStrategy(ConflictStrategy conflictStrategy)
    {
        this.conflictStrategy = conflictStrategy;
    }
}
