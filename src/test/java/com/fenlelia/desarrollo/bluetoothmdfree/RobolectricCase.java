package com.fenlelia.desarrollo.bluetoothmdfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.main.StartScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the app's state, and waits for the app's own threads. Frames are drawn
 * only as the clock moves, so that the app's endless blink loops let the looper go idle.
 */
@RunWith(RobolectricTestRunner.class)
abstract class RobolectricCase {

    /** What one of the app's threads threw and did not catch: on a phone, that ends the app. */
    private static final AtomicReference<Throwable> crash = new AtomicReference<>();
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void drawFramesOnlyAsTheClockMoves() {
        ShadowChoreographer.setPaused(true);
        crash.set(null);
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.compareAndSet(null, e));
    }

    @After
    public void noThreadCrashed() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(crash.get());
    }

    /** Ends the reader thread, as the link breaking does, so it reads nothing of the next test. */
    @After
    public void endReaderThread() {
        if (app().getBMain() != null && app().getBMain().getMyBluetoothThread() != null) {
            app().getBMain().getMyBluetoothThread().interrupt();
        }
    }

    static BluetoothState app() {
        return (BluetoothState) RuntimeEnvironment.getApplication();
    }

    static SharedPreferences pref() {
        return app().getSharedPreferences(Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /** Runs the main looper for one frame: what a pending layout holds back runs after it. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, while the app's threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets every queued AsyncTask finish, with the work that each posts back, twice over. */
    static void settleTasks() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            idle();
        }
    }

    static final String MAC = "00:11:22:33:44:55";

    /** Switches Bluetooth on and pairs the module: the device at MAC, with a name. */
    static BluetoothDevice pairModule() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice module = adapter.getRemoteDevice(MAC);
        shadowOf(module).setName("Module");
        return module;
    }

    static void saveModule() {
        pref().edit().putString(Constants.BLUETOOTH_DIVICE_MAC, MAC)
                .putString(Constants.BLUETOOTH_DIVICE_NAME, "Module").apply();
    }

    /** Saves the module and connects from the start screen's connect control, as the user does. */
    static StartScreen connect() throws InterruptedException {
        saveModule();
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
        start.onClickConnect(null);
        waitFor(() -> indicatorOf(start) == R.drawable.conecting_state_green);
        return start;
    }

    static BluetoothSocket socket() {
        return app().getBMain().getBtSocket();
    }

    static int available(InputStream stream) {
        try {
            return stream.available();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for what the app sends to the module. */
    static String sent(int length) throws Exception {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        waitFor(() -> available(sink) >= length);
        byte[] bytes = new byte[length];
        assertEquals(length, sink.read(bytes));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    static int indicatorOf(Activity screen) {
        return imageOf((ImageView) screen.findViewById(R.id.indicatorImage));
    }

    static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Gives the link a browser, so that the app's resolveActivity check finds one. */
    static void browserFor(String url) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /** The link that a chooser started by the app opens. */
    static Uri chosenLink(Intent chooser) {
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
    }
}
