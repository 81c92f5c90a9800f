/*
 * Screen for a sleep timer. The user picks a length from a spinner, and the start button passes it
 * to ZamanlayiciService and registers a local receiver for "zamanlayici" broadcasts. Each
 * broadcast either refreshes the remaining-time text or, when its "end" extra is "ok", stops the
 * service and ends the process. baslat wires the views and listeners and runs from onCreate,
 * onNewIntent and onResume, choosing the picker layout or the countdown layout from
 * MusicaApp.timer. Each back path (toolbar home, back press, back key) opens SearchActivity and
 * finishes this screen.
 */
package com.veltator.you;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltator.you.global.MusicaApp;
import com.veltator.you.tools.ZamanlayiciService;

import java.util.ArrayList;
import java.util.List;

public class TimerActivity extends AppCompatActivity {
    private Spinner spinner;
    private View ayar,zamanlayici_sure;
    /**
     * Length sent to the service as the "zaman" extra, set by the spinner listener in liste;
     * zamanla gives each label's length in milliseconds, e.g. 1800000 for 30 minutes.
     */
    private int secilen_zaman;
    private TextView kalan_sure;
    // The receiver registered last; a screen's receiver takes over from it, so each broadcast
    // reaches one screen once.
    private static BroadcastReceiver kayitli_alici;

    /**
     * Handles the service's "zamanlayici" broadcasts, where the "saniye" extra falls back to 1
     * when absent. An "end" value of "ok" stops the service, finishes the screen and calls
     * System.exit, so the text update is not reached in that case.
     */
    private BroadcastReceiver zamanlayici = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int saniye = intent.getIntExtra("saniye", 1);
            if (intent.getStringExtra("end").equals("ok")){
                stopService(new Intent(getApplicationContext(), ZamanlayiciService.class));
                finish();
                System.exit(0);
            }
            kalan_sure.setText(timeConversion(saniye));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baslat();

    }

    /**
     * Splits a second count into hours, minutes and seconds with localised unit words. For 3725,
     * 3725 % 60 = 5 seconds, 3725 / 60 = 62 total minutes, 62 % 60 = 2 minutes and 62 / 60 = 1
     * hour, giving "1 <hour> 2 <minute> 5 <second>".
     */
    private String timeConversion(int totalSeconds) {

        final int MINUTES_IN_AN_HOUR = 60;
        final int SECONDS_IN_A_MINUTE = 60;

        int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
        int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
        int hours = totalMinutes / MINUTES_IN_AN_HOUR;

        return  hours + " " + getString(R.string.hour) +" " + minutes + " " + getString(R.string.minute) +" "+ seconds+" " + getString(R.string.second);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it, then rewires the views.
        setIntent(intent);
        baslat();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // baslat runs again on every resume. It finds the views again, replaces the click
        // listeners and, while a timer runs, registers this screen's receiver in place of the
        // one registered before.
        baslat();
    }

    /**
     * Looks up the views, sets both button listeners and picks the layout. Running it again
     * replaces the listeners rather than adding to them, since setOnClickListener keeps one
     * listener per view.
     */
    public void  baslat(){
        spinner = findViewById(R.id.select_time);

        ayar = findViewById(R.id.time_ayar);
        zamanlayici_sure = findViewById(R.id.zamanlayici_sure);

        Button button = findViewById(R.id.button);
        Button iptal = findViewById(R.id.iptal_button);
        kalan_sure = findViewById(R.id.kalan_sure);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the picker and starts the service with the chosen length, then moves
                // registration to this screen's receiver before showing the countdown.
                ayar.setVisibility(View.GONE);

                Intent zamansayici = new Intent(getApplicationContext(), ZamanlayiciService.class);
                zamansayici.putExtra("zaman",secilen_zaman);
                startService(zamansayici);
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(kayitli_alici);
                kayitli_alici = zamanlayici;
                LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                        zamanlayici, new IntentFilter("zamanlayici"));
                zamanlayici_sure.setVisibility(View.VISIBLE);
            }
        });

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Cancel stops the service and returns to the picker, which rebuilds the
                    // spinner list.
                    stopService(new Intent(getApplicationContext(), ZamanlayiciService.class));
                    ayar_goster();
            }
        });

        // With no timer running the picker is shown. Otherwise the countdown is shown and this
        // screen's receiver replaces the registered one, so a reopened screen keeps getting
        // updates.
        if (!MusicaApp.timer) {
            ayar_goster();
        }else{
            zamanlayici_sure.setVisibility(View.VISIBLE);
            ayar.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(kayitli_alici);
            kayitli_alici = zamanlayici;
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                    zamanlayici, new IntentFilter("zamanlayici"));
        }
    }

    public void ayar_goster(){
        zamanlayici_sure.setVisibility(View.GONE);
        ayar.setVisibility(View.VISIBLE);
        liste();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow goes to SearchActivity instead of the usual up navigation, and
        // super is still called afterwards.
        if (id == android.R.id.home) {
            Intent intent = new Intent(TimerActivity.this, SearchActivity.class);
            startActivity(intent);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        Intent intent = new Intent(TimerActivity.this, SearchActivity.class);
        startActivity(intent);
        finish();
    }




    /**
     * Handles the back key the same way as onBackPressed and returns true to consume it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = new Intent(TimerActivity.this, SearchActivity.class);
            startActivity(intent);
            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Fills the spinner with twelve entries. Position 0 is the select prompt, and positions 1 to
     * 11 run from 30 minutes to 5 hours 30 in half-hour steps, matching the cases in zamanla.
     */
    public void liste(){
        List<String> liste = new ArrayList<>();
        liste.add(getString(R.string.time_select));
        liste.add("30 " + getString(R.string.minute) );
        liste.add("1 " + getString(R.string.hour));
        liste.add("1 " + getString(R.string.hour)+" 30 " + getString(R.string.minute));
        liste.add("2 " + getString(R.string.hour));
        liste.add("2 " + getString(R.string.hour)+" 30 " + getString(R.string.minute));
        liste.add("3 " + getString(R.string.hour));
        liste.add("3 " + getString(R.string.hour)+" 30 " + getString(R.string.minute));
        liste.add("4 " + getString(R.string.hour));
        liste.add("4 " + getString(R.string.hour)+" 30 " + getString(R.string.minute));
        liste.add("5 " + getString(R.string.hour));
        liste.add("5 " + getString(R.string.hour)+" 30 " + getString(R.string.minute));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                this,android.R.layout.simple_spinner_item, liste);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        spinner.setAdapter(dataAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    secilen_zaman=1;
                }
                // zamanla's result is the value that stays set; position 0, the prompt, hits its
                // default branch and gives 1800000, the same as 30 minutes.
                secilen_zaman = zamanla(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With no selection the length falls back to 1.
                secilen_zaman = 1;

            }
        });
    }

    /**
     * Maps a spinner position to a length, where each case equals the position times 1800000; e.g.
     * position 3 (1 hour 30) gives 5400000. Any other position, including 0, takes the default of
     * 1800000.
     */
    public int zamanla(int i){
        int hesapla;
        switch (i){
            case 1:
                hesapla = 1800000;
                break;
            case 2:
                hesapla = 3600000;
                break;
            case 3:
                hesapla = 5400000;
                break;
            case 4:
                hesapla = 7200000;
                break;
            case 5:
                hesapla = 9000000;
                break;
            case 6:
                hesapla = 10800000;
                break;
            case 7:
                hesapla = 12600000;
                break;
            case 8:
                hesapla = 14400000;
                break;
            case 9:
                hesapla = 16200000;
                break;
            case 10:
                hesapla = 18000000;
                break;
            case 11:
                hesapla = 19800000;
                break;
            default:
                hesapla = 1800000;
        }
        return hesapla;
    }
}
