/*
 * Shows the rate prompt as a full-window activity on a transparent background, on the subscribe
 * layout with its image button turned into a store badge. The image button opens the R.string.link
 * address through an app chooser, and the other button records DONT_SHOW_RATE in the app's private
 * preferences. Both buttons close the activity. The preferences handle is fetched once in onCreate
 * and is used only by the second button's handler.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

/**
 * Asks the user to rate the app, on the same layout as DialogGoToPro. Its button opens the app's
 * own store page; "no thanks" stores DONT_SHOW_RATE, which StartScreen reads.
 */
public class DialogRateApp extends Activity {

    /**
     * Main font loaded from the assets path in R.string.font_main; it is set on the message and on
     * the "no thanks" button, not on the image button.
     */
    private Typeface font;
    private SharedPreferences pref;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.alert_layout_subscribe );

        pref = getSharedPreferences( Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE );

        TextView textViewMensaje = findViewById( R.id.alertMessage );
        font = Typeface.createFromAsset( getAssets(), getString( R.string.font_main ) );
        textViewMensaje.setTypeface( font );
        textViewMensaje.setText( getString( R.string.rate_app ) );

        Button buttonNoMostrar = findViewById( R.id.buttonNoMostrar );
        buttonNoMostrar.setTypeface( font );

        // The layout's subscribe button serves as the rate button: its image is swapped and it is
        // made visible, whatever visibility the layout gives it.
        ImageButton buttonRate = findViewById( R.id.buttonSubscribe );
        buttonRate.setImageResource( R.drawable.get_it_on_playstore );
        buttonRate.setVisibility( View.VISIBLE );

        // Stretching the window to the whole screen with a transparent background leaves only the
        // layout's own views drawn over the screen below.
        if( getWindow() != null ) {
            getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        }

        buttonRate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri.parse( getString( R.string.link ) ) );
                Intent chooser = Intent.createChooser( intent, getString( R.string.open_with ) );
                // The check is made on the plain VIEW intent, not on the chooser; if no app can
                // open the link, nothing starts, but finish below still closes the dialog.
                if( intent.resolveActivity( getPackageManager() ) != null ) {
                    startActivity( chooser );
                }
                finish();
            }
        } );

        buttonNoMostrar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                SharedPreferences.Editor editar = pref.edit();
                editar.putBoolean( Constants.DONT_SHOW_RATE, true );
                // apply writes to disk in the background but updates the in-memory value at once,
                // so a read made after finish already sees true.
                editar.apply();
                finish();
            }
        } );
    }

}
