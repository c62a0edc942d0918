/*
 * Keeps the shared connected flag and indicator in step with system Bluetooth broadcasts, and
 * starts a new connection when the adapter turns on. Each call fetches BluetoothState from the
 * application context and the preferences again, then tests the intent's action against ACL
 * connected, ACL disconnected and adapter state changed. An intent has one action, so only that
 * action's branches run.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

public class MyReceiver extends BroadcastReceiver {

    private final int ACTIVITY_ALIVE = 0;
    private final int ACTIVITY_IS_DEAD = 1;
    private final int ACTIVITY_IN_PAUSE = 2;

    private BluetoothState bState;
    private SharedPreferences pref;





    public MyReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        bState = (BluetoothState) context.getApplicationContext();
        pref = context.getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);

        // A new ACL link sets the flag true and the indicator green; the device in the intent is
        // not checked.
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            if (bState.getIndicator()!=null){
                bState.getIndicator().setImageResource(R.drawable.conecting_state_green);

            }
            bState.setIsBluetoothConnected(true);

                }


                if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                    if (bState.getIndicator()!=null){

                        bState.getIndicator().setImageResource(R.drawable.conecting_state_red);

                    }
                    bState.setIsBluetoothConnected(false);

                }

                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    Log.d("MyLog", "Is auto connection checked "+intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1));

                    // -1 is the fallback when the extra is missing and matches neither STATE_ON
                    // nor STATE_OFF.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {

                        Toast.makeText(context,"Bluetooth encendido Reciver ",Toast.LENGTH_LONG).show();

                        Log.d("MyLog", "Is auto connection checked "+pref.getBoolean(Constants.AUTO_CONNECTION_CHECKED,false));
                        // Auto connection runs only when the preference is on and a start screen
                        // is registered; the default false keeps it off when the preference was
                        // never saved.
                        if ((pref.getBoolean(Constants.AUTO_CONNECTION_CHECKED,false)) && bState.getStartScreen() != null){
                            bState.getStartScreen().startBluetooth();


                        }
                    }

                }

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {

            // Adapter off clears the flag but leaves the indicator image as it is.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {


                bState.setIsBluetoothConnected(false);
            }

        }


    }
}
