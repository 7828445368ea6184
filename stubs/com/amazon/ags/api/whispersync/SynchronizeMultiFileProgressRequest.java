package com.amazon.ags.api.whispersync;

/** Stand-in for Amazon GameCircle (a game's server and sign-in): a sync that describes the progress it saves. */
public class SynchronizeMultiFileProgressRequest extends SynchronizeMultiFileRequest
{
    public SynchronizeMultiFileProgressRequest(SynchronizeMultiFileCallback callback)
    {
        super(callback);
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
