/*
 * Presents a context menu for one stored item as a full-screen transparent activity and passes the
 * chosen action back through the shared application object. onCreate builds the list from a string
 * array, attaches the click handler, and then reads the item's id, name and value from the
 * launching intent. Tapping a row copies those three values and an action word into
 * BluetoothState, then finishes. The back key instead launches LuzControlScreen with a "cancel"
 * extra. The listener reads the fields only when a row is tapped, so reading the extras after
 * wiring it is still in time for any click.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.bluetooth.BluetoothState;
import com.fenlelia.desarrollo.bluetoothmdfree.database.ContextMenuAdapter;
import com.fenlelia.desarrollo.bluetoothmdfree.main.LuzControlScreen;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

public class DialogLongClickItem extends Activity {

    /**
     * These are row positions in R.array.context_menu_array, and the switch expects delete, edit
     * and cancel in that order.
     */
    private final int DELETE = 0;
    private final int EDIT = 1;
    private final int CANCEL = 2;
    /**
     * These are filled from intent extras. getStringExtra returns null when an extra is absent, so
     * they can be null by the time a row is tapped.
     */
    private String id = "";
    private String name = "";
    private String value = "";
    private Typeface font;
    private ListView listView;
    private BluetoothState bState;
    private ContextMenuAdapter adapter;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_item_layout );

        init();
        setOnItemClick();
        getIntentId();

        if ( getWindow() != null ) {
            getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        }
    }

    private void init() {
        // The cast succeeds only when the running Application object is a BluetoothState; any
        // other type throws ClassCastException.
        bState = (BluetoothState) getApplication();

        listView = findViewById( R.id.listContextMenuItem );
        adapter = new ContextMenuAdapter( DialogLongClickItem.this,
                                            R.layout.context_menu_list_item,
                                            getResources().getStringArray( R.array.context_menu_array ),
                                            getLayoutInflater() );
        listView.setAdapter( adapter );
    }

    private void setOnItemClick() {
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                switch ( position ) {
                    case DELETE:
                        // Each case sets the three item values first and then the action word
                        // ("delete", "edit" or "cancel") that tells which row was chosen.
                        bState.setId( DialogLongClickItem.this.id );
                        bState.setName( name );
                        bState.setValue( value );
                        bState.setMessage( "delete" );

                        finish();
                        // Called right after finish() so these enter and exit animations replace
                        // the default transition for closing this activity.
                        overridePendingTransition( R.anim.password_go_in, R.anim.password_go_out );
                        break;
                    case EDIT:
                        bState.setId( DialogLongClickItem.this.id );
                        bState.setName( name );
                        bState.setValue( value );
                        bState.setMessage( "edit" );

                        finish();
                        overridePendingTransition( R.anim.password_go_in, R.anim.password_go_out );
                        break;
                    case CANCEL:
                        bState.setId( DialogLongClickItem.this.id );
                        bState.setName( name );
                        bState.setValue( value );
                        bState.setMessage( "cancel" );

                        finish();
                        overridePendingTransition( R.anim.password_go_in, R.anim.password_go_out );
                        break;
                }
            }
        } );
    }

    private void getIntentId() {
        Intent intent = getIntent();
        id = intent.getStringExtra( Constants.CONTEXT_MENU_INTENT_ID );
        name = intent.getStringExtra( Constants.CONTEXT_MENU_INTENT_NAME );
        value = intent.getStringExtra( Constants.CONTEXT_MENU_INTENT_VALUE );
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity is not finished here. It starts
        // LuzControlScreen with a "cancel" extra instead of writing anything to BluetoothState.
        Intent intent = new Intent( DialogLongClickItem.this, LuzControlScreen.class );
        intent.putExtra( Constants.CONTEXT_MENU_INTENT, "cancel" );
        startActivity( intent );
        overridePendingTransition( R.anim.password_go_in, R.anim.password_go_out );
    }
}
