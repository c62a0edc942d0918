/*
 * Shows a humidity reading and a humidity limit the user can change, and sends that limit over the
 * shared Bluetooth connection. Up and down taps change the limit shown in textSetHum by one and
 * start a repeating close/open animation on it. The animation keeps looping until stop_set_anim is
 * set back to true through setStop_set_anim. Saving takes the number before the "%" and sends it
 * as "<hN>", but only when a Bluetooth thread exists and BluetoothState reports a connection. The
 * activity registers itself with the application-wide BluetoothState in init and clears that
 * registration in onDestroy.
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

public class HumedadActivity extends Activity {

    /**
     * Application-wide state, obtained by casting getApplication(); it supplies bMain and the
     * connection flag checked before each send.
     */
    private BluetoothState bState;
    private BluetoothMain bMain;

    private ImageView indicator;

    private TextView textTemp, textSetHum, textTitle;
    private Animation anim_set_hum_close, anim_set_hum_open;

    /**
     * True while the set-point animation loop is idle. A tap sets it to false to start the loop,
     * and in this class only setStop_set_anim can set it back to true to end the loop.
     */
    private boolean stop_set_anim = true;

    /**
     * Re-parsed from textSetHum on every tap, so it can differ from the text. After a refused step
     * it holds the out-of-range value, for example 150 or 0.
     */
    private int limitHumRes = 0;

    private Animation.AnimationListener anim_set_closeListener, anim_set_openListener;
    private String message_to_send = "";

    private SharedPreferences pref;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temperature_layout);

        addAds();
        init();
        // The listeners must be built before setAnimSetTemp attaches them. If these two calls were
        // swapped, both animations would get null listeners and the loop would never continue.
        setAnimSetTempListeners();
        setAnimSetTemp();
    }

    public void onClickBackTemp(View view) {
        finish();
        overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
    }

    public void onClickSaveButton(View view) {
        if (bMain != null) {

            try {
                String msg = textSetHum.getText().toString();
                // Takes the text before the first "%": "55%" gives "55", which is sent below as
                // "<h55>".
                String hum_limit = msg.substring(0, msg.indexOf("%"));
                // A limit that is not a whole number, such as the "-.-" placeholder, is not sent.
                Integer.parseInt(hum_limit);
                message_to_send = "<h" + hum_limit +">";

            } catch (NumberFormatException ignored) {
                return;
            }

            // message_to_send is built even when nothing goes out; it is sent only if a Bluetooth
            // thread exists and the state reports a connection.
            if (bMain.getMyBluetoothThread() != null) {
                if (bState.isIsBluetoothConnected()) {
                    bMain.getMyBluetoothThread().sendData(message_to_send);
                }
            }
        }
    }

    private void addAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    public void onClickTempUp(View view) {
        try {
            String msg = textSetHum.getText().toString();
            String hum_limit = msg.substring(0, msg.indexOf("%"));
            limitHumRes = Integer.parseInt(hum_limit);
            limitHumRes++;
            String result = String.valueOf(limitHumRes) + "%";
            // Caps the shown limit at 149: from "149%" the step gives 150, so the text is left
            // unchanged.
            if (limitHumRes < 150) {
                textSetHum.setText(result);
            }

        } catch (NumberFormatException ignored) {}

        // Starts the blink loop only when it is idle, so repeated taps do not restart it. The loop
        // also starts when parsing failed, for example on the initial "-.-%".
        if (stop_set_anim) {
            textSetHum.startAnimation(anim_set_hum_close);
            stop_set_anim = false;
        }
    }

    public void onClickTempDown(View view) {
        try {
            String msg = textSetHum.getText().toString();
            String hum_limit = msg.substring(0, msg.indexOf("%"));
            limitHumRes = Integer.parseInt(hum_limit);
            limitHumRes--;
            String result = String.valueOf(limitHumRes) + "%";
            // Keeps the shown limit at 1 or more: from "1%" the step gives 0, so the text stays
            // "1%".
            if (limitHumRes > 0) {
                textSetHum.setText(result);
            }

        } catch (NumberFormatException e) {
        }

        if (stop_set_anim) {
            textSetHum.startAnimation(anim_set_hum_close);
            stop_set_anim = false;
        }
    }

    private void init() {
        bState = (BluetoothState) getApplication();

        bState.setHumActivity(this);
        bMain = bState.getBMain();

        textSetHum = findViewById(R.id.textSetTemp);
        indicator = findViewById(R.id.indicatorImage);
        textTemp = findViewById(R.id.textTemp);
        textTitle = findViewById(R.id.textTitle);
        textTitle.setText(getString(R.string.humidity));

        // Placeholder text. Its "-.-" part fails parseInt, so up/down taps and saves change
        // nothing while it is shown.
        textSetHum.setText("-.-%");
        textTemp.setText("-.-%");
        bState.setIndicator(indicator);

        pref = getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);
    }

    private void setAnimSetTemp() {
        anim_set_hum_close = AnimationUtils.loadAnimation(this, R.anim.anim_set_temp_close);
        anim_set_hum_open = AnimationUtils.loadAnimation(this, R.anim.anim_set_temp_open);

        anim_set_hum_close.setAnimationListener(anim_set_closeListener);
        anim_set_hum_open.setAnimationListener(anim_set_openListener);
    }

    private void setAnimSetTempListeners() {
        anim_set_closeListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the close animation ends, the open animation starts on the same view; the
                // open listener then decides whether to loop again.
                textSetHum.startAnimation(anim_set_hum_open);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        };

        anim_set_openListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop continues only while stop_set_anim is false. Once it is true, the
                // current open animation finishes and the cycle stops there.
                if (!stop_set_anim)
                    textSetHum.startAnimation(anim_set_hum_close);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        };
    }

    public void setStop_set_anim(boolean stop_set_anim) {
        this.stop_set_anim = stop_set_anim;
    }

    public void onClickLimitText(View view) {
        if (bMain.getMyBluetoothThread() != null) {
            if (bState.isIsBluetoothConnected()) {
                // Sends a bare "+" when a thread exists and the connection flag is set.
                bMain.getMyBluetoothThread().sendData("+");
            }
        }
    }

    public boolean isStop_set_anim() {
        return stop_set_anim;
    }

    public TextView getTextSetTemp() {
        return textSetHum;
    }

    public TextView getTextTemp() {
        return textTemp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // Updates the indicator each time the screen comes back: red when disconnected, green when
        // connected.
        if (!bState.isIsBluetoothConnected()) {
            indicator.setImageResource(R.drawable.conecting_state_red);
        } else
            indicator.setImageResource(R.drawable.conecting_state_green);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        bState.setHumActivity(null);
    }
}
