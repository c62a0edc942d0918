/*
 * Runs the home screen: it creates a BluetoothMain and stores it in the BluetoothState application
 * object, routes the four cards to their screens, and drives the connect button. init may switch
 * Bluetooth on, counts launches toward a rating dialog, and shows a subscribe dialog unless that
 * dialog is turned off. startBluetooth connects on a worker thread while the indicator loops
 * between two animations; the thread posts the final colour and sets stop_state_anim, which ends
 * the loop. onResume re-registers the indicator and shows the current state, and onDestroy closes
 * the connection thread and calls blootoothDisable.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothMain;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogRateApp;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogSubscribe;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

public class StartScreen extends Activity {

    //States of MainActivity
    private final int ACTIVITY_ALIVE = 0, ACTIVITY_IS_DEAD = 1, ACTIVITY_IN_PAUSE = 2;
    //SharedPreferences
    private SharedPreferences pref;
    //Variables for dont show Subscribe Alert
    private boolean dont_showAlertSubscribe = false;
    //Variables for dont show Rate Alert
    private boolean dont_show_rate = false;
    /**
     * The rating dialog needs a stored count above 10. Each launch reads n−1 and writes n, so on
     * the twelfth launch the count read is 11 and the dialog may open.
     */
    private int rate_apper_count = 0, rate_max_count = 10;
    //Cards
    private CardView cardViewLuz, cardViewTemp, cardViewHum, cardViewSettings;
    //Indicator Image
    private ImageView indicator;
    //Animations
    private Animation anim_state_open, anim_state_close;
    private Animation.AnimationListener anim_state_closeListener, anim_state_openListener;
    /**
     * Set to false when a connection attempt starts and to true by the posted result; the open
     * animation's end listener checks it to decide whether to loop again.
     */
    private boolean stop_state_anim = false;

    //Variable for taken the state of the mainActivity
    private int activity_state;
    private AdView mAdView;
    private BluetoothMain bluetoothMain;
    private BluetoothState bState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_screen);

        addAds();
        init();
        setOnClickListeners();
        // The listeners must exist before setAnimStateConnection attaches them; with the order
        // reversed, the animations would get null listeners and never chain.
        setAnimStateConnectionListeners();
        setAnimStateConnection();
    }

    private void init() {

        indicator = findViewById(R.id.indicatorImage);
        cardViewLuz = findViewById(R.id.cardViewLuz);
        cardViewSettings = findViewById(R.id.cardViewSettings);
        cardViewTemp = findViewById(R.id.cardViewTemp);
        cardViewHum = findViewById(R.id.cardViewHum);
        // Created here and published with setBMain; SettingsActivity and TempActivity read this
        // instance through getBMain, so they depend on this screen having run init.
        bluetoothMain = new BluetoothMain(StartScreen.this);
        // The cast requires the application class to be BluetoothState.
        bState = (BluetoothState) this.getApplicationContext();
        bState.setBMain(bluetoothMain);
        bState.setStartScreen(StartScreen.this);
        pref = getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);
        dont_showAlertSubscribe = pref.getBoolean(Constants.DONT_SHOW_SUBSCRIBE, false);
        dont_show_rate = pref.getBoolean(Constants.DONT_SHOW_RATE, false);
        // Calls enable only when the auto-on preference is set, an adapter exists, and that
        // adapter is currently disabled.
        if (pref.getBoolean(Constants.AUTO_ON_BLUETOOTH_CHECKED,false)) {
            if (bluetoothMain != null && bluetoothMain.getBtAdapter() != null)
                if (!bluetoothMain.getBtAdapter().isEnabled()) bluetoothMain.getBtAdapter().enable();
        }
        // setRateApperCount reads dont_showAlertSubscribe, which is loaded just above, so the
        // flags must be loaded before either dialog check.
        setRateApperCount();
        showAlertSubscribe();

    }

    private void setOnClickListeners() {

        //Luz panel click
        cardViewLuz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartScreen.this, LuzControlScreen.class);
                // SINGLE_TOP reuses LuzControlScreen instead of creating another when it is
                // already at the top of the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
            }
        });

        //Settings panel click
        cardViewSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartScreen.this, SettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
            }
        });

        //Temp panel click
        cardViewTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartScreen.this, TempActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
            }
        });

        //Humedad panel click
        cardViewHum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StartScreen.this, HumedadActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
            }
        });


    }//end setOnClickListener

    /**
     * A null adapter makes the click do nothing; a disabled adapter shows a hint; only an enabled
     * one starts a connection.
     */
    public void onClickConnect(View v) {
        if (bluetoothMain != null && bluetoothMain.getBtAdapter() != null)
            if (bluetoothMain.getBtAdapter().isEnabled()) startBluetooth();
            else Toast.makeText(StartScreen.this, getString(R.string.take_on_bluetooth), Toast.LENGTH_SHORT).show();
    }

    public void onClickLock(View v) {
        Toast.makeText(this, getString(R.string.in_development), Toast.LENGTH_SHORT).show();
    }

    public void startBluetooth() {

        //Check for a saved device
        if (pref.getString(Constants.BLUETOOTH_DIVICE_NAME, "vacio").equals("vacio")) {
            indicator.setImageResource(R.drawable.conecting_state_red);
            Toast.makeText(StartScreen.this, getString(R.string.no_selected_bluetooth), Toast.LENGTH_LONG).show();
        } else {
            // Reset before the animation starts so the loop keeps running until the worker thread
            // posts its result.
            stop_state_anim = false;
            indicator.setImageResource(R.drawable.conecting_state_red);//initialized to red
            // Starts the close-then-open loop wired in setAnimStateConnectionListeners.
            indicator.startAnimation(anim_state_close);

            // The connection call runs on a worker thread; afterwards it reads the result from
            // bState.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //Connect
                    bluetoothMain.blotooth_connect();

                    //Set indicator state
                    if (bState.isIsBluetoothConnected()){
                        // The image change and the stop flag are posted to the UI thread, where
                        // the animation listeners also run and read the flag.
                        indicator.post(new Runnable() {
                            @Override
                            public void run() {
                                indicator.setImageResource(R.drawable.conecting_state_green);
                                stop_state_anim = true;
                            }
                        });
                    }else{
                        indicator.post(new Runnable() {
                            @Override
                            public void run() {
                                indicator.setImageResource(R.drawable.conecting_state_red);
                                stop_state_anim = true;
                            }
                        });
                    }

                }//run
            }).start();//new thread
        }//end ifelse

    }

    //Show alerts
    private void showAlertSubscribe() {
        // Launched on every start until DONT_SHOW_SUBSCRIBE is saved as true.
        if (!dont_showAlertSubscribe) {
            Intent intent = new Intent(StartScreen.this, DialogSubscribe.class);
            startActivity(intent);
        }

    }
    private void showAlertRate() {
            Intent intent = new Intent(StartScreen.this, DialogRateApp.class);
            startActivity(intent);
    }


    /**
     * Counting stops once DONT_SHOW_RATE is saved as true.
     */
    private void setRateApperCount(){
        if ( !dont_show_rate ){
            rate_apper_count = pref.getInt(Constants.RATE_APPER_COUNT,0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(Constants.RATE_APPER_COUNT,rate_apper_count + 1);
            editor.apply();
            // The rating dialog needs the subscribe dialog to be turned off, so the two never open
            // on the same launch.
            if (rate_apper_count > rate_max_count && dont_showAlertSubscribe) showAlertRate();
        }
    }

    /**
     * Loads both animations and attaches the listeners built earlier; startBluetooth needs
     * anim_state_close to be set.
     */
    private void setAnimStateConnection() {
        anim_state_close = AnimationUtils.loadAnimation(StartScreen.this, R.anim.anim_state_connection_close);
        anim_state_open = AnimationUtils.loadAnimation(StartScreen.this, R.anim.anim_state_connection_open);
        anim_state_open.setAnimationListener(anim_state_openListener);
        anim_state_close.setAnimationListener(anim_state_closeListener);
    }

    private void setAnimStateConnectionListeners() {

        anim_state_closeListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Close is always followed by open; only the end of open checks the stop flag, so
                // a stop during close still plays one open.
                indicator.startAnimation(anim_state_open);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        anim_state_openListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop ends when an open finishes after stop_state_anim is true; the last
                // image set stays visible.
                if (!stop_state_anim) indicator.startAnimation(anim_state_close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    //Check for connection every time activity resume
    @Override
    protected void onResume() {
        if (mAdView != null)
            mAdView.resume();
        // Re-registers on every return because SettingsActivity and TempActivity register their
        // own indicators when they open.
        bState.setIndicator(indicator);

        // Redraws the current state, which may have changed while another screen was on top.
        if (!bState.isIsBluetoothConnected())
            indicator.setImageResource(R.drawable.conecting_state_red);
        else indicator.setImageResource(R.drawable.conecting_state_green);

        super.onResume();
    }

    private void addAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    public void onBackPressed() {
        StartScreen.this.finish();
        overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
        // Closes any open connection thread, then calls blootoothDisable if the adapter is on, so
        // destroying the home screen ends the Bluetooth session.
        if (bluetoothMain != null){
            if (bluetoothMain.getMyBluetoothThread() != null)
                bluetoothMain.getMyBluetoothThread().closeConnection();
            if (bluetoothMain.getBtAdapter() != null && bluetoothMain.getBtAdapter().isEnabled())
                bluetoothMain.blootoothDisable();
        }

    }

}//end StartScreen
