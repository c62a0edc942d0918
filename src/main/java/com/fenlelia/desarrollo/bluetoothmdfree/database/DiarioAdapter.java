/*
 * Shows a list of entries, writing each item's name into one text view per row and reusing rows
 * through a ViewHolder kept as the view's tag. The background colour is not tied to the position:
 * the field position_count advances by one after every getView call and wraps from 4 back to 0,
 * choosing red, green, yellow, violet and blue in turn. The colour a row gets therefore depends on
 * how many rows were drawn before it, and scrolling or redrawing can give the same item a
 * different colour.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.database;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.R;

import java.util.List;

public class DiarioAdapter extends ArrayAdapter<AdapterListItemClass> {

    private LayoutInflater mInflater;
    private List<AdapterListItemClass> dayList;
    private Context context;
    /**
     * Values of position_count, used as the switch cases below; 4 is also the last value before
     * the counter wraps.
     */
    private final int RED_BACKGROUND = 0;
    private final int GREEN_BACKGROUND = 1;
    private final int YELOW_BACKGROUND = 2;
    private final int VIOLETA_BACKGROUND = 3;
    private final int AZUL_BACKGROUND = 4;
    private int position_count = 0;

    public DiarioAdapter(Context context, int textViewResourceId, List<AdapterListItemClass> Objects, LayoutInflater inflater){
        super(context, textViewResourceId, Objects);
        dayList = Objects;
        mInflater = inflater;
        this.context = context;

    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        final AdapterListItemClass item = dayList.get(position);
        ViewHolder Holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_item, null, false);
            Holder = new ViewHolder();
            Holder.name = convertView.findViewById(R.id.textNameItem);

            convertView.setTag(Holder);
        }
        else
        {
            Holder = (ViewHolder) convertView.getTag();
        }
        Holder.name.setText(item.getName());


        switch (position_count) {

            case RED_BACKGROUND:
                Holder.name.setBackgroundResource(R.drawable.button_context_red);
                break;

            case GREEN_BACKGROUND:
                Holder.name.setBackgroundResource(R.drawable.button_context_green);
                break;

            case YELOW_BACKGROUND:
                Holder.name.setBackgroundResource(R.drawable.button_context_yellow);
                break;

            case VIOLETA_BACKGROUND:
                Holder.name.setBackgroundResource(R.drawable.button_context_violeta);
                break;

            case AZUL_BACKGROUND:
                Holder.name.setBackgroundResource(R.drawable.button_context_azul);
                break;
        }

        // Example: on the fifth call position_count goes from 4 to 5, which is above
        // AZUL_BACKGROUND, so it resets to 0 and the sixth call is red again.
        position_count = position_count + 1;
        if (position_count > AZUL_BACKGROUND){
            position_count = 0;
        }


        return convertView;
    }

    private class ViewHolder
    {
        TextView name;
    }

}
