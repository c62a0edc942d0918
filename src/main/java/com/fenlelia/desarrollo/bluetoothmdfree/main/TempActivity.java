/*
 * Shows the temperature screen: a reading field and a settable limit, both starting at "-.-Cº",
 * plus a connection indicator and an ad. init registers this activity and its indicator with
 * BluetoothState and takes the shared BluetoothMain. getTextTemp, getTextSetTemp and the
 * stop_set_anim accessors let other code reach the fields and the blink state. The up and down
 * buttons step the limit by one within 1 to 149 and start a blink loop that runs until
 * stop_set_anim becomes true. Save sends the limit as "<tN>" over the Bluetooth thread while
 * connected, and onDestroy clears the registration.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothMain;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

public class TempActivity extends Activity {

    //Textview para la temperatura
    private TextView textSetTemp, textTemp, textTitle;

    private ImageView indicator;
    /**
     * True means no blink loop is running; a button press starts one only in that state, so
     * repeated presses don't stack animations.
     */
    private boolean stop_set_anim = true;

    private BluetoothState bState;
    private BluetoothMain bMain;
    private AdView mAdView;
    private Animation anim_set_temp_close, anim_set_temp_open;
    private Animation.AnimationListener anim_set_closeListener, anim_set_openListener;
    private int limitTempRes = 0;
    private SharedPreferences pref;

    //To know the character to sent in bluetooth
    private String message_to_send = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_layout);

        addAds();
        init();
        // The listeners must be built before setAnimSetTemp attaches them, or the animations would
        // never chain.
        setAnimSetTempListeners();
        setAnimSetTemp();

    }//end oncreate



    //********************************
    //*************Buttons************
    //********************************

    //Button back
    public void onClickBackTemp(View v) {
        TempActivity.this.finish();
        overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
    }

    public void onClickSaveButton(View v) {
        if (bMain != null) {
            //take the parse message
            try {
                String temp_limit = textSetTemp.getText().toString();
                // The number is the text before the first "C", e.g. "25Cº" gives "25"; the
                // placeholder "-.-" fails to parse.
                temp_limit = temp_limit.substring(0,temp_limit.indexOf("C"));
                // A limit that is not a whole number, such as the "-.-" placeholder, is not sent.
                Integer.parseInt(temp_limit);
                // E.g. a limit of 25 becomes "<t25>".
                message_to_send = "<t"+temp_limit+">";
            } catch (NumberFormatException e) {
                return;
            }

            // Without a connection thread, or while bState reports disconnected, the message is
            // not sent.
            if (bMain.getMyBluetoothThread() != null)
                if (bState.isIsBluetoothConnected())
                    bMain.getMyBluetoothThread().sendData(message_to_send);

        }
    }//end onClickSaveButton

    public void onClickTempUp(View v) {
        try {
            String temp_limit = textSetTemp.getText().toString();
            // E.g. "25Cº" parses to 25 and steps to 26, shown as "26Cº". While the placeholder is
            // shown, parsing fails and the value stays unchanged until a number is in the field.
            temp_limit = temp_limit.substring(0,temp_limit.indexOf("C"));
            limitTempRes = Integer.parseInt(temp_limit);
            limitTempRes++;
            temp_limit = String.valueOf(limitTempRes) + "Cº";
            // The new value is shown only below 150, so 149 is the highest limit.
            if (limitTempRes < 150) textSetTemp.setText(temp_limit);
        } catch (NumberFormatException e) {
        }
        // The blink starts even when parsing failed; it stops only once setStop_set_anim(true) is
        // called and an open animation ends.
        if (stop_set_anim) {
            textSetTemp.startAnimation(anim_set_temp_close);
            stop_set_anim = false;
        }
    }

    public void onClickTempDown(View v) {
        try {
            String temp_limit = textSetTemp.getText().toString();
            temp_limit = temp_limit.substring(0,temp_limit.indexOf("C"));
            limitTempRes = Integer.parseInt(temp_limit);
            limitTempRes--;
            temp_limit = String.valueOf(limitTempRes) + "Cº";
            // A value of 0 or less is not shown, so 1 is the lowest limit; e.g. from "1Cº" the
            // field stays unchanged.
            if (limitTempRes > 0) textSetTemp.setText(temp_limit);
        } catch (NumberFormatException e) {
        }
        if (stop_set_anim) {
            textSetTemp.startAnimation(anim_set_temp_close);
            stop_set_anim = false;
        }
    }

    private void init() {

        bState = (BluetoothState) this.getApplication();
        // Lets BluetoothState reach this instance while it exists; onDestroy sets it back to null.
        bState.setTempActivity(this);
        bMain = bState.getBMain();

        textSetTemp = findViewById(R.id.textSetTemp);
        textTitle = findViewById(R.id.textTitle);
        textTitle.setText(getString(R.string.temperature));
        textTemp = findViewById(R.id.textTemp);
        // The placeholder stays until other code writes a number through getTextTemp or
        // getTextSetTemp.
        textTemp.setText("-.-Cº");
        textSetTemp.setText("-.-Cº");

        indicator = findViewById(R.id.indicatorImage);
        // Replaces whichever indicator StartScreen or SettingsActivity registered last.
        bState.setIndicator(indicator);

        pref = getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);
    }

    private void setAnimSetTemp() {
        anim_set_temp_close = AnimationUtils.loadAnimation(this,R.anim.anim_set_temp_close);
        anim_set_temp_open = AnimationUtils.loadAnimation(this,R.anim.anim_set_temp_open);
        anim_set_temp_close.setAnimationListener(anim_set_closeListener);
        anim_set_temp_open.setAnimationListener(anim_set_openListener);
    }

    private void setAnimSetTempListeners() {
        anim_set_closeListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Close always chains into open; the stop flag is checked only when open ends.
                textSetTemp.startAnimation(anim_set_temp_open);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        anim_set_openListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Loops back to close until stop_set_anim is true, which also lets the next button
                // press start a new loop.
                if (!stop_set_anim) textSetTemp.startAnimation(anim_set_temp_close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    //Sends "-" to the connected device
    public void onClickLimitText(View v) {
        // Sends a single "-" only when a connection thread exists and bState reports connected;
        // bMain must not be null here.
        if (bMain.getMyBluetoothThread() != null)
            if (bState.isIsBluetoothConnected())
                bMain.getMyBluetoothThread().sendData("-");
    }

    public void setStop_set_anim(boolean stop_set_anim){this.stop_set_anim = stop_set_anim;}

    public boolean isStop_set_anim(){return this.stop_set_anim;}

    public TextView getTextSetTemp() {
        return textSetTemp;
    }

    public TextView getTextTemp() {
        return textTemp;
    }

    private void addAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        // Re-checked on each return so the indicator matches a state that may have changed while
        // the screen was hidden.
        if (!bState.isIsBluetoothConnected())
            indicator.setImageResource(R.drawable.conecting_state_red);
        else
            indicator.setImageResource(R.drawable.conecting_state_green);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
        // Clears the registration made in init so BluetoothState no longer holds this destroyed
        // activity.
        bState.setTempActivity(null);
    }


}//end TempActivity
