/*
 * These tests launch the start screen and its dialogs under Robolectric and check which activity
 * each launch or click opens, using the class name of the next started intent. They also read the
 * shared preferences that the launches and buttons write. Together they trace how the launch count
 * and the DONT_SHOW flags decide between the subscribe dialog, the rate dialog and no dialog. Each
 * helper call builds a fresh activity, so repeated calls act as separate app launches.
 */
package com.fenlelia.desarrollo.bluetoothmdfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogGoToPro;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogRateApp;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogSubscribe;
import com.fenlelia.desarrollo.bluetoothmdfree.main.HumedadActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.main.LuzControlScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.main.SettingsActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.main.StartScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.main.TempActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The start screen and the dialogs that it and the light screen open. */
public class StartScreenTest extends RobolectricCase {

    /**
     * setup() runs the activity through create, start and resume, so each call counts as one more
     * launch in the rate-count checks.
     */
    private static StartScreen launch() {
        return Robolectric.buildActivity(StartScreen.class).setup().get();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so each
     * call reads one start. It returns null when nothing more was started, which the tests use to
     * assert that no dialog opened.
     */
    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startsInBluetoothStateShowingItsCardsThatOpenTheScreens() {
        StartScreen screen = launch();

        assertSame(screen, app().getStartScreen());
        assertEquals(R.drawable.conecting_state_red, imageOf((ImageView) screen.findViewById(R.id.indicatorImage)));
        // The subscribe dialog is consumed here, so the card clicks below each find their own
        // intent at the head of the queue. The launch count goes from 0 to 1.
        assertEquals(DialogSubscribe.class.getName(), nextStarted(screen));
        assertEquals(1, pref().getInt(Constants.RATE_APPER_COUNT, 0));

        // The two arrays are parallel: clicking cards[i] must start screens[i]. Each card's first
        // child is a label that must not be empty.
        int[] cards = {R.id.cardViewLuz, R.id.cardViewTemp, R.id.cardViewHum, R.id.cardViewSettings};
        Class<?>[] screens = {LuzControlScreen.class, TempActivity.class, HumedadActivity.class, SettingsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            CardView card = screen.findViewById(cards[i]);
            assertTrue(((TextView) card.getChildAt(0)).getText().length() > 0);
            card.performClick();
            assertEquals(screens[i].getName(), nextStarted(screen));
        }
        // The lock handler is called directly with a null view and only shows the in-development
        // toast.
        screen.onClickLock(null);
        assertEquals(screen.getString(R.string.in_development), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchesBluetoothOnAtStartOnlyWhenAsked() {
        // The shadow adapter starts disabled, and a launch turns it on only after
        // AUTO_ON_BLUETOOTH_CHECKED is stored as true.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        launch();
        assertFalse(adapter.isEnabled());

        pref().edit().putBoolean(Constants.AUTO_ON_BLUETOOTH_CHECKED, true).apply();
        launch();
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void subscribeDialogOpensOnEveryLaunchUntilNoThanks() {
        // Repeated launches keep opening the subscribe dialog; nothing but the flag below stops
        // it.
        assertEquals(DialogSubscribe.class.getName(), nextStarted(launch()));
        assertEquals(DialogSubscribe.class.getName(), nextStarted(launch()));

        DialogSubscribe dialog = Robolectric.buildActivity(DialogSubscribe.class).setup().get();
        // No thanks both closes the dialog and stores DONT_SHOW_SUBSCRIBE, after which a launch
        // starts nothing.
        dialog.findViewById(R.id.buttonNoMostrar).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(pref().getBoolean(Constants.DONT_SHOW_SUBSCRIBE, false));
        assertNull(nextStarted(launch()));
    }

    @Test
    public void subscribeImageFollowsTheLanguageAndOpensTheLink() {
        // The default locale is restored in finally so later tests don't run in the last language
        // tried.
        Locale before = Locale.getDefault();
        String[] languages = {"en", "es", "ru"};
        int[] images = {R.drawable.suscribete_en, R.drawable.suscribete_es, R.drawable.suscribete_ru};
        try {
            for (int i = 0; i < languages.length; i++) {
                Locale.setDefault(new Locale(languages[i]));
                DialogSubscribe dialog = Robolectric.buildActivity(DialogSubscribe.class).setup().get();
                assertEquals(images[i], imageOf((ImageButton) dialog.findViewById(R.id.buttonSubscribe)));
            }
        } finally {
            Locale.setDefault(before);
        }

        String link = app().getString(R.string.subscribe_link);
        browserFor(link);
        DialogSubscribe dialog = Robolectric.buildActivity(DialogSubscribe.class).setup().get();
        dialog.findViewById(R.id.buttonSubscribe).performClick();
        assertEquals(link, chosenLink(shadowOf(dialog).getNextStartedActivity()).toString());
        assertTrue(dialog.isFinishing());
        // Subscribing closes the dialog but leaves DONT_SHOW_SUBSCRIBE unset, so the dialog comes
        // back on the next launch.
        assertFalse(pref().getBoolean(Constants.DONT_SHOW_SUBSCRIBE, false));
    }

    @Test
    public void rateDialogOpensPastTenLaunchesWithSubscribeOffUntilNoThanks() {
        pref().edit().putInt(Constants.RATE_APPER_COUNT, 10).apply();
        assertEquals(DialogSubscribe.class.getName(), nextStarted(launch()));
        // The count is 11 now, but subscribe alerts are still on.
        assertEquals(DialogSubscribe.class.getName(), nextStarted(launch()));

        // Traced with the count reset to 10: the launch that raises it to 11 opens nothing, and
        // the one that raises it to 12 opens the rate dialog.
        pref().edit().putBoolean(Constants.DONT_SHOW_SUBSCRIBE, true).putInt(Constants.RATE_APPER_COUNT, 10).apply();
        assertNull(nextStarted(launch()));
        assertEquals(DialogRateApp.class.getName(), nextStarted(launch()));

        String link = app().getString(R.string.link);
        browserFor(link);
        DialogRateApp rate = Robolectric.buildActivity(DialogRateApp.class).setup().get();
        rate.findViewById(R.id.buttonSubscribe).performClick();
        assertEquals(link, chosenLink(shadowOf(rate).getNextStartedActivity()).toString());
        // Following the store link does not set DONT_SHOW_RATE, so only No thanks silences the
        // rate dialog.
        assertFalse(pref().getBoolean(Constants.DONT_SHOW_RATE, false));

        rate = Robolectric.buildActivity(DialogRateApp.class).setup().get();
        rate.findViewById(R.id.buttonNoMostrar).performClick();
        assertTrue(rate.isFinishing());
        assertTrue(pref().getBoolean(Constants.DONT_SHOW_RATE, false));
        // The count is already past the point where the rate dialog showed, so this null comes
        // from DONT_SHOW_RATE alone.
        assertNull(nextStarted(launch()));
    }

    @Test
    public void goToProOpensTheProStorePageAndNoThanksStopsSubscribeAlerts() {
        DialogGoToPro pro = Robolectric.buildActivity(DialogGoToPro.class).setup().get();
        pro.findViewById(R.id.buttonSubscribe).performClick();
        // Without an app for the link nothing starts, and the dialog still closes.
        assertNull(shadowOf(pro).getNextStartedActivity());
        assertTrue(pro.isFinishing());

        String link = "https://play.google.com/store/apps/details?id=com.fenlelia.desarrollo.btcontrol";
        browserFor(link);
        pro = Robolectric.buildActivity(DialogGoToPro.class).setup().get();
        pro.findViewById(R.id.buttonSubscribe).performClick();
        assertEquals(link, chosenLink(shadowOf(pro).getNextStartedActivity()).toString());

        pro = Robolectric.buildActivity(DialogGoToPro.class).setup().get();
        pro.findViewById(R.id.buttonNoMostrar).performClick();
        // The pro dialog's No thanks writes the same DONT_SHOW_SUBSCRIBE flag as the subscribe
        // dialog, not a flag of its own.
        assertTrue(pref().getBoolean(Constants.DONT_SHOW_SUBSCRIBE, false));
    }
}
