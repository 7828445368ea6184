/*
 * synchronize compares the files directly in the folder with the newest kept copy. A match answers
 * onAlreadySynchronized. No copy, or no strategy, uploads the save. AUTO_RESOLVE_TO_CLOUD or a
 * revert marks a copy for unpackNewMultiFileGameData to write, and PLAYER_SELECT defers. Every
 * callback runs on the caller's thread before the call returns.
 */
package com.amazon.ags.api.whispersync;

import android.util.Log;

import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.constants.whispersync.ConflictStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GameCircle's Whispersync (a game's server). The save is the regular files directly
 * in the app's files dir; the cloud is this client's memory, a list of saved copies, newest last.
 * What reaches the cloud is logged under the tag "GameCircle".
 */
public class WhisperSyncClient
{
    private final File dir;
    private final List<Map<String, ByteBuffer>> cloud = new ArrayList<Map<String, ByteBuffer>>();
    /** The copy that the next unpack writes over the save. */
    private Map<String, ByteBuffer> marked;

    public WhisperSyncClient(File dir)
    {
        this.dir = dir;
    }

    public void synchronize(SynchronizeMultiFileRequest request)
    {
        SynchronizeMultiFileCallback callback = request.callback;
        Map<String, ByteBuffer> save;
        try
        {
            save = readSave();
        }
        catch (IOException e)
        {
            callback.onSynchronizeFailure(ErrorCode.IO_ERROR);
            return;
        }
        Map<String, ByteBuffer> newest = cloud.isEmpty() ? null : cloud.get(cloud.size() - 1);
        if (save.equals(newest))
            callback.onAlreadySynchronized();
        else if (newest == null || request.conflictStrategy == null)
        {
            cloud.add(save);
            Log.d("GameCircle", "uploaded " + save.keySet() + " as copy " + cloud.size()
                    + (request.description == null ? "" : ": " + request.description));
            callback.onGameUploadSuccess();
        }
        else if (request.conflictStrategy == ConflictStrategy.AUTO_RESOLVE_TO_CLOUD)
        {
            marked = newest;
            callback.onNewGameData();
        }
        else
            callback.onConflictDeferral();
    }

    public void synchronizeProgress(SynchronizeMultiFileProgressRequest request)
    {
        synchronize(request);
    }

    public void requestRevert(RevertMultiFileCallback callback)
    {
        if (cloud.size() < 2)
            callback.onRevertFailure(ErrorCode.NO_OLDER_SAVE);
        else
        {
            marked = cloud.get(cloud.size() - 2);
            callback.onRevertedGameData();
        }
    }

    public void unpackNewMultiFileGameData() throws IOException
    {
        if (marked == null)
            throw new IOException("no game data to unpack");
        for (File file : saveFiles())
            file.delete();
        for (Map.Entry<String, ByteBuffer> entry : marked.entrySet())
            Files.write(new File(dir, entry.getKey()).toPath(), entry.getValue().array());
        Log.d("GameCircle", "unpacked " + marked.keySet());
        marked = null;
    }

    private Map<String, ByteBuffer> readSave() throws IOException
    {
        Map<String, ByteBuffer> save = new HashMap<String, ByteBuffer>();
        for (File file : saveFiles())
            save.put(file.getName(), ByteBuffer.wrap(Files.readAllBytes(file.toPath())));
        return save;
    }

    private List<File> saveFiles() throws IOException
    {
        File[] files = dir.listFiles();
        if (files == null)
            throw new IOException("cannot list " + dir);
        List<File> save = new ArrayList<File>();
        for (File file : files)
            if (file.isFile())
                save.add(file);
        return save;
    }
}
