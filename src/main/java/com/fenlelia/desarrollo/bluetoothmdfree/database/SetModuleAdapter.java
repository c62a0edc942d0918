/*
 * Lists saved Bluetooth modules in a dialog, one checkable row per module showing its name. The
 * row whose MAC equals the one stored in the app's preferences under the device MAC key is shown
 * checked, which marks the currently chosen module. Rows are reused through a ViewHolder tag. A
 * new row takes the next of five background colours from a counter that advances only when a row
 * is inflated, so colours follow the order in which rows were created, not their positions.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.fenlelia.desarrollo.bluetoothmdfree.R;
import com.fenlelia.desarrollo.bluetoothmdfree.dialogs.DialogSetModuleB;
import com.fenlelia.desarrollo.bluetoothmdfree.utils.Constants;

import java.util.List;

public class SetModuleAdapter extends ArrayAdapter<ModulAdapterListItemClass> {

    private LayoutInflater mInflater;
    private List<ModulAdapterListItemClass> itemList;
    private DialogSetModuleB context;
    private SharedPreferences pref;
    private String MAC_TEMP = "";
    private int position_count = 0;

    public SetModuleAdapter(DialogSetModuleB context, int textViewResourceId, List<ModulAdapterListItemClass> Objects, LayoutInflater inflater){
        super(context, textViewResourceId, Objects);
        itemList = Objects;
        mInflater = inflater;
        this.context = context;
        // Preferences are opened once here, but the stored MAC is read again on each getView, so a
        // changed selection shows once the list redraws.
        pref = context.getSharedPreferences(Constants.MY_PREFERENCIAS , Context.MODE_PRIVATE);

    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        // position must lie within itemList, or get throws.
        final ModulAdapterListItemClass item = itemList.get(position);


        Log.d("MyLog", "Mac is the same 2: "+ item.getMac());

        ViewHolder Holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.module_menu_list_item, null, false);
            Holder = new ViewHolder();
            Holder.name = convertView.findViewById(R.id.textNameItem);

            // Example: the first five rows inflated get red, green, violet, blue and yellow, and
            // the sixth wraps back to red.
            switch (position_count) {

                case 0:
                    Holder.name.setBackgroundResource(R.drawable.button_context_red);
                    break;

                case 1:
                    Holder.name.setBackgroundResource(R.drawable.button_context_green);
                    break;

               case 2:
                    Holder.name.setBackgroundResource(R.drawable.button_context_violeta);
                    break;

                case 3:
                    Holder.name.setBackgroundResource(R.drawable.button_context_azul);
                    break;

                case 4:
                    Holder.name.setBackgroundResource(R.drawable.button_context_yellow);
                    break;
            }

            position_count++;
            if (position_count > 4){
                position_count = 0;
            }

            convertView.setTag(Holder);
        }
        else
        {
            Holder = (ViewHolder) convertView.getTag();
        }
        // The name and check state are set on every call, since a recycled row may come from
        // another module. The colour keeps whatever the row got when it was inflated.
        Holder.name.setText(item.getName());
        // Defaults to "0" when no MAC is stored. item.getMac() must not be null.
        Holder.name.setChecked(item.getMac().equals(pref.getString(Constants.BLUETOOTH_DIVICE_MAC, "0")));

        return convertView;
    }

    private class ViewHolder
    {
        CheckedTextView name;
    }


}
