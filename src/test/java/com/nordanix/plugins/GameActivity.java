package com.nordanix.plugins;

import android.app.Activity;
import android.content.Intent;

/** The Unity game's activity, as a game must write it: activity results go on to FacebookGlu. */
public class GameActivity extends Activity
{
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        FacebookGlu.onActivityResult(requestCode, resultCode, data);
    }
}
