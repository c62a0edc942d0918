/*
 * Shows a full-screen, title-less dialog-style activity that offers the paid version of the app.
 * onCreate inflates the shared subscribe layout and applies the bundled font to the message and
 * the decline button. It then wires two buttons: the store image opens a fixed store listing
 * through an app chooser, and the decline button stores a "don't show" flag in the app's private
 * preferences. Both buttons close the activity afterwards, so each visit ends after one choice.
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

public class DialogGoToPro extends Activity {

    private String TAG = "MyLog";
    private Typeface font;
    /**
     * Holds this activity so the anonymous click listener can call context methods on it
     * explicitly.
     */
    private DialogGoToPro activity;
    /**
     * These are the private app preferences where the decline choice is kept. They are assigned in
     * onCreate, before either listener can run.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // This must run before setContentView, because requesting a window feature after content
        // is set throws an AndroidRuntimeException.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.alert_layout_subscribe );
        activity = this;

        pref = getSharedPreferences( Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE );

        TextView textViewMensaje = findViewById( R.id.alertMessage );
        // Loads a typeface from the asset path named by the string resource. createFromAsset
        // throws at runtime if that asset does not exist.
        font = Typeface.createFromAsset( getAssets(), getString( R.string.font_main ) );
        textViewMensaje.setTypeface(font);
        textViewMensaje.setText(getResources().getString(R.string.get_pro));

        Button buttonNoMostrar = findViewById( R.id.buttonNoMostrar );
        buttonNoMostrar.setText( getString( R.string.no_thanks ) );
        buttonNoMostrar.setTypeface(font);

        ImageButton buttonSubscribe = findViewById( R.id.buttonSubscribe );
        // The same layout also serves DialogSubscribe, so the button's image and visibility are
        // set here for this screen.
        buttonSubscribe.setImageResource( R.drawable.get_it_on_playstore );
        buttonSubscribe.setVisibility( View.VISIBLE );

        // Stretches the window over the whole screen with a transparent background, so only the
        // layout's own drawn content shows over the previous screen.
        if( getWindow() != null ) {
            getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        }

        // Subscribe boton acction.
        buttonSubscribe.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri.parse( "https://play.google.com/store/apps/details?id=com.fenlelia.desarrollo.btcontrol" ) );
                Intent chooser = Intent.createChooser( intent, activity.getString( R.string.open_with ) );
                // resolveActivity checks the plain VIEW intent, not the chooser. If no installed
                // app can open the URL, nothing is started, but the activity still finishes.
                if( intent.resolveActivity( activity.getPackageManager() ) != null ) {
                    activity.startActivity( chooser );
                }
                finish();
            }
        } );

        // No mostrar mas boton acction.
        buttonNoMostrar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                SharedPreferences.Editor editar = pref.edit();
                // DialogSubscribe's decline button writes this same key. apply() saves
                // asynchronously, so finish() does not wait for the disk write.
                editar.putBoolean( Constants.DONT_SHOW_SUBSCRIBE, true );
                editar.apply();
                finish();
            }
        } );

    }

}
