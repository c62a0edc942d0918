/*
 * Tests the settings list by tapping rows by position: 1 chooses the module among paired devices,
 * 2 toggles auto connection and 3 opens the app link. Paired devices come from the shadow adapter,
 * and results are read back from preferences, toasts, check marks and started intents. Every test
 * opens settings through settings(), so a StartScreen is built first each time.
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
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogSetModuleB;
import com.fenlelia.desarrollo.bluetoothmdfree.main.SettingsActivity;
import com.fenlelia.desarrollo.bluetoothmdfree.main.StartScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

/** The settings rows: the module, auto connection and the app link. */
public class SettingsTest extends RobolectricCase {

    /**
     * A second paired device, so the dialog has a row that is not the saved module.
     */
    private static final String OTHER_MAC = "66:77:88:99:AA:BB";

    /** Opens settings from the start screen (its subscribe alerts off), which creates the BluetoothMain. */
    private static SettingsActivity settings() {
        pref().edit().putBoolean(Constants.DONT_SHOW_SUBSCRIBE, true).apply();
        Robolectric.buildActivity(StartScreen.class).setup();
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static ListView tapRow(SettingsActivity settings, int row) {
        ListView list = settings.findViewById(R.id.listViewSettings);
        // populateItems lays the rows out so performItemClick can reach them; the list is returned
        // so callers can read its rows' check marks.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(row);
        return list;
    }

    @Test
    public void choosesTheModuleAmongThePairedDevices() {
        BluetoothDevice module = pairModule();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice other = adapter.getRemoteDevice(OTHER_MAC);
        shadowOf(other).setName("Other");
        // The two devices are then found by their text, so the test does not rely on the order the
        // dialog shows them in.
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        paired.add(module);
        paired.add(other);
        shadowOf(adapter).setBondedDevices(paired);
        saveModule();

        SettingsActivity settings = settings();
        tapRow(settings, 1);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DialogSetModuleB.class.getName(), next.getComponent().getClassName());

        DialogSetModuleB dialog = Robolectric.buildActivity(DialogSetModuleB.class, next).setup().get();
        ListView list = dialog.findViewById(R.id.listContextMenuItem);
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        int saved = shadowOf(list).findIndexOfItemContainingText("Module");
        int tapped = shadowOf(list).findIndexOfItemContainingText("Other");
        // The saved module's row is checked on opening, and the other is not.
        assertTrue(((CheckedTextView) list.getChildAt(saved)).isChecked());
        assertFalse(((CheckedTextView) list.getChildAt(tapped)).isChecked());
        // A row recycled for another module shows that module's check.
        ListAdapter modules = list.getAdapter();
        // Passing the saved row as the view to reuse: each call must set the check from the module
        // asked for, not keep the old row's state.
        View row = modules.getView(saved, null, list);
        assertFalse(((CheckedTextView) modules.getView(tapped, row, list)).isChecked());
        assertTrue(((CheckedTextView) modules.getView(saved, row, list)).isChecked());

        // Tapping a device saves both its MAC and its name, toasts the name and closes the dialog.
        shadowOf(list).performItemClick(tapped);
        assertEquals(OTHER_MAC, pref().getString(Constants.BLUETOOTH_DIVICE_MAC, null));
        assertEquals("Other", pref().getString(Constants.BLUETOOTH_DIVICE_NAME, null));
        assertEquals(dialog.getString(R.string.guardado) + " name: Other", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void withBluetoothOffTheModuleRowAsksToSwitchItOn() {
        // pairModule is not called here, so the adapter stays off; row 1 starts nothing and asks
        // for Bluetooth instead.
        SettingsActivity settings = settings();
        tapRow(settings, 1);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.take_on_bluetooth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoConnectionRowTogglesThePreferenceAndItsCheckMark() {
        SettingsActivity settings = settings();
        ListView list = tapRow(settings, 2);
        // The same view is checked after both taps, so each toggle updates the row already shown,
        // as well as the preference.
        CheckedTextView check = (CheckedTextView) list.getChildAt(2);
        assertTrue(pref().getBoolean(Constants.AUTO_CONNECTION_CHECKED, false));
        assertTrue(check.isChecked());

        tapRow(settings, 2);
        assertFalse(pref().getBoolean(Constants.AUTO_CONNECTION_CHECKED, true));
        assertFalse(check.isChecked());
    }

    @Test
    @Config(qualifiers = "h160dp") // a short window, as in split screen
    public void rowsKeepTheirOwnLayoutWhenTheListScrolls() {
        SettingsActivity settings = settings();
        ListView list = settings.findViewById(R.id.listViewSettings);
        idle();
        // The first row's height after layout; scrolling half a row at a time leaves rows partly
        // shown, so views are reused at every step.
        int row = list.getChildAt(0).getHeight();
        String[] rows = settings.getResources().getStringArray(R.array.settings_array);
        while (list.getLastVisiblePosition() < rows.length - 1) {
            list.scrollListBy(row / 2);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                int position = list.getFirstVisiblePosition() + i;
                // Each visible row must show the settings_array text for its own position, not
                // text left over from a reused view.
                assertEquals(rows[position], ((TextView) list.getChildAt(i)).getText().toString());
            }
        }
    }

    @Test
    public void appLinkRowOpensTheLinkThroughAChooser() {
        SettingsActivity settings = settings();
        // With no app registered for the link, resolveActivity finds nothing and no activity
        // starts.
        tapRow(settings, 3);
        assertNull(shadowOf(settings).getNextStartedActivity());

        String link = settings.getString(R.string.link);
        browserFor(link);
        tapRow(settings, 3);
        // Once a browser is registered, the tap starts a chooser whose wrapped intent carries the
        // link.
        assertEquals(link, chosenLink(shadowOf(settings).getNextStartedActivity()).toString());
    }
}
