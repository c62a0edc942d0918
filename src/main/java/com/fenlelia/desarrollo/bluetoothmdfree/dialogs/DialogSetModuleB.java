/*
 * Lets the user pick one of the phone's bonded Bluetooth devices as the module to use, shown as a
 * full-screen transparent list activity. init loads the preferences, takes BluetoothMain from the
 * BluetoothState application object, fills boundedDivicesList from the adapter's bonded-device
 * set, and binds that list to the view. Tapping a row checks it, saves that device's MAC and name
 * to private preferences, shows a toast and closes. The back key starts LuzControlScreen with a
 * "cancel" extra instead.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.dialogs;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothMain;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.database.ModulAdapterListItemClass;
import com.fenlelia.desarrollo.bluetoothmdfree.database.SetModuleAdapter;
import com.fenlelia.desarrollo.bluetoothmdfree.main.LuzControlScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DialogSetModuleB extends Activity {

    /**
     * Name and MAC of the last tapped device, set just before they are written to preferences.
     */
    private String NAME_TEMP = "";
    private String MAC_TEMP = "";
    private final int DELETE = 0;
    private final int EDIT = 1;
    private final int CANCEL = 2;
    private String id = "";
    private String name = "";
    private String value = "";
    private Typeface font;
    private ListView listView;
    private BluetoothState bState;
    private SetModuleAdapter adapter;

    private SharedPreferences pref;

    /**
     * This backing list is handed to SetModuleAdapter and then filled by getParedDivice, so the
     * adapter is built around the same instance that receives the devices.
     */
    private List<ModulAdapterListItemClass> boundedDivicesList;
    private BluetoothMain bluetoothMain;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_item_layout );

        init();
        setOnItemClick();
        getIntentId();

        if ( getWindow() != null ) {
            getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        }
    }

    private void init() {
        pref = getSharedPreferences( Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE );

        bState = (BluetoothState) getApplication();
        // bluetoothMain must be set before getParedDivice runs, because that method calls
        // getBtAdapter on it.
        bluetoothMain = bState.getBMain();

        listView = findViewById( R.id.listContextMenuItem );
        boundedDivicesList = new ArrayList<>();
        adapter = new SetModuleAdapter(
                DialogSetModuleB.this,
                R.layout.context_menu_list_item,
                boundedDivicesList, getLayoutInflater() );

        // Fills the list before setAdapter, so the list already holds every bonded device when it
        // is first bound.
        getParedDivice();

        listView.setAdapter( adapter );
    }

    private void setOnItemClick() {
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {

                // Reads the device at the tapped position of boundedDivicesList, which assumes the
                // rows appear in the same order as this list.
                MAC_TEMP = boundedDivicesList.get( position ).getMac();
                NAME_TEMP = boundedDivicesList.get( position ).getName();
                // Marks the tapped row's CheckedTextView. The activity finishes right after, so
                // the mark is visible only briefly.
                CheckedTextView textViewNameTemp = view.findViewById( R.id.textNameItem );
                textViewNameTemp.setChecked( true );

                SharedPreferences.Editor editor = pref.edit();
                // Writing under these two keys replaces any previously chosen device. apply()
                // performs the write in the background.
                editor.putString( Constants.BLUETOOTH_DIVICE_MAC, MAC_TEMP );
                editor.putString( Constants.BLUETOOTH_DIVICE_NAME, NAME_TEMP );
                editor.apply();

                // For example, a device named Module1 shows the guardado text followed by " name:
                // Module1".
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString( R.string.guardado ) + " name: " + NAME_TEMP,
                        Toast.LENGTH_LONG ).show();
                finish();
                overridePendingTransition( R.anim.password_go_in, R.anim.password_go_out );
            }
        } );
    }

    private void getIntentId() {
        Intent intent = getIntent();
        id = intent.getStringExtra( Constants.CONTEXT_MENU_INTENT_ID );
        name = intent.getStringExtra( Constants.CONTEXT_MENU_INTENT_NAME );
        value = intent.getStringExtra( Constants.CONTEXT_MENU_INTENT_VALUE );
    }

    private void getParedDivice() {
        // With no Bluetooth adapter, nothing is added and the list keeps the visibility set in the
        // layout.
        if( bluetoothMain.getBtAdapter() != null ) {
            // getBondedDevices yields only devices that are already paired, and the iteration
            // order of this Set decides the row order.
            Set<BluetoothDevice> bluetoothDevices = bluetoothMain.getBtAdapter().getBondedDevices();
            if( bluetoothDevices.size() > 0 ) {
                listView.setVisibility( View.VISIBLE );
                for( BluetoothDevice device : bluetoothDevices ) {
                    ModulAdapterListItemClass module = new ModulAdapterListItemClass();
                    module.setName( device.getName() );
                    module.setMac( device.getAddress() );
                    boundedDivicesList.add( module );
                }
            }
            else {
                // An empty bonded set hides the list entirely, leaving nothing to tap.
                listView.setVisibility( View.GONE );
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so callers see and can change the same instance the
     * adapter was built with.
     */
    public List<ModulAdapterListItemClass> getBoundedDivicesList() {
        return boundedDivicesList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // As in DialogLongClickItem, back starts LuzControlScreen with a "cancel" extra, skips
        // super, and saves nothing.
        Intent intent = new Intent( DialogSetModuleB.this, LuzControlScreen.class );
        intent.putExtra( Constants.CONTEXT_MENU_INTENT, "cancel" );
        startActivity( intent );
        overridePendingTransition( R.anim.password_go_in, R.anim.password_go_out );
    }
}
