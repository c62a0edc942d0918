/*
 * Feeds a list of menu labels to a ListView, one row per string, each row a single text view from
 * the context menu item layout. getView inflates a row only when the list gives no recycled view,
 * keeps its text view in a ViewHolder set as the row's tag, and sets the label text on every call.
 * The background colour comes from the position at inflation time: red, green and violet for
 * positions 0, 1 and 2. Other positions get no background from this code, and a recycled row keeps
 * the colour it was given when it was made.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.R;

public class ContextMenuAdapter extends ArrayAdapter<String> {


    private LayoutInflater mInflater;
    private String[] itemList;
    private Context context;
    private SharedPreferences pref;
    private int font_index = 0;

    public ContextMenuAdapter(Context context, int textViewResourceId, String[] list, LayoutInflater inflater){
        super(context, textViewResourceId, list);
        itemList = list;
        mInflater = inflater;
        this.context = context;

    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        final String item = itemList[position];
        ViewHolder Holder;
        if (convertView == null)
        {
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.context_menu_list_item, null, false);
            Holder = new ViewHolder();
            Holder.name = convertView.findViewById(R.id.textNameItem);
            switch (position){

                case 0:
                    Holder.name.setBackgroundResource(R.drawable.button_context_red);
                    break;
                case 1:
                    Holder.name.setBackgroundResource(R.drawable.button_context_green);
                    break;
                case 2:
                    Holder.name.setBackgroundResource(R.drawable.button_context_violeta);
                    break;
            }


            convertView.setTag(Holder);
        }
        else
        {
            Holder = (ViewHolder) convertView.getTag();
        }
        Holder.name.setText(item);

        return convertView;
    }

    private class ViewHolder
    {
        TextView name;
    }

    }
