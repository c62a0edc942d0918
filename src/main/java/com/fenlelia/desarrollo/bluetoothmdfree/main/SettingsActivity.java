/*
 * Shows the settings screen: a list built from the settings_array resource, a connection indicator
 * and a banner ad. onCreate loads the ad first, then init takes the BluetoothState application
 * object and its BluetoothMain, and registers this screen's indicator with it. setOnClick then
 * wires the list rows by position. Row 1 opens the module dialog only when a Bluetooth adapter
 * exists and is on, row 2 flips the auto-connection flag in the shared preferences file, and row 3
 * opens a link through a chooser. The ad view is paused, resumed and destroyed along with the
 * activity.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothMain;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.database.SettingsAdapter;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogSetModuleB;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

public class SettingsActivity extends Activity {

    private ListView list;
    private SettingsAdapter adapter;
    private ImageView indicator;
    private BluetoothState bState;
    /**
     * The same MY_PREFERENCIAS file that StartScreen and TempActivity open; the auto-connection
     * flag toggled here is stored in it.
     */
    private SharedPreferences pref;
    private AdView mAdView;
    /**
     * The instance StartScreen creates and stores through setBMain; this screen only reads it.
     */
    private BluetoothMain bMain;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        // addAds and init both look up views, so they must run after setContentView, and
        // setOnClick needs the list that init creates.
        addAds();
        init();
        setOnClick();
    }


    private void init() {

        pref = getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);

        //Get ImageView for set the animation state
        indicator = findViewById(R.id.indicatorImage);
        // The cast works only while the application class is BluetoothState; otherwise it throws
        // ClassCastException.
        bState = (BluetoothState) this.getApplication();
        bMain = bState.getBMain();
        // Registers this screen's indicator with BluetoothState, as StartScreen and TempActivity
        // also do with theirs, then shows green when connected and red otherwise.
        bState.setIndicator(indicator);
        if (bState.isIsBluetoothConnected())
            indicator.setImageResource(R.drawable.conecting_state_green);
        else indicator.setImageResource(R.drawable.conecting_state_red);

        //List of settings
        list = findViewById(R.id.listViewSettings);
        // Each string in settings_array becomes one row, and row positions match the cases in
        // setOnClick, so reordering the array changes which action a row runs.
        adapter = new SettingsAdapter(
                SettingsActivity.this, R.layout.settings_list_item_normal,
                getResources().getStringArray(R.array.settings_array),
                getLayoutInflater());
        list.setAdapter(adapter);

    }//end init


    private void setOnClick() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i is the row index; position 0 and any position above 3 do nothing.
                switch (i) {
                    case 1://Configurar modulo bluetooth
                        // A null adapter counts as off, so the dialog opens only when an adapter
                        // exists and is enabled.
                        boolean bluetooth_state = bMain.getBtAdapter() != null && bMain.getBtAdapter().isEnabled();
                        if (bluetooth_state) { //start the module dialog
                            Intent intent = new Intent(SettingsActivity.this, DialogSetModuleB.class);
                            startActivity(intent);
                        } else { //go to start bluetooth first
                            Toast.makeText(bState, getString(R.string.take_on_bluetooth), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 2://Conectarse automaticamente
                        // The checkbox is looked up inside the clicked row; if that row has none,
                        // nothing is toggled or saved.
                        CheckedTextView checkBoxAutoConecction = view.findViewById(R.id.checkAutoConnection);
                        if (checkBoxAutoConecction != null) {
                            // Reads the stored flag (default false) and writes its negation to
                            // both the checkbox and the preferences, e.g. stored false gives a
                            // checked box and true saved; apply writes asynchronously.
                            boolean state_auto_conection = pref.getBoolean(Constants.AUTO_CONNECTION_CHECKED,false);
                            SharedPreferences.Editor editor = pref.edit();
                            checkBoxAutoConecction.setChecked(!state_auto_conection);
                            editor.putBoolean(Constants.AUTO_CONNECTION_CHECKED,!state_auto_conection);
                            editor.apply();
                        }
                        break;
                    case 3: //open the app link
                        Intent intentPlayStore = new Intent(Intent.ACTION_VIEW);
                        intentPlayStore.setData(Uri.parse(getString(R.string.link)));
                        Intent chooser = Intent.createChooser(intentPlayStore,getString(R.string.open_with));
                        // The chooser starts only if some activity can handle the VIEW intent;
                        // otherwise the click has no effect.
                        if (intentPlayStore.resolveActivity(getPackageManager()) != null)
                            startActivity(chooser);
                        break;
                }
            }
        });

    }

    private void addAds() {
        // Initializes the ads SDK with the app id before the banner's first request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //Button back
    public void onClickBack(View v) {
        finish();
        // Leaves with the same transition pair that StartScreen uses when opening screens.
        overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);

    }

    //ad
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();

    }
    //ad
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null)
            mAdView.destroy();
    }

    //ad
    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    //Back Button
    @Override
    public void onBackPressed() {
        // Same exit and transition as onClickBack.
        finish();
        overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
    }
}
