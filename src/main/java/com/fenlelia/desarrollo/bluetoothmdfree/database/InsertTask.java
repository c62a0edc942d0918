/*
 * Runs database work for the list screen off the main thread, chosen by the first string passed to
 * execute: "insert" with name and value, "read", "delete" with an id, and "update_content" with
 * name, value and id. Each of these opens its own DataBaseHelper and keeps it in dbHelper, and
 * onPostExecute closes it on the main thread once the work is done. The screen is held only
 * through a weak reference. read pushes rows and visibility changes to it through runOnUiThread,
 * and onPostExecute shows a toast and asks its adapter to refresh if the screen still exists.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.main.LuzControlScreen;

import java.lang.ref.WeakReference;

public class InsertTask extends AsyncTask<String, Void, Void> {

    private WeakReference<LuzControlScreen> weakReference;
    private DataBaseHelper dbHelper;
    private Cursor cursor;
    private String currentAction;
    private int itemCount = 0;
    // The database needs no screen, so the work is done even when the screen is gone by then.
    private Context context;


    /**
     * The screen must still be reachable when the task is built, since its application context is
     * taken here; a null referent would throw.
     */
    public InsertTask(WeakReference<LuzControlScreen> weakReference){
        this.weakReference = weakReference;
        this.context = weakReference.get().getApplicationContext();
    }


    @Override
    protected Void doInBackground(String... action) {

        // Kept so onPostExecute, which gets no arguments, knows which message to show. action[0]
        // must not be null, or equals below throws, and each action needs the extra arguments it
        // reads.
        currentAction = action[0];

        if(action[0].equals("insert")){
            insertar(action);
        }

        if(action[0].equals("read")){
            read();
        }

        if(action[0].equals("delete")){
            delete(action[1]);
        }

        if(action[0].equals("search_content")){

        }

        if(action[0].equals("update_content")){
            updateContent(action);
        }

        return null;
    }

    private void updateContent(String[] action) {

        dbHelper = new DataBaseHelper(context);
        String name = action[1];
        String value = action[2];
        String id = action[3];
        ContentValues cv = new ContentValues();
        cv.put(dbHelper.NAME, name);
        cv.put(dbHelper.VALUE, value);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        // Updates the row whose id matches; the id is bound as an argument rather than joined into
        // the SQL, and an id with no row changes nothing.
        sqLiteDatabase.update(dbHelper.TABLE_NAME, cv,
                dbHelper.ID + "=?", new String[] { id });

    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Closes the helper that the background operation opened. Each database operation creates
        // its own helper; other actions open none.
        if (dbHelper != null) dbHelper.close();

        // Both toasts and the refresh are skipped when the screen has been collected; the database
        // work is already done by then.
        if(weakReference !=null && weakReference.get() != null){

            if(currentAction.equals("delete")){
                Toast.makeText(weakReference.get(), weakReference.get().getString(R.string.eliminado), Toast.LENGTH_LONG).show();
                weakReference.get().refreshAdapter();
            }

            if(currentAction.equals("insert")) {
                Toast.makeText(weakReference.get(), weakReference.get().getString(R.string.salvado), Toast.LENGTH_LONG).show();

            }

        }

        if(weakReference !=null && weakReference.get() != null && weakReference.get().getAdapter() != null) {
            weakReference.get().getAdapter().notifyDataSetChanged();
        }


    }


    /**
     * action[1] and action[2] become the name and value; SQLite assigns the new row's id.
     */
    private void insertar(String[] action) {

        dbHelper = new DataBaseHelper(context);
        String name = action[1];
        String value = action[2];
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        dbHelper.putValueToDatabase(name, value, database);
    }

    private void read() {

        // Held for the whole read, so the screen cannot be collected half way; a screen that is
        // already gone has no list to fill.
        final LuzControlScreen screen = weakReference.get();
        if (screen == null) return;

        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screen.getNoItemsText().setVisibility(View.GONE);
            }
        });

        dbHelper = new DataBaseHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Fetches all rows ordered by name ascending, so the list shows entries alphabetically.
        cursor = db.query(dbHelper.TABLE_NAME, new String[] { dbHelper.ID, dbHelper.NAME, dbHelper.VALUE }, null,
                null, null, null, dbHelper.NAME + " ASC");

        itemCount = cursor.getCount();

        screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(cursor.getCount() == 0){
                    screen.getNoItemsText().setVisibility(View.VISIBLE);
                }else {
                    screen.getNoItemsText().setVisibility(View.GONE);
                }
                itemCount = 0;
            }
        });


        if (cursor.moveToFirst()) {

            do {

                String id = cursor.getString(cursor.getColumnIndex(dbHelper.ID));
                String name = cursor.getString(cursor.getColumnIndex(dbHelper.NAME));
                String val = cursor.getString(cursor.getColumnIndex(dbHelper.VALUE));

                final AdapterListItemClass listItem = new AdapterListItemClass();

                listItem.setId(id);
                listItem.setName(name);
                listItem.setValue(val);

                // Items are appended on the main thread in cursor order, one posted task per row,
                // and they are added to whatever the screen's list already holds rather than
                // replacing it.
                screen.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen.getListItemArray().add(listItem);
                    }
                });

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    private void delete(String idq){
        dbHelper = new DataBaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Removes the row whose id equals idq; an unknown id deletes nothing.
        db.delete(dbHelper.TABLE_NAME, dbHelper.ID + "=?"
                , new String[] { idq });
    }


}
