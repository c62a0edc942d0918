/*
 * Tests the app against Robolectric's shadow Bluetooth: a paired module at the shared MAC, a
 * socket whose input the test feeds with module frames, and an output sink that the test reads to
 * see what the app sent. Most tests connect through StartScreen's connect control, then check
 * screen texts and colours, toasts, the app's connected flag and the indicator image. feed returns
 * only once the app's reader thread has drained the stream, but screens update on the main looper,
 * so their texts are still awaited with waitFor. A frame such as "<23.5/30/45/60/1?2>" carries
 * temperature, its set point, humidity, its set point and two states.
 */
package com.fenlelia.desarrollo.bluetoothmdfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.fenlelia.desarrollo.bluetoothmdfree.main.HumedadActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.main.StartScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.main.TempActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Connecting to the module, its readings, set points, link broadcasts, and leaving the app. */
public class BluetoothTest extends RobolectricCase {

    /**
     * Set here once for each test; pair does not save the module to preferences, so it counts as
     * chosen only after saveModule or connect.
     */
    private BluetoothAdapter adapter;
    private BluetoothDevice module;
    /**
     * Both screens are set only by openReadingScreens; tests that skip it leave them null.
     */
    private TempActivity temp;
    private HumedadActivity hum;

    @Before
    public void pair() {
        module = pairModule();
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    private static String toast(int id) {
        return app().getString(id);
    }

    /** Writes bytes as the module does, and waits until the app's reader thread has read them. */
    private static void feed(String bytes) throws Exception {
        // An empty stream means the reader thread took every byte; if the app never reads, waitFor
        // fails after its 250 rounds.
        shadowOf(socket()).getInputStreamFeeder().write(bytes.getBytes(StandardCharsets.UTF_8));
        InputStream input = socket().getInputStream();
        waitFor(() -> available(input) == 0);
    }

    /** Connects and opens both reading screens. */
    private void openReadingScreens() throws Exception {
        connect();
        temp = Robolectric.buildActivity(TempActivity.class).setup().get();
        hum = Robolectric.buildActivity(HumedadActivity.class).setup().get();
    }

    /** The module's first frame, which comes in one read. */
    private void firstReading() throws Exception {
        feed("<23.5/30/45/60/1?2>");
        waitFor(() -> hum.getTextTemp().getText().toString().equals("45%"));
    }

    private static void assertNothingSent() throws Exception {
        // The pause gives the app's threads time to write; the check can only show that nothing
        // arrived within 300 ms.
        Thread.sleep(300);
        assertEquals(0, available(shadowOf(socket()).getOutputStreamSink()));
    }

    @Test
    public void connectsToTheSavedModule() throws Exception {
        connect();

        assertTrue(app().isIsBluetoothConnected());
        assertTrue(socket().isConnected());
        waitFor(() -> toast(R.string.connected).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void connectFailsWithoutModuleAdapterOrWorkingSocket() throws Exception {
        // Nothing is saved yet, so the first attempt stops at no_selected_bluetooth with the
        // indicator red.
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        start.onClickConnect(null);
        assertEquals(toast(R.string.no_selected_bluetooth), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.conecting_state_red, indicatorOf(start));

        shadowOf(adapter).setEnabled(false);
        start.onClickConnect(null);
        assertEquals(toast(R.string.take_on_bluetooth), ShadowToast.getTextOfLatestToast());

        shadowOf(adapter).setEnabled(true);
        saveModule();
        module.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // its connect fails
        start.onClickConnect(null);
        // A failed connect must leave the flag false and no reader thread behind.
        waitFor(() -> toast(R.string.no_conected).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app().isIsBluetoothConnected());
        assertNull(app().getBMain().getMyBluetoothThread());
        assertEquals(R.drawable.conecting_state_red, indicatorOf(start));
    }

    @Test
    public void screensShowTheModulesReadingsAndStates() throws Exception {
        openReadingScreens();
        firstReading();
        // Temperatures are shown with a "Cº" suffix and humidity with "%": 23.5 and 30 here, and
        // 60 for the humidity set point.
        assertEquals("23.5Cº", temp.getTextTemp().getText().toString());
        assertEquals("30Cº", temp.getTextSetTemp().getText().toString());
        assertEquals("60%", hum.getTextSetTemp().getText().toString());

        // Bytes before '<' are dropped, and a frame may come in two reads.
        // State 1 shows red, 2 yellow (humidity 1, temperature 2 here).
        feed("x<24.0/30/4");
        feed("6/60/1?2>");
        waitFor(() -> hum.getTextTemp().getText().toString().equals("46%"));
        assertEquals("24.0Cº", temp.getTextTemp().getText().toString());
        assertEquals(temp.getColor(R.color.amarillo), temp.getTextSetTemp().getCurrentTextColor());
        assertEquals(hum.getColor(R.color.rojo), hum.getTextSetTemp().getCurrentTextColor());

        // While the user sets a limit it blinks, and readings leave it alone until "<done>".
        temp.onClickTempUp(null);
        // A false stop flag means the set point is blinking after the tap.
        assertFalse(temp.isStop_set_anim());
        feed("<25.0/30/46/60/1?2>");
        waitFor(() -> temp.getTextTemp().getText().toString().equals("25.0Cº"));
        // The set point shows 31, the user's 30 plus one, not the frame's 30, because frames leave
        // it alone while it blinks.
        assertEquals("31Cº", temp.getTextSetTemp().getText().toString());
        feed("<done>");
        waitFor(temp::isStop_set_anim);
        feed("<26.0/30/46/60/1?2>");
        waitFor(() -> temp.getTextTemp().getText().toString().equals("26.0Cº"));
        // After "<done>" frames overwrite the set point again, so it returns to the module's 30.
        assertEquals("30Cº", temp.getTextSetTemp().getText().toString());
    }

    @Test
    public void setPointsAreSentToTheModuleWithinTheirBounds() throws Exception {
        openReadingScreens();
        temp.onClickSaveButton(null);
        hum.onClickSaveButton(null);
        assertNothingSent(); // no set point before the module has sent one
        firstReading();

        temp.onClickTempUp(null);
        temp.onClickTempUp(null);
        temp.onClickTempDown(null);
        temp.onClickSaveButton(null);
        // Up, up, down from the module's 30 gives 31, sent as the five bytes "<t31>".
        assertEquals("<t31>", sent(5));
        temp.onClickLimitText(null);
        // The limit control sends one bare byte with no frame markers: "-" from the temperature
        // screen, "+" from the humidity one.
        assertEquals("-", sent(1));

        hum.onClickTempDown(null);
        hum.onClickSaveButton(null);
        // One step down from the module's 60 gives 59, sent as "<h59>".
        assertEquals("<h59>", sent(5));
        hum.onClickLimitText(null);
        assertEquals("+", sent(1));

        // Bounds: at 149 the up control leaves the value alone, and at 1 the down control does.
        temp.getTextSetTemp().setText("149Cº");
        temp.onClickTempUp(null);
        assertEquals("149Cº", temp.getTextSetTemp().getText().toString());
        temp.getTextSetTemp().setText("1Cº");
        temp.onClickTempDown(null);
        assertEquals("1Cº", temp.getTextSetTemp().getText().toString());
    }

    @Test
    public void broadcastsFollowTheLinkAndAutoConnect() throws Exception {
        StartScreen start = connect();
        TempActivity temp = Robolectric.buildActivity(TempActivity.class).setup().get();

        // A link drop for the module turns the open screen's indicator red and clears the flag;
        // from then on the limit control sends nothing.
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, module));
        waitFor(() -> indicatorOf(temp) == R.drawable.conecting_state_red);
        assertFalse(app().isIsBluetoothConnected());
        temp.onClickLimitText(null);
        assertNothingSent();

        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, module));
        waitFor(() -> indicatorOf(temp) == R.drawable.conecting_state_green);
        assertTrue(app().isIsBluetoothConnected());

        // With no indicator registered, the link broadcasts must still switch the flag both ways.
        app().setIndicator(null); // no screen's indicator registered
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, module));
        waitFor(() -> !app().isIsBluetoothConnected());
        app().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, module));
        waitFor(() -> app().isIsBluetoothConnected());

        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        waitFor(() -> !app().isIsBluetoothConnected());
        endReaderThread(); // the adapter going off breaks the link

        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // Adapter back on with auto connection off: a toast shows, and the sleep and idle let any
        // late connect land before the flag is checked.
        app().sendBroadcast(on);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        Thread.sleep(300);
        idle();
        assertFalse(app().isIsBluetoothConnected());

        // With AUTO_CONNECTION_CHECKED set, the same STATE_ON broadcast reconnects to the saved
        // module and the start screen's indicator turns green.
        pref().edit().putBoolean(Constants.AUTO_CONNECTION_CHECKED, true).apply();
        app().sendBroadcast(on);
        waitFor(() -> app().isIsBluetoothConnected());
        waitFor(() -> indicatorOf(start) == R.drawable.conecting_state_green);
    }

    @Test
    public void leavingTheStartScreenClosesTheLinkAndSwitchesBluetoothOff() throws Exception {
        saveModule();
        ActivityController<StartScreen> controller = Robolectric.buildActivity(StartScreen.class).setup();
        controller.get().onClickConnect(null);
        waitFor(() -> app().isIsBluetoothConnected());

        // Destroying the start screen must close the socket, switch the adapter off and clear the
        // flag.
        controller.pause().stop().destroy();
        assertFalse(socket().isConnected());
        assertFalse(adapter.isEnabled());
        assertFalse(app().isIsBluetoothConnected());
    }
}
