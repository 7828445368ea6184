/*
 * Connects the Unity activity to the Whispersync save-sync service of the Amazon games client,
 * using one shared callback for sync results and restarting the app whenever new or reverted save
 * data is unpacked. Init must run first: it records in the "asocial" preferences that the app has
 * run before, builds the callback, and initializes the games client on the UI thread. When the
 * service reports ready, Init stores the Whispersync client in a static field and runs a first
 * synchronize. Sync and RequestRevert do nothing until that field is set. Both unpacking paths end
 * in RelaunchGame.
 */
package com.nordanix.plugins;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.whispersync.RevertMultiFileCallback;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileCallback;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileProgressRequest;
import com.amazon.ags.api.whispersync.SynchronizeMultiFileRequest;
import com.amazon.ags.api.whispersync.WhisperSyncClient;
import com.amazon.ags.constants.whispersync.ConflictStrategy;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.EnumSet;

public class AmazonGameCircleGlu
{
    private static final String SHAREDPREF_KEY_HAS_DATA = "HAS_DATA";
    private static final String SHAREDPREF_KEY_PREVIOUS_SYNC_DESC = "PREVIOUS_SYNC_DESC";
    
    private static WhisperSyncClient whisperSync;
    private static SynchronizeMultiFileCallback whisperSyncCallback;
    
    public static void Init()
    {
        ASocial.Log("AmazonGameCircle.Init()");        
        SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("asocial", Context.MODE_PRIVATE);
        // Read before the flag is written, so this is false only on the first Init after the
        // preferences were empty; it is final so the service callback below can see it.
        final boolean hasData = prefs.getBoolean(SHAREDPREF_KEY_HAS_DATA, false);
        // The flag is committed right away, so every later Init sees true even if this run's first
        // synchronize never completes.
        if (!hasData) 
        {
            Editor editor = prefs.edit();
            editor.putBoolean(SHAREDPREF_KEY_HAS_DATA, true);
            editor.commit();
        }
        
        // One callback serves the first synchronize below and every Sync request; apart from
        // logging, only new cloud data triggers any action.
        whisperSyncCallback = new SynchronizeMultiFileCallback()
        {
            @Override
            public void onAlreadySynchronized()
            {  
                ASocial.Log("onAlreadySynchronized()");
            }
    
            @Override
            public void onConflictDeferral()
            {  
                ASocial.Log("onConflictDeferral()");
            }
    
            @Override
            public void onGameUploadSuccess()
            {
                ASocial.Log("onGameUploadSuccess()");
            }
    
            @Override
            public void onSynchronizeFailure(final ErrorCode error)
            {  
                ASocial.Log("onSynchronizeFailure(" + error + ")");
            }
    
            @Override
            public void onNewGameData()
            {
                ASocial.Log("onNewGameData()");
                try
                {
                    // Unpacking replaces the local save files, and the relaunch makes the game
                    // load them. On IOException there is no relaunch; the error is logged, and the
                    // trace is printed only in debug builds.
                    if (whisperSync != null)
                    {
                        whisperSync.unpackNewMultiFileGameData();            
                        RelaunchGame();
                    }
                    else
                    {
                        ASocial.Log("ERROR: WhisperSyncClient not initialized.");
                    }
                }
                catch (IOException e)
                {
                    ASocial.LogError("unpackNewMultiFileGameData() failed: " + e);
                    if (ASocial.DEBUG)
                        e.printStackTrace();
                }
            }
        };
        
        // The games client is initialized on the UI thread, and only the Whispersync feature is
        // requested.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                final EnumSet<AmazonGamesFeature> myGameFeatures = EnumSet.of(AmazonGamesFeature.Whispersync);
                AmazonGamesClient.initialize(UnityPlayer.currentActivity.getApplication(), new AmazonGamesCallback()
                {
                    public void onServiceNotReady(AmazonGamesStatus status)
                    {
                        // Statuses not listed here fall through the switch without being logged.
                        switch (status)
                        {
                        case CANNOT_BIND:
                            ASocial.Log("CANNOT_BIND");
                            break;
                        case CANNOT_AUTHORIZE:
                            ASocial.Log("CANNOT_AUTHORIZE");
                            break;
                        case NOT_AUTHORIZED:
                            ASocial.Log("NOT_AUTHORIZED");
                            break;
                        case NOT_AUTHENTICATED:
                            ASocial.Log("NOT_AUTHENTICATED");
                            break;
                        }
                    }
    
                    public void onServiceReady()
                    {
                        ASocial.Log("onServiceReady()");
                        // The client is assigned only here, after the service becomes ready, so
                        // Sync or RequestRevert calls made before this point are skipped.
                        whisperSync = AmazonGamesClient.getInstance().getWhisperSyncClient();
                        
                        SynchronizeMultiFileRequest request = new SynchronizeMultiFileRequest(whisperSyncCallback);
                        // On a first run, conflicts resolve to the cloud copy; on later runs the
                        // request keeps its default conflict strategy.
                        if (!hasData) 
                            request.setConflictStrategy(ConflictStrategy.AUTO_RESOLVE_TO_CLOUD);
                        
                        if (whisperSync != null)
                        {
                            whisperSync.synchronize(request);
                        }
                        else
                        {
                            ASocial.Log("ERROR: WhisperSyncClient not initialized.");
                        }
                    }
                }, myGameFeatures);
            }
        });
    }

    /**
     * Non-empty desc is saved and used; null or "" reuses the last saved description, and if none
     * exists no description is set. Example: Sync("Level 3", "") stores "Level 3", and a later
     * Sync(null, null) sends "Level 3" with the default strategy.
     */
    public static void Sync(final String desc, final String conflictStrategy)
    {
        ASocial.Log("AmazonGameCircle.Sync( " + desc + ", " + conflictStrategy + " )");
        final SharedPreferences prefs = UnityPlayer.currentActivity.getSharedPreferences("asocial", Context.MODE_PRIVATE);
        
        String _desc = desc;
        if (desc != null && !desc.equals(""))
        {
            Editor editor = prefs.edit();
            editor.putString(SHAREDPREF_KEY_PREVIOUS_SYNC_DESC, desc);
            editor.commit();
        }
        else
        {
            _desc = prefs.getString(SHAREDPREF_KEY_PREVIOUS_SYNC_DESC, null);
        }
        
        // The description is saved even when this check fails and no sync is sent.
        if (whisperSync != null && whisperSyncCallback != null)
        {
            SynchronizeMultiFileProgressRequest request = new SynchronizeMultiFileProgressRequest(whisperSyncCallback);
            if (_desc != null) 
                request.setDescription(_desc);
            // The string must exactly match a ConflictStrategy constant name, such as
            // "AUTO_RESOLVE_TO_CLOUD"; otherwise valueOf throws IllegalArgumentException, which is
            // not caught here.
            if (conflictStrategy != null && !conflictStrategy.equals("")) 
                request.setConflictStrategy(ConflictStrategy.valueOf(conflictStrategy));
            whisperSync.synchronizeProgress(request);
        }
    }
    
    /**
     * Asks the service to revert to earlier save data; a successful revert unpacks and relaunches,
     * just as new cloud data does, while cancel and failure are only logged. The call is skipped
     * until the service is ready.
     */
    public static void RequestRevert()
    {
        ASocial.Log("AmazonGameCircle.RequestRevert()");
        if (whisperSync != null)
        {
            whisperSync.requestRevert(new RevertMultiFileCallback()
            {
                public void onPlayerCancelled()
                {
                    ASocial.Log("onPlayerCancelled()");
                }

                public void onRevertFailure(ErrorCode error)
                {
                    ASocial.Log("onRevertFailure()");
                }

                public void onRevertedGameData()
                {
                    ASocial.Log("onRevertedGameData()");
                    try
                    {
                        if (whisperSync != null)
                        {
                            whisperSync.unpackNewMultiFileGameData();
                            RelaunchGame();
                        }
                        else
                        {
                            ASocial.Log("ERROR: WhisperSyncClient not initialized.");
                        }                        
                    }
                    catch (IOException e)
                    {
                        ASocial.LogError("unpackNewMultiFileGameData() failed: " + e);
                        if (ASocial.DEBUG)
                            e.printStackTrace();
                    }
                }
            });
        }
    }
	
    /**
     * Schedules the package's launch intent through AlarmManager with RTC_WAKEUP, two seconds
     * after the current time, and then finishes the activity so the game starts again as a fresh
     * launch.
     */
    private static void RelaunchGame()
    {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // The same 0 serves as the PendingIntent request code and as its flags.
                int PENDING_INTENT_FOR_BOUNCE = 0;
                PendingIntent intent = PendingIntent.getActivity(UnityPlayer.currentActivity, PENDING_INTENT_FOR_BOUNCE,
                        UnityPlayer.currentActivity.getPackageManager().getLaunchIntentForPackage(UnityPlayer.currentActivity.getPackageName()),
                        PENDING_INTENT_FOR_BOUNCE);
                AlarmManager mgr = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
                mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, intent);
                UnityPlayer.currentActivity.finish();
            }
        });
    }
}
