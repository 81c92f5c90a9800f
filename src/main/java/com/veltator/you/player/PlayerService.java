/*
 * Runs once per notification action. It maps the intent's action to a method name, sends that name
 * as a local "music_method" broadcast with the extra "method", then stops itself. NEXT becomes
 * ileri, PLAY_AND_PAUSE becomes play and BACK becomes geri; any other action sends nothing.
 */
package com.veltator.you.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Turns the notification's actions into the player's "music_method" commands.
 */
public class PlayerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like an unknown action.
        String action = intent == null ? null : intent.getAction();
        String method = null;
        if ("NEXT".equals(action)) {
            method = "ileri";
        } else if ("PLAY_AND_PAUSE".equals(action)) {
            method = "play";
        } else if ("BACK".equals(action)) {
            method = "geri";
        }
        if (method != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("music_method").putExtra("method", method));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
