/*
 * Application-wide holder shared by the Bluetooth code: the connected flag written by
 * BluetoothMain and MyReceiver and read by sendData, the BluetoothMain instance, the connection
 * indicator view, and the start, temperature and humidity screens. BluetoothMain and MyReceiver
 * reach it by casting the application object, so it must be the app's Application class. The
 * reader thread and the receiver check the screen and indicator references for null before use, so
 * a null reference stops updates to that view.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.bluetooth;

import android.app.Application;
import android.widget.ImageView;

import com.fenlelia.desarrollo.bluetoothmdfree.main.HumedadActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.main.StartScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.main.TempActivity;

public class BluetoothState extends Application {

    /**
     * False until a connect succeeds or an ACL connected broadcast arrives; set false again on a
     * failed connect, disconnect, adapter off or disable.
     */
    private boolean isBluetoothConnected = false;
    private BluetoothMain BMain;
    private BluetoothState BState;
    /**
     * Switched between green and red images by MyReceiver on ACL connect and disconnect.
     */
    private ImageView indicator;


    private StartScreen startScreen;
    private TempActivity tempActivity;
    private HumedadActivity humActivity;



    private String id;
    private String name;
    private String value;
    private String message;





    public BluetoothState(){




    }


    public BluetoothState getBState() {
        return BState;
    }

    public void setBState(BluetoothState BState) {
        this.BState = BState;
    }

    public boolean isIsBluetoothConnected() {
        return isBluetoothConnected;
    }

    public void setIsBluetoothConnected(boolean isBluetoothConnected) {
        this.isBluetoothConnected = isBluetoothConnected;
    }

    public BluetoothMain getBMain() {
        return BMain;
    }

    public void setBMain(BluetoothMain BMain) {
        this.BMain = BMain;
    }

    public ImageView getIndicator() {
        return indicator;
    }

    public void setIndicator(ImageView indicator) {
        this.indicator = indicator;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public StartScreen getStartScreen() {
        return startScreen;
    }

    public void setStartScreen(StartScreen startScreen) {
        this.startScreen = startScreen;
    }

    public TempActivity getTempActivity() {
        return tempActivity;
    }

    public void setTempActivity(TempActivity tempActivity) {
        this.tempActivity = tempActivity;
    }

    public HumedadActivity getHumActivity() {
        return humActivity;
    }

    public void setHumActivity(HumedadActivity humActivity) {
        this.humActivity = humActivity;
    }
}
