/*
 * Lists buttons defined by the user, each a name and a value, and sends the chosen button's value
 * over the shared Bluetooth connection. Database work goes through InsertTask, which gets a weak
 * reference to this activity and an operation name: "read", "insert", "update_content" or
 * "delete". Tapping a list item animates the list away and shows a send panel, with that item's
 * value kept in message_to_send; the back button animates the list back in. The add button
 * switches between the list and an edit form, and its second press saves. A long press opens
 * DialogLongClickItem; onResume reads its result from BluetoothState to delete an item or reopen
 * the form in update mode. edit_state, new_item and id_to_delete carry that mode between the
 * handlers.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothMain;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.database.AdapterListItemClass;
import com.fenlelia.desarrollo.bluetoothmdfree.database.DiarioAdapter;
import com.fenlelia.desarrollo.bluetoothmdfree.database.InsertTask;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogGoToPro;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogLongClickItem;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * En esta pantalla se cargan los botones predefinidos por el usuario
 * y se envian al bluetooth segun los datos predefinidos.
 */

public class LuzControlScreen extends AppCompatActivity {

    private LinearLayout layoutEdit, layoutListView, layoutSaveButtons;
    private ConstraintLayout layoutButtonOn;

    private FloatingActionButton fButtonAdd, fButtonHome;
    private ImageButton buttonBack, buttonOn;
    private TextView textCurrentButton, textEmpty;
    private EditText editName, editValue;
    private ImageView indicator;

    private DiarioAdapter adapter;
    private List<AdapterListItemClass> listItemArray;
    private ListView listView;
    private AdapterListItemClass listItem;

    /**
     * edit_state is true while the form is shown. new_item picks insert (true) or update (false)
     * in saveItem.
     */
    private boolean edit_state = false, new_item = true;
    /**
     * id_to_delete also serves as the row id for an update; it is copied from BluetoothState in
     * getIntentFromContextMenu.
     */
    private String id_to_delete = "", name_to_edit = "", value_to_edit = "", message_to_send = "";

    private WeakReference<LuzControlScreen> weakReference;
    private BluetoothState bState;
    private BluetoothMain bMain;

    private Animation anim_left, anim_right, anim_button_on, anim_button_on2, animOpenLeft, animOpenRight;
    private Animation anim_button_on_close, anim_button_on_close2;
    private Animation.AnimationListener aListenerLIstView, aListenerButtonOn;

    private AdView mAdView;
    /**
     * Once true, pressing add in list mode opens DialogGoToPro instead of the form. Nothing in
     * this class sets it back to false.
     */
    private boolean addButtonLimit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luz_control_screen);

        addAds();
        // The listeners must exist before init attaches them to anim_left and
        // anim_button_on_close. In the other order both would get null, and the panel swaps would
        // never happen.
        setAnimListener();
        init();
        setOnClickListeners();
    }

    /**
     * inicialiazacion de todas las variables
     */
    private void init() {

        bState = (BluetoothState) getApplication();
        bMain = bState.getBMain();

        anim_left = AnimationUtils.loadAnimation(this, R.anim.close_anim_activity_left);
        anim_right = AnimationUtils.loadAnimation(this, R.anim.close_anim_activity_right);
        anim_button_on = AnimationUtils.loadAnimation(this, R.anim.button_on_anim_open);
        anim_button_on2 = AnimationUtils.loadAnimation(this, R.anim.button_on_anim_open);
        animOpenLeft = AnimationUtils.loadAnimation(this, R.anim.open_anim_activity_left);
        animOpenRight = AnimationUtils.loadAnimation(this, R.anim.open_anim_activity_right);
        // There are two copies of the close animation. buttonOn runs this one, the only copy with
        // aListenerButtonOn attached, while buttonBack and textCurrentButton share the second
        // copy. This way the list is restored once per back press.
        anim_button_on_close = AnimationUtils.loadAnimation(this, R.anim.button_on_anim_close);
        anim_button_on_close2 = AnimationUtils.loadAnimation(this, R.anim.button_on_anim_close);

        anim_left.setAnimationListener(aListenerLIstView);
        anim_button_on_close.setAnimationListener(aListenerButtonOn);

        weakReference = new WeakReference<>(this);
        fButtonAdd = findViewById(R.id.fButtonAdd);
        fButtonHome = findViewById(R.id.fButtonHome);
        layoutEdit = findViewById(R.id.layoutEdit);
        layoutButtonOn = findViewById(R.id.button_on_layout);
        layoutSaveButtons = findViewById(R.id.layoutSaveButtons);
        layoutListView = findViewById(R.id.layoutListView);
        textCurrentButton = findViewById(R.id.textCurrentButton);
        buttonBack = findViewById(R.id.buttonBack);
        buttonOn = findViewById(R.id.buttonOn);
        indicator = findViewById(R.id.indicatorImage);
        listView = findViewById(R.id.listView);
        textEmpty = findViewById(R.id.textEmpty);
        editName = findViewById(R.id.editTextName);
        editValue = findViewById(R.id.editTextValue);
        listItemArray = new ArrayList<>();
        // The adapter is built on listItemArray itself, the same list that getListItemArray
        // returns.
        adapter = new DiarioAdapter(this, R.layout.list_item, listItemArray,
                getLayoutInflater());
        listView.setAdapter(adapter);

        // Fills the new adapter with the saved buttons as soon as the screen is built.
        readFromDB();
    }

    /**
     * Seteo de los onclick listeners del layout
     */
    private void setOnClickListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AdapterListItemClass currentItem = adapter.getItem(i);

                // When anim_left ends, its listener swaps in the send panel. The item's value is
                // kept in message_to_send for onClickButtonSent.
                layoutListView.startAnimation(anim_left);
                layoutSaveButtons.startAnimation(anim_right);

                textCurrentButton.setText(currentItem.getName());
                message_to_send = currentItem.getValue();
            }
        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                AdapterListItemClass currentItem = adapter.getItem(i);

                // Passes the item's id, name and value to the dialog; its choice comes back
                // through BluetoothState and is handled in getIntentFromContextMenu on resume.
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                Intent intent = new Intent(LuzControlScreen.this, DialogLongClickItem.class);
                intent.putExtra(Constants.CONTEXT_MENU_INTENT_ID, currentItem.getId());
                intent.putExtra(Constants.CONTEXT_MENU_INTENT_NAME, currentItem.getName());
                intent.putExtra(Constants.CONTEXT_MENU_INTENT_VALUE, currentItem.getValue());

                LuzControlScreen.this.startActivity(intent);
                overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
                return true;
            }
        });

        fButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!edit_state) {
                    finish();
                    overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);

                } else {

                    // Leaving the form drops an edit, so the next save adds a new button.
                    edit_state = false;
                    new_item = true;
                    fButtonAdd.setImageResource(R.mipmap.ic_add);
                    fButtonHome.setImageResource(R.mipmap.ic_home);
                    layoutEdit.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    refreshAdapter();
                }
            }
        });


        fButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked on every press, before the mode test. With four or more items (size 4 >
                // 3), the flag is set even on a save press, and that save still goes ahead.
                if (listItemArray.size() > 3) {
                    addButtonLimit = true;
                }

                // In edit mode this press is the save. The form is hidden before saveItem runs, so
                // even a rejected empty entry closes it.
                if (edit_state) {
                    edit_state = false;
                    fButtonAdd.setImageResource(R.mipmap.ic_add);
                    fButtonHome.setImageResource(R.mipmap.ic_home);
                    layoutEdit.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    saveItem();
                    refreshAdapter();

                } else {
                    if (!addButtonLimit) {
                        edit_state = true;
                        fButtonAdd.setImageResource(R.mipmap.ic_save);
                        fButtonHome.setImageResource(R.mipmap.ic_back);
                        layoutEdit.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        textEmpty.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(LuzControlScreen.this, DialogGoToPro.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Metodo para guardar o actualizar un item en la base de datos
     */
    private void saveItem() {
        String name = editName.getText().toString();
        String value = editValue.getText().toString();

        // Rejects an empty name or value with a toast; nothing is stored and the typed text stays
        // in the fields.
        if (name.equals("") || value.equals("")) {
            Toast.makeText(this, getString(R.string.empty_edit_text), Toast.LENGTH_SHORT).show();
        } else {

            // A context-menu edit set new_item to false, so the row with id id_to_delete is
            // updated; otherwise a new row is inserted.
            if (new_item) {
                new InsertTask(weakReference).execute("insert", name, value);
            } else {
                new InsertTask(weakReference).execute("update_content", name, value, id_to_delete);
                edit_state = false;
                new_item = true;
            }

            editValue.setText("");
            editName.setText("");
            // Returns to insert mode after every accepted save, so only a new context-menu edit
            // leads to another update.
            new_item = true;
        }
    }

    /**
     * OnclickListener del boton atras
     * @param view
     */
    public void onClickButtonBack(View view) {
        // Closes the send panel; when buttonOn's close animation ends, aListenerButtonOn brings
        // the list back.
        buttonOn.startAnimation(anim_button_on_close);
        buttonBack.startAnimation(anim_button_on_close2);
        textCurrentButton.startAnimation(anim_button_on_close2);
    }

    public void onClickButtonSent(View view) {
        // Sends the selected item's value only when a Bluetooth thread exists and a connection is
        // reported. If no item has been chosen yet, message_to_send is the empty string.
        if (bMain != null) {

            if (bMain.getMyBluetoothThread() != null) {
                if (bState.isIsBluetoothConnected()) {
                    bMain.getMyBluetoothThread().sendData(message_to_send);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        // A pending context-menu result is applied before the indicator is refreshed.
        if (bState.getMessage() != null)
            getIntentFromContextMenu();

        bState.setIndicator(indicator);

        if (bState.isIsBluetoothConnected()) {
            indicator.setImageResource(R.drawable.conecting_state_green);
        } else {
            indicator.setImageResource(R.drawable.conecting_state_red);
        }

        super.onResume();
    }

    public void refreshAdapter() {
        // Empties the adapter before a new read so the list is rebuilt from the stored items.
        adapter.clear();
        readFromDB();
    }

    /**
     * Metodo para leer los items guardados en la base de datos
     */
    private void readFromDB() {
        new InsertTask(weakReference).execute("read");
    }

    /**
     * metodo para obtener los datos del context menu desde la bluetoothstate
     */
    public void getIntentFromContextMenu() {
        // Handles the dialog result left in BluetoothState. "delete" removes the row at once, and
        // "edit" reopens the form filled with the item's name and value.
        id_to_delete = bState.getId();

        if (!id_to_delete.equals("") && bState.getMessage().equals("delete")) {
            new InsertTask(weakReference).execute("delete", id_to_delete);
            // Clearing both ids after a delete stops the edit test below from also matching. It
            // also makes the next onResume do nothing for this result.
            id_to_delete = "";
            bState.setId("");
        }

        if (!id_to_delete.equals("") && bState.getMessage().equals("edit")) {
            name_to_edit = bState.getName();
            value_to_edit = bState.getValue();

            editName.setText(name_to_edit);
            editValue.setText(value_to_edit);
            fButtonAdd.setImageResource(R.mipmap.ic_save);
            fButtonHome.setImageResource(R.mipmap.ic_back);
            layoutEdit.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            textEmpty.setVisibility(View.GONE);
            layoutButtonOn.setVisibility(View.GONE);

            // cuando volvemos del context menu pasamos al modo editar
            edit_state = true;
            new_item = false;
            // Only the shared id is cleared. The local id_to_delete is kept, because saveItem
            // passes it with "update_content" as the row to change.
            bState.setId("");
        }
    }

    /**
     * Metodo para anadir anuncios al layout
     */
    private void addAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    public DiarioAdapter getAdapter() {
        return adapter;
    }

    public TextView getNoItemsText() {
        return textEmpty;
    }

    public List<AdapterListItemClass> getListItemArray() {
        return listItemArray;
    }

    private void setAnimListener() {
        aListenerLIstView = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the list's exit animation ends, hides the list and the save buttons, shows
                // the send panel and animates its views in.
                layoutButtonOn.setVisibility(View.VISIBLE);
                layoutListView.setVisibility(View.GONE);
                layoutSaveButtons.setVisibility(View.GONE);

                buttonOn.startAnimation(anim_button_on);
                buttonBack.startAnimation(anim_button_on2);
                textCurrentButton.startAnimation(anim_button_on2);

                textCurrentButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };


        aListenerButtonOn = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Does the reverse: brings back the list and the save buttons with their open
                // animations, then hides the send panel.
                layoutSaveButtons.setVisibility(View.VISIBLE);
                layoutListView.setVisibility(View.VISIBLE);

                layoutListView.startAnimation(animOpenLeft);
                layoutSaveButtons.startAnimation(animOpenRight);
                layoutButtonOn.setVisibility(View.GONE);
                textCurrentButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen with the same transition as the home button, even while the edit
        // form is open.
        finish();
        overridePendingTransition(R.anim.password_go_in, R.anim.password_go_out);
    }
}
