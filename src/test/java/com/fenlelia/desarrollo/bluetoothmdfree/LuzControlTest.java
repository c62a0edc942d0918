/*
 * Drives LuzControlScreen through its own views and the long-press dialog, while InsertTask does
 * the SQLite work on AsyncTask's serial executor. Each action is followed by settleTasks, so that
 * tasks and what they post back have finished before anything is asserted. names() turns the
 * screen's list into "name=value" strings, so the order and content of rows compare as one list.
 * The add button opens the edit form on one tap and saves it on the next.
 */
package com.fenlelia.desarrollo.bluetoothmdfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.database.AdapterListItemClass;
import com.fenlelia.desarrollo.bluetoothmdfree.database.InsertTask;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogGoToPro;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogLongClickItem;
import com.fenlelia.desarrollo.bluetoothmdfree.main.LuzControlScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.main.StartScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The user's light buttons, kept in SQLite: add, send, edit and delete. */
public class LuzControlTest extends RobolectricCase {

    /**
     * Kept so tests can pause and resume the screen, as leaving for the dialog and coming back
     * does.
     */
    private ActivityController<LuzControlScreen> controller;
    private LuzControlScreen screen;

    /** Opens the light screen from the start screen (subscribe alerts off), and lets it read. */
    private void open() throws Exception {
        pref().edit().putBoolean(Constants.DONT_SHOW_SUBSCRIBE, true).apply();
        // Building StartScreen creates the BluetoothMain; after connect one already exists, so it
        // is not built twice.
        if (app().getBMain() == null) {
            Robolectric.buildActivity(StartScreen.class).setup();
        }
        controller = Robolectric.buildActivity(LuzControlScreen.class).setup();
        screen = controller.get();
        settleTasks();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (AdapterListItemClass item : screen.getListItemArray()) {
            names.add(item.getName() + "=" + item.getValue());
        }
        return names;
    }

    /** Add, fill the form, save: as the user does with the two buttons. */
    private void add(String name, String value) throws Exception {
        // The first tap opens the form and the second, further down, saves it.
        screen.findViewById(R.id.fButtonAdd).performClick();
        assertTrue(shown(R.id.layoutEdit));
        ((EditText) screen.findViewById(R.id.editTextName)).setText(name);
        ((EditText) screen.findViewById(R.id.editTextValue)).setText(value);
        screen.findViewById(R.id.fButtonAdd).performClick();
        settleTasks();
    }

    /** Long press on a row and pick from the menu, then come back to the light screen. */
    private void longPress(int row, int choice) throws Exception {
        ListView list = screen.findViewById(R.id.listView);
        // The listener is called directly with a null view and the row number as both position and
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogLongClickItem.class.getName(), menu.getComponent().getClassName());
        // Pausing mirrors the screen going behind the dialog; on resume the screen acts on the
        // choice made there.
        controller.pause();
        DialogLongClickItem dialog = Robolectric.buildActivity(DialogLongClickItem.class, menu).setup().get();
        ListView items = dialog.findViewById(R.id.listContextMenuItem);
        shadowOf(items).populateItems();
        // Three entries, used here as 0 delete, 1 edit and 2 cancel.
        assertEquals(3, items.getCount());
        shadowOf(items).performItemClick(choice);
        assertTrue(dialog.isFinishing());
        controller.resume();
        settleTasks();
    }

    @Test
    public void addsButtonsWithANameAndAValue() throws Exception {
        open();
        assertTrue(shown(R.id.textEmpty));

        add("Lamp", "L1");
        assertEquals(screen.getString(R.string.salvado), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Lamp=L1"), names());
        assertTrue(!shown(R.id.textEmpty) && !shown(R.id.layoutEdit) && shown(R.id.listView));

        // A blank value is refused with a toast, and the list keeps its single row.
        add("Fan", "");
        assertEquals(screen.getString(R.string.empty_edit_text), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Lamp=L1"), names());
    }

    @Test
    public void pastFourButtonsAddOffersTheProVersion() throws Exception {
        open();
        // Four buttons fill this version; a fifth tap on add opens DialogGoToPro and leaves the
        // form closed.
        for (int i = 1; i <= 4; i++) {
            add("B" + i, "v" + i);
        }
        assertEquals(4, names().size());

        screen.findViewById(R.id.fButtonAdd).performClick();
        assertEquals(DialogGoToPro.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!shown(R.id.layoutEdit));
    }

    @Test
    public void aTappedButtonSendsItsValueToTheModule() throws Exception {
        // Pairing and connecting come before open, so open finds the BluetoothMain and its socket
        // already there.
        pairModule();
        connect();
        open();
        add("Lamp", "L1");

        ListView list = screen.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        waitFor(() -> shown(R.id.button_on_layout) && !shown(R.id.layoutListView));
        assertEquals("Lamp", ((TextView) screen.findViewById(R.id.textCurrentButton)).getText().toString());

        screen.findViewById(R.id.buttonOn).performClick();
        // The tapped button's value goes out as it stands: the two bytes "L1", with no frame
        // markers.
        assertEquals("L1", sent(2));

        screen.findViewById(R.id.buttonBack).performClick();
        waitFor(() -> shown(R.id.layoutListView) && !shown(R.id.button_on_layout));
    }

    @Test
    public void longPressEditsCancelsOrDeletesOnce() throws Exception {
        open();
        add("A", "1");
        add("B", "2");

        longPress(0, 1); // edit
        assertTrue(shown(R.id.layoutEdit));
        assertEquals("A", ((EditText) screen.findViewById(R.id.editTextName)).getText().toString());
        assertEquals("1", ((EditText) screen.findViewById(R.id.editTextValue)).getText().toString());
        ((EditText) screen.findViewById(R.id.editTextValue)).setText("11");
        screen.findViewById(R.id.fButtonAdd).performClick();
        settleTasks();
        assertEquals(List.of("A=11", "B=2"), names());

        longPress(0, 2); // cancel
        assertEquals(List.of("A=11", "B=2"), names());
        assertTrue(!shown(R.id.layoutEdit));

        longPress(1, 0); // delete
        assertEquals(screen.getString(R.string.eliminado), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("A=11"), names());

        // The new button takes the deleted one's row id: coming back must not delete it again.
        add("C", "3");
        ShadowToast.reset();
        controller.pause().resume();
        settleTasks();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(List.of("A=11", "C=3"), names());

        // An edit left with the home button is dropped: the next save adds a new button.
        longPress(0, 1);
        // Home during an edit drops it, so D is added as a new row instead of replacing A.
        screen.findViewById(R.id.fButtonHome).performClick();
        settleTasks();
        add("D", "4");
        assertEquals(List.of("A=11", "C=3", "D=4"), names());
    }

    @Test
    public void databaseTasksOutliveTheirScreen() throws Exception {
        open();
        // A task that does no database work, and tasks whose screen is collected as they run.
        new InsertTask(new WeakReference<>(screen)).execute("search_content");
        WeakReference<LuzControlScreen> gone = new WeakReference<>(screen);
        InsertTask insert = new InsertTask(gone);
        InsertTask read = new InsertTask(gone);
        // Clearing the reference before the tasks run means the insert must still write and the
        // read must find no screen and skip its update.
        gone.clear();
        insert.execute("insert", "Lamp", "L1");
        read.execute("read");
        settleTasks();

        // Reading again through the live screen shows the row, so the insert done without a screen
        // was kept.
        screen.refreshAdapter();
        settleTasks();
        assertEquals(List.of("Lamp=L1"), names());
    }
}
