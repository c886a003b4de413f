/*
 * Feeds a list of toggle rows, one per string in the setting_options array resource, each with a
 * label and a check box. Each box's state is read from and written to the private preferences file
 * "data" under the key "x" plus the row position. A box whose key has never been stored shows as
 * checked. The helper built in the constructor works on the app's default preferences, not the
 * "data" file these rows use.
 */
package com.dm.zbar.android.scanner.draweritems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dm.zbar.android.scanner.R;
import com.dm.zbar.android.scanner.util.SharedPreferences;

public class SettingAdapter extends BaseAdapter {
    private LayoutInflater inflate;
    /**
     * The constructor always replaces these literals with the resource array, so row labels and
     * the row count come from the resource.
     */
    private String[] options = {"Sound", "Vibration", "Copy To ClipBoard", "Open Automatically", "Use Front Lightening"};
    private Context context;
    private SharedPreferences sharedPref;

    public SettingAdapter(Context context) {
        this.context = context;
        sharedPref = new SharedPreferences(context);
        options = context.getResources().getStringArray(R.array.setting_options);
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself stands in for the item, since row state lives in preferences rather
        // than in a data list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        boolean Checked;
        // Rows are inflated once and then reused, and the holder in the tag keeps the two child
        // lookups from repeating on every bind.
        if (convertView == null) {
            inflate = LayoutInflater.from(context);
            convertView = inflate.inflate(R.layout.setting_row, null);

            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(options[position]);

        android.content.SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);

        // Row 2, for example, reads key "x2", and it falls back to true when that key is missing.
        Checked = settings.getBoolean("x" + position, true);

        System.out.println("get postions check box " + Checked);
        holder.cb.setChecked(Checked);
        // A reused view still holds the previous row's listener, so the listener is set again on
        // each bind to capture this row's position.
        holder.cb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CheckBox cbs = (CheckBox) v;
                android.content.SharedPreferences settings = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                System.out.println("getting the cb.ishcekce " + cbs.isChecked());
                // By the time onClick runs, the box has already toggled, so isChecked gives the
                // value the user picked, and that value is committed under the same key getView
                // reads.
                if (cbs.isChecked()) {

                    cbs.setChecked(settings.edit().putBoolean("x" + position, true).commit());
                    cbs.setChecked(true);
                } else {
                    cbs.setChecked(settings.edit().putBoolean("x" + position, false).commit());
                    cbs.setChecked(false);

                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        private TextView textView;
        private CheckBox cb;

    }

}
