/*
 * Backs a ListView with a list of HistoryData, binding each row's picture URI, content and date by
 * position and keeping one tick per position in mCheckStates. update swaps in the new list and
 * replaces the ticks with a new all-false array of the same length, so ticks never carry over to
 * another list. Callers read mCheckStates to learn which positions are ticked.
 */
package com.dm.zbar.android.scanner.draweritems;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.zbar.android.scanner.R;

import java.util.ArrayList;

/**
 * History rows: picture, text, date and a check box; mCheckStates holds the boxes by list position.
 */
public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HistoryData> list;
    /**
     * Indexed by list position and sized by update to the list's length, so the list must not
     * change size without another update call.
     */
    public boolean[] mCheckStates;

    public HistoryAdapter(Context context, ArrayList<HistoryData> list) {
        this.context = context;
        update(list);
    }

    /** Takes the new list; every box starts unticked. */
    public void update(ArrayList<HistoryData> list) {
        this.list = list;
        mCheckStates = new boolean[list.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only an empty slot inflates a new row; a recycled row is fully rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_row, parent, false);
        }
        HistoryData data = list.get(position);
        ((ImageView) convertView.findViewById(R.id.history_row_image)).setImageURI(Uri.parse(data.uri));
        ((TextView) convertView.findViewById(R.id.history_row_content)).setText(data.content);
        ((TextView) convertView.findViewById(R.id.history_row_date)).setText(data.date);

        CheckBox cb = (CheckBox) convertView.findViewById(R.id.history_row_check);
        // a recycled row may stand for another position: drop its listener before setting the box
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(mCheckStates[position]);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the final parameter captured at bind time, so the tick is stored for
                // the position this row shows now.
                mCheckStates[position] = isChecked;
            }
        });
        return convertView;
    }
}
