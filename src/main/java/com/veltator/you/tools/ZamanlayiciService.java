/*
 * Runs a countdown whose length in milliseconds comes from the start intent, sharing state through
 * MusicaApp: the timer flag is true while it runs, and each tick stores the remaining seconds.
 * Every second, and again at the end, a local "zamanlayici" broadcast reports the time left or
 * that the countdown finished.
 */
package com.veltator.you.tools;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.veltator.you.global.MusicaApp;

public class ZamanlayiciService extends Service {
	private final static String TAG = "ZamanlayiciService";
	private int timer;
	CountDownTimer cdt = null;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		MusicaApp.timer = true;
		try {
			// A missing extras bundle or a non-integer "zaman" value throws, so the length falls
			// back to 1800000 ms, which is thirty minutes.
			timer = (int) intent.getExtras().get("zaman");
		} catch (Exception e) {
			timer = 1800000;
		}

		// A new length replaces the countdown that is already running.
		if (cdt != null) {
			cdt.cancel();
		}
		cdt = new CountDownTimer(timer, 1000) {

			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 2500 ms left reports 2 seconds.
				int saniye = (int) (millisUntilFinished / 1000);
				MusicaApp.zamanlayici_sayac = saniye;
				Intent intent = new Intent("zamanlayici");
				intent.putExtra("end", "no");
				intent.putExtra("saniye", saniye);
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
			}

			public void onFinish() {
				MusicaApp.timer = false;
				Intent intent = new Intent("zamanlayici");
				intent.putExtra("end", "ok");
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
				Log.i(TAG, "Timer finished");
			}
		};
		cdt.start();
	}

	public void onDestroy() {
		// Clears the shared flag when the service stops before the countdown ends.
		MusicaApp.timer = false;
		cdt.cancel();
		Log.i(TAG, "Timer cancelled");
		super.onDestroy();
	}
}
