/*
 * Shows a full-screen transparent prompt asking the user to subscribe, using the same layout as
 * DialogGoToPro. onCreate sets the message and font and picks a language-specific image for the
 * subscribe button. It then wires two buttons: one opens the link from R.string.subscribe_link
 * through an app chooser, and the other stores the DONT_SHOW_SUBSCRIBE flag. Both buttons close
 * the activity after acting.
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

import java.util.Locale;

public class DialogSubscribe extends Activity {

    private String TAG = "MyLog";
    private Typeface font;
    private SharedPreferences pref;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.alert_layout_subscribe );

        pref = getSharedPreferences( Constants.MY_PREFERENCIAS, Context.MODE_PRIVATE );

        TextView textViewMensaje = findViewById( R.id.alertMessage );
        font = Typeface.createFromAsset( getAssets(), getString( R.string.font_main ) );
        textViewMensaje.setTypeface(font);
        textViewMensaje.setText(getResources().getString(R.string.subscribe));

        // Unlike in DialogGoToPro, the label is left as the layout defines it, and only the font
        // is changed.
        Button buttonNoMostrar = findViewById( R.id.buttonNoMostrar );
        buttonNoMostrar.setTypeface(font);

        ImageButton buttonSubscribe = findViewById( R.id.buttonSubscribe );
        buttonSubscribe.setVisibility( View.VISIBLE );
        // Only English, Spanish and Russian get their own image. For any other language no image
        // is set here, so the button keeps whatever the layout supplies; a device set to French,
        // for example, matches none of the three branches.
        if ( Locale.getDefault().getLanguage().equals( "en" ) ) {
            buttonSubscribe.setImageResource( R.drawable.suscribete_en );
        }
        else if( Locale.getDefault().getLanguage().equals( "es" ) ) {
            buttonSubscribe.setImageResource( R.drawable.suscribete_es );
        }
        else if ( Locale.getDefault().getLanguage().equals( "ru" ) ) {
            buttonSubscribe.setImageResource( R.drawable.suscribete_ru );
        }

        if( getWindow() != null ) {
            getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
            getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        }

        // Subscribe boton acction.
        buttonSubscribe.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                // The link comes from a string resource, so it can differ per locale through
                // resource qualifiers.
                intent.setData( Uri.parse( getString( R.string.subscribe_link ) ) );
                Intent chooser = Intent.createChooser( intent, getString( R.string.open_with ) );
                // As in DialogGoToPro, if no app can handle the link, nothing opens, but finish()
                // still runs.
                if( intent.resolveActivity( getPackageManager() ) != null ) {
                    startActivity( chooser );
                }
                finish();
            }
        } );

        // No mostrar mas boton acction.
        buttonNoMostrar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                SharedPreferences.Editor editar = pref.edit();
                // This is the same key that DialogGoToPro's decline button writes. apply() saves
                // asynchronously, so finish() does not wait for the write.
                editar.putBoolean( Constants.DONT_SHOW_SUBSCRIBE, true );
                editar.apply();
                finish();
            }
        } );

    }

}
