package com.veltator.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltator.you.global.MusicaApp;
import com.veltator.you.tools.ZamanlayiciService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

public class TimerTest extends Harness {

    @Test
    public void timerFromTheMainScreenCountsDownReopensAndCancels() {
        SearchActivity main = start(SearchActivity.class, null);
        main.findViewById(R.id.timer_button).performClick();
        TimerActivity timer = start(TimerActivity.class, nextActivity(main));

        ((Spinner) timer.findViewById(R.id.select_time)).setSelection(2);
        idle();
        timer.findViewById(R.id.button).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(3600000, started.getIntExtra("zaman", 0));
        ServiceController<ZamanlayiciService> service =
                Robolectric.buildService(ZamanlayiciService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        TextView kalan = (TextView) timer.findViewById(R.id.kalan_sure);
        assertEquals("0 hour 59 minute 0 second", kalan.getText().toString());
        assertEquals(View.GONE, timer.findViewById(R.id.time_ayar).getVisibility());

        timer.onBackPressed();
        TimerActivity reopened = start(TimerActivity.class, null);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.zamanlayici_sure).getVisibility());
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0 hour 58 minute 59 second",
                ((TextView) reopened.findViewById(R.id.kalan_sure)).getText().toString());
        assertEquals("0 hour 59 minute 0 second", kalan.getText().toString());

        reopened.findViewById(R.id.iptal_button).performClick();
        assertEquals(ZamanlayiciService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(MusicaApp.timer);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.time_ayar).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.zamanlayici_sure).getVisibility());
    }

    @Test
    public void serviceBroadcastsTheEndWithoutSeconds() {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("zamanlayici"));
        Robolectric.buildService(ZamanlayiciService.class,
                new Intent(app, ZamanlayiciService.class).putExtra("zaman", 2000)).create().startCommand(0, 1);
        assertTrue(MusicaApp.timer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent last = received.get(received.size() - 1);
        assertEquals("ok", last.getStringExtra("end"));
        assertFalse(last.hasExtra("saniye"));
        assertEquals("no", received.get(0).getStringExtra("end"));
        assertEquals(2, received.get(0).getIntExtra("saniye", 0));
        assertFalse(MusicaApp.timer);
    }

    @Test
    public void aNewTimerReplacesTheRunningOne() {
        ServiceController<ZamanlayiciService> service = Robolectric.buildService(ZamanlayiciService.class,
                new Intent(app, ZamanlayiciService.class).putExtra("zaman", 2000)).create().startCommand(0, 1);
        service.withIntent(new Intent(app, ZamanlayiciService.class).putExtra("zaman", 5000)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(MusicaApp.timer);
        assertEquals(2, MusicaApp.zamanlayici_sayac);
    }

    @Test
    public void zamanlaMapsEachSpinnerIndexToHalfHours() {
        TimerActivity timer = start(TimerActivity.class, null);
        assertEquals(12, ((Spinner) timer.findViewById(R.id.select_time)).getAdapter().getCount());
        assertEquals(1800000, timer.zamanla(0));
        for (int i = 1; i <= 11; i++) {
            assertEquals(i * 1800000, timer.zamanla(i));
        }
        assertEquals(1800000, timer.zamanla(12));
    }

    @Test
    public void backAndUpGoToTheMainScreen() {
        TimerActivity timer = start(TimerActivity.class, null);
        timer.onBackPressed();
        assertEquals(SearchActivity.class.getName(), nextActivity(timer).getComponent().getClassName());
        assertTrue(timer.isFinishing());

        timer = start(TimerActivity.class, null);
        timer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(SearchActivity.class.getName(), nextActivity(timer).getComponent().getClassName());
        assertTrue(timer.isFinishing());
    }
}
