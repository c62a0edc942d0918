/*
 * Manages one RFCOMM link to a device whose address is stored in shared preferences: it turns the
 * adapter on, connects a socket and hands it to an inner reader thread that assembles '<...>'
 * frames from the byte stream. Each complete frame is parsed into temperature and humidity
 * readings, limits and state characters, which are written to this object's fields and shown on
 * the temperature and humidity screens held by the BluetoothState application object, on their UI
 * threads. The connected flag in that application object is shared with the broadcast receiver and
 * gates sendData. getMyBluetoothThread returns null until blotooth_connect has connected once.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothMain {

    /**
     * Application object, cast in the constructor, so the app's Application class must be
     * BluetoothState; it holds the connected flag and the screen references that the reader
     * updates.
     */
    private BluetoothState bState;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord in blotooth_connect.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Null when the device has no Bluetooth adapter; every method here that calls on it checks for
     * null first.
     */
    private BluetoothAdapter btAdapter=null;
    /**
     * Holds the last socket created by blotooth_connect, also after a failed connect has closed
     * it.
     */
    private BluetoothSocket btSocket=null;
    private BluetoothDevice deviceB;
    /**
     * Loop flag of the reader thread: set true when run starts, cleared on a read error or by
     * closeConnection.
     */
    private boolean runingBluetooth=false;
    private Activity activity;
    /**
     * Written by getTempAndHum on a UI thread from the latest frame, then read by the same
     * runnable to fill the screens.
     */
    private String temp;
    private String hum;
    /**
     * '1' selects red and '2' yellow colouring; both keep their previous value across "done"
     * frames.
     */
    private char stateTemp;
    private char stateHum;
    //Bluetooth Thread

    private MyBluetoothThread myBluetoothThread;

    private static BluetoothMain bluetoothMain;

    private String limitTemp,limitHum,textPur;

    private SharedPreferences pref;
    private float ohmResult = 0.0f;
    private int secure_sent_count = 0;
    private final int secure_sent_max_count = 3;



    /**
     * The default adapter is taken once here and may be null; createAdapter fetches it again.
     */
    public  BluetoothMain(Activity activity){
        this.activity =activity;
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        bState = (BluetoothState)activity.getApplication();

    }



    /**
     * Turns the adapter on without a user prompt when it is off and leaves an enabled one alone.
     * enable() is asynchronous, so the ON state arrives later as an ACTION_STATE_CHANGED
     * broadcast; only the missing-adapter case shows a toast.
     */
    public  void enableBlootooth (){

        if (btAdapter != null){

                if (!btAdapter.isEnabled()){
                    try {
                        btAdapter.enable();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

        }else {

            Toast.makeText(activity,"Device not found",Toast.LENGTH_LONG).show();
        }


    }



    // Parses "temp/limitTemp/hum/limitHum/stateHum?stateTemp"
    private void getTempAndHum (String textToExtrac ){
        // Example: "23/25/60/70/1?2" gives temp "23", limitTemp "25", hum "60", limitHum "70",
        // then rest "1?2" gives stateHum '1' and stateTemp '2'. With fewer than four '/', indexOf
        // returns -1 and substring throws StringIndexOutOfBoundsException; a rest shorter than
        // three characters makes charAt throw.
        int separator = textToExtrac.indexOf("/");
        temp = textToExtrac.substring(0,separator);
        String rest = textToExtrac.substring(separator+1);
        separator = rest.indexOf("/");
        limitTemp = rest.substring(0,separator);
        rest = rest.substring(separator+1);
        separator = rest.indexOf("/");
        hum = rest.substring(0,separator);
        rest = rest.substring(separator+1);
        separator = rest.indexOf("/");
        limitHum = rest.substring(0,separator);

        // Past the fourth '/', the two state characters stand at 0 and 2, with one separator
        // character between them.
        rest = rest.substring(separator+1);

        stateHum = rest.charAt(0);
        stateTemp = rest.charAt(2);

    }






    /**
     * Reads the chosen MAC from preferences, connects an RFCOMM socket to it and starts the reader
     * thread. Every toast goes through runOnUiThread, which lets the method run on a worker thread
     * while connect() blocks.
     */
    public void blotooth_connect() {
        if (btAdapter != null) {

            pref = activity.getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);
            String adress_Bluetooth =pref.getString(Constants.BLUETOOTH_DIVICE_MAC,"vacio");
            // "vacio" is the default when no address was stored, and "0" is also treated as no
            // selection; both clear the connected flag and return before any socket work.
            if ((adress_Bluetooth.equals("vacio")) | (adress_Bluetooth.equals("0"))){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,activity.getResources().getString(R.string.no_selected_bluetooth),Toast.LENGTH_LONG).show();
                    }
                });
                bState.setIsBluetoothConnected(false);
                return;

            }else {

                deviceB = btAdapter.getRemoteDevice(adress_Bluetooth);}
            //get device on remote date

            if ((deviceB != null)&&(deviceB.getName()!=null)) {

                // A failure here only shows a toast; the null check below decides whether connect
                // is tried.
                try {
                    //try create connection
                    btSocket = deviceB.createRfcommSocketToServiceRecord(MY_UUID);


                }catch (IOException e){

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,activity.getResources().getString(R.string.no_conected),Toast.LENGTH_LONG).show();
                        }
                    });

                }
                //avoid kill device studing conection
                btAdapter.cancelDiscovery();
                //try socket connect
                if (btSocket!=null){
                    try {
                        // Blocks until the link is up or an IOException is thrown.
                        btSocket.connect();
                        bState.setIsBluetoothConnected(true);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,activity.getResources().getString(R.string.connected),Toast.LENGTH_LONG).show();
                            }
                        });


                        // Streams must be opened before start(), because run reads inputStream
                        // from its first pass.
                        myBluetoothThread = new MyBluetoothThread(btSocket);
                        myBluetoothThread.openBluetoothStreamsChannel();
                        myBluetoothThread.start();

                    }catch (IOException e){
                        bState.setIsBluetoothConnected(false);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,activity.getResources().getString(R.string.no_conected),Toast.LENGTH_LONG).show();
                            }
                        });

                        // Releases the socket whose connect failed; a close error only shows a
                        // toast.
                        try {
                            btSocket.close();
                            bState.setIsBluetoothConnected(false);
                        }catch (IOException e1){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity,"Errore closing socket",Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }

            }else  {

                // Reached when the address yields no device or the device reports no name.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"Can't found bt device",Toast.LENGTH_LONG).show();
                    }
                });

            }



        }


    }



    /**
     * Turns the adapter off and clears the connected flag, only when it is on; the reader thread
     * is not stopped here.
     */
    public void blootoothDisable (){
        if (btAdapter != null) {
            //if bluetooth is enable
            if (btAdapter.isEnabled()) {
                btAdapter.disable();
                bState.setIsBluetoothConnected(false);
            }

        }
    }

    /**
     * Closes the socket without clearing the connected flag or btSocket; a read blocked in the
     * reader thread then fails with IOException, which ends its loop.
     */
    public void closeBluetoothSocket (){
        if (btSocket != null){
            try {
                btSocket.close();
            }catch (IOException e){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"Errore closing socket",Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

    }

    public BluetoothSocket getBtSocket() {
        return btSocket;
    }

    public BluetoothAdapter getBtAdapter() {
        return btAdapter;
    }

    public  void createAdapter (){
        btAdapter =  BluetoothAdapter.getDefaultAdapter();
    }


    public MyBluetoothThread getMyBluetoothThread() {
        return myBluetoothThread;
    }

    public float getOhmResult() {
        return ohmResult;
    }

    /**
     * Reader bound to one connected socket; it also owns the output stream that sendData writes
     * to.
     */
    public class MyBluetoothThread extends Thread{

        private BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;
        private  int stringCount;
        private  String message;
        /**
         * Frame being assembled; it is either empty or starts with '<', because every append is
         * followed by deleting what precedes the first '<'.
         */
        private StringBuilder mStringBuilder;
        private int stringCountLimit = 8;



        public MyBluetoothThread (BluetoothSocket socket){
            this.socket =socket;
            this.mStringBuilder = new StringBuilder();



        }


        /**
         * Each pass reads up to 256 bytes, adds them to the builder, and once both '<' and '>' are
         * present publishes the text between them to the screens. Example: chunks "xx<23/2" and
         * "5/60/70/1?2>yy" leave the builder as "<23/2", then "<23/25/60/70/1?2>yy", and the frame
         * is "23/25/60/70/1?2".
         */
        @Override
        public void run() {
            //enable bt data read
            runingBluetooth = true;

            while (runingBluetooth){

                byte[] buffer = new byte[256];  // buffer store for the stream
                int bytes; // bytes returned from read()


                try {
                    // Blocks until data arrives; one chunk may hold part of a frame or more than
                    // one.
                    bytes = inputStream.read(buffer);             // Get number of bytes and message in "buffer"
                    // -1 means the module closed the stream, which ends the loop like a read error.
                    if (bytes < 0) throw new IOException("stream closed");
                    // Bytes are decoded with the platform default charset.
                    message = new String(buffer, 0, bytes);

                    // Chunks are kept only once a '<' has been seen. A chunk is appended when the
                    // builder already holds a '<' or when the chunk contains one itself; chunks
                    // read before any '<' are discarded, and so are the bytes before the first '<'.
                    if (((mStringBuilder.toString().contains("<"))) || (message.contains("<") && ((!mStringBuilder.toString().contains("<"))))) {

                        mStringBuilder.append(message);
                        // Cuts everything before the first '<'; when the builder already started
                        // with '<' this deletes nothing.
                        mStringBuilder.delete(0, mStringBuilder.indexOf("<"));

                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // The loop ends after this pass; the frame check below still runs once on what
                    // the builder holds.
                    runingBluetooth = false;
                }
                //End read bluetooth data





                if (((mStringBuilder.toString().contains("<")) && (mStringBuilder.toString().contains(">")))){

                    // A partial frame with no '>' yet stays in the builder and grows with the next
                    // chunk.
                    if (mStringBuilder.toString().charAt(0) == '<') {

                        String buffered = mStringBuilder.toString();
                        int start = buffered.indexOf("<");
                        int end = buffered.indexOf(">");
                        // start is 0 here, so the frame is everything from index 1 up to the first
                        // '>'.
                        textPur = buffered.substring(start + 1, end);
                        // The runnables keep this frame, since the next read replaces textPur.
                        final String frame = textPur;
                        //TEMPERATURE
                        if (bState.getTempActivity() != null) {
                            // Parsing and view updates run on the screen's UI thread, so temp, hum
                            // and the state fields are written there, not on this reader thread.
                            bState.getTempActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // "done" carries no readings, so it keeps the last state.
                                    if (!frame.equals("done")) getTempAndHum(frame);

                                    //TEXT SET TEMPERATURE COLOR CHANGE

                                    if (stateTemp == '1') {
                                        // Red for state '1', yellow for '2'; any other character
                                        // leaves the colours as they are.
                                        bState.getTempActivity().getTextSetTemp().setBackgroundResource(R.drawable.list_item_context_background_red);
                                        bState.getTempActivity().getTextSetTemp().setTextColor(bState.getTempActivity().getResources().getColor(R.color.rojo));
                                    } else
                                    if (stateTemp == '2') {
                                        bState.getTempActivity().getTextSetTemp().setBackgroundResource(R.drawable.list_item_context_background_yellow);
                                        bState.getTempActivity().getTextSetTemp().setTextColor(bState.getTempActivity().getResources().getColor(R.color.amarillo));
                                    }


                                    // "done" carries no readings, so it only stops the set-point
                                    // animation. Any other payload was parsed as a reading above.
                                    if (frame.equals("done")) {
                                        // Sets the flag that the branch below checks before it
                                        // overwrites the limit text.
                                        bState.getTempActivity().setStop_set_anim(true);
                                    } else {


                                        String temperatureText = temp + "Cº";
                                        String limiteText = limitTemp + "Cº";
                                        bState.getTempActivity().getTextTemp().setText(temperatureText);

                                        // The limit label is rewritten only once its animation is
                                        // stopped, which a "done" frame does.
                                        if (bState.getTempActivity().isStop_set_anim()) {
                                            bState.getTempActivity().getTextSetTemp().setText(limiteText);
                                        }
                                    }
                                }
                            });
                        }

                        //HUMIDY
                        if (bState.getHumActivity() != null) {
                           // Both runnables parse the same frame, so the fields end with the same
                           // values whichever runs first.
                           bState.getHumActivity().runOnUiThread(new Runnable() {
                               @Override
                               public void run() {

                                   if (!frame.equals("done")) getTempAndHum(frame);
                                   if (stateHum == '1') {
                                       bState.getHumActivity().getTextSetTemp().setBackgroundResource(R.drawable.list_item_context_background_red);
                                       bState.getHumActivity().getTextSetTemp().setTextColor(bState.getHumActivity().getResources().getColor(R.color.rojo));
                                   } else
                                   if (stateHum == '2') {
                                       bState.getHumActivity().getTextSetTemp().setBackgroundResource(R.drawable.list_item_context_background_yellow);
                                       bState.getHumActivity().getTextSetTemp().setTextColor(bState.getHumActivity().getResources().getColor(R.color.amarillo));
                                   }

                                   if (frame.equals("done")) {
                                       bState.getHumActivity().setStop_set_anim(true);
                                   } else {

                                       String humidityText = hum + "%";
                                       String limitHumText = limitHum + "%";
                                       // On this screen too, getTextTemp shows the reading and
                                       // getTextSetTemp the limit.
                                       bState.getHumActivity().getTextTemp().setText(humidityText);

                                       if (bState.getHumActivity().isStop_set_anim()) {
                                           bState.getHumActivity().getTextSetTemp().setText(limitHumText);
                                       }

                                   }
                               }
                           });
                        }


                        // Clearing the builder drops any bytes after '>' that came in the same
                        // chunk.
                        stringCount = 0;
                        mStringBuilder.setLength(0);
                    }

                }






            }
        }


        /**
         * Clears the loop flag before closing, so the reader stops once its blocked read fails;
         * nulling the fields makes later sendData calls write nothing. The connected flag in
         * BluetoothState is left unchanged.
         */
        public void closeConnection(){
            if (socket !=null){
                try {
                    runingBluetooth =false;

                    socket.close();


                }catch (IOException e){
                    e.printStackTrace();
                }
                socket = null;

                if (inputStream !=null){

                    try {
                        inputStream.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                inputStream = null;

                if (outputStream !=null){

                    try {
                        outputStream.close();
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                outputStream = null;

            }


        }

        /**
         * An IOException is ignored and leaves the streams null, so sendData then writes nothing.
         */
        public void openBluetoothStreamsChannel (){
            if (socket !=null){
                try {
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                }catch (IOException e){

                }
            }
        }

        /**
         * Writes the message bytes on a new thread for each call, so the caller never blocks on
         * the socket. Nothing is sent while the connected flag is false or the socket or stream is
         * null, and write errors are only printed.
         */
        public void sendData(final String message){

            new Thread(new Runnable() {
                @Override
                public void run() {

                    if (bState.isIsBluetoothConnected()) {
                        byte[] msgBuffer = message.getBytes();

                        if (socket != null) {
                            if (outputStream != null) {
                                try {
                                    outputStream.write(msgBuffer);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }).start();


        }




    }





}
