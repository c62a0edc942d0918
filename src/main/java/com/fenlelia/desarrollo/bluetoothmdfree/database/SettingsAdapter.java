/*
 * Builds a settings list of four rows from a string array: a title row, two plain rows, and a
 * checkable auto-connection row at position 2 whose check state comes from a boolean preference.
 * Every position is its own view type, so the list recycles a row only into the position that made
 * it. For that reason getView fills text and check state only when it inflates a row, and returns
 * recycled rows untouched.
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
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

public class SettingsAdapter extends ArrayAdapter<String> {

    private LayoutInflater mInflater;
    private String[] itemList;
    private Context context;
    private SharedPreferences pref;

    public SettingsAdapter(Context context, int textViewResourceId, String[] list, LayoutInflater inflater){

        super(context, textViewResourceId, list);
        mInflater = inflater;
        this.context = context;
        this.itemList = list;
        pref = context.getSharedPreferences(Constants.MY_PREFERENCIAS, context.MODE_PRIVATE);
    }

    // Each position has its own layout and text, so a recycled row is handed back only to the
    // position it was made for.
    @Override
    public int getViewTypeCount() {
        // The view type count must cover every value getItemViewType returns; with one type per
        // position, it equals the array length.
        return itemList.length;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        final String item = itemList[position];
        ViewHolder Holder;

        if (convertView == null) {
            Holder = new ViewHolder();

            // The array must have at most four entries: for any other position no layout is
            // inflated and convertView stays null at setTag.
            switch (position) {

                case 0:

                    convertView = mInflater.inflate(R.layout.settings_list_item_title, null, false);
                    Holder.name = convertView.findViewById(R.id.textNameItem);
                    Holder.name.setText(item);
                    break;

                case 1:

                    convertView = mInflater.inflate(R.layout.settings_list_item_normal, null, false);
                    Holder.name = convertView.findViewById(R.id.textNameItem);
                    Holder.name.setText(item);
                    break;

                case 2:

                    convertView = mInflater.inflate(R.layout.settings_list_item_check, null, false);
                    // Defaults to unchecked when the flag has never been stored.
                    boolean check = pref.getBoolean(Constants.AUTO_CONNECTION_CHECKED, false);
                    // Only this row fills checkedTextView while the other rows fill name, so each
                    // holder has one of its two fields left null.
                    Holder.checkedTextView = convertView.findViewById(R.id.checkAutoConnection);
                    Holder.checkedTextView.setText(item);
                    Holder.checkedTextView.setChecked(check);
                    break;

                case 3:

                    convertView = mInflater.inflate(R.layout.settings_list_item_normal, null, false);
                    Holder.name = convertView.findViewById(R.id.textNameItem);
                    Holder.name.setText(item);
                    break;

            }

            convertView.setTag(Holder);
        } else {

            // A recycled row comes from this same position, so it is returned as it is. Its check
            // state changes only together with the stored flag.
            Holder = (ViewHolder) convertView.getTag();

        }



        return convertView;
    }
    private class ViewHolder
    {
        TextView name;
        CheckedTextView checkedTextView;


    }
}
