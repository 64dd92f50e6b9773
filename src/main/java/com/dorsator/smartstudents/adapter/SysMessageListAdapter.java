/*
 * Shows system messages as rows with a type, creation time and content, each row with a checkbox
 * whose state is reported to the listener inherited from MessageListAdapter. Tapping anywhere on
 * the row toggles the checkbox, which in turn fires the checked-change callback with that row's
 * position. On each bind, the checkbox state is restored from the parent's pre-delete index
 * collection when one is present.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorsator.smartstudents.R;

import java.util.List;

import org.json.JSONObject;

public class SysMessageListAdapter extends MessageListAdapter {

    private Context context;
    private List<JSONObject> datas;

    public SysMessageListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_sys_message, parent, false);
        return new SysMessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SysMessageViewHolder sysMessageViewHolder = (SysMessageViewHolder)holder;
        // The message type is what fills the title view.
        sysMessageViewHolder.my_tittle.setText(datas.get(position).optString("type"));
        sysMessageViewHolder.my_create_time.setText(datas.get(position).optString("create_time"));
        sysMessageViewHolder.my_content.setText(datas.get(position).optString("content"));

        sysMessageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling through setChecked sends row taps through the same checked-change
                // listener as direct taps on the checkbox.
                sysMessageViewHolder.checkBox.setChecked(!sysMessageViewHolder.checkBox.isChecked());
            }
        });

        // This listener is installed before the checkbox state is restored below. A change caused
        // by the restore therefore reports this row's position, not the position the recycled view
        // was bound to before.
        sysMessageViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(getOnItemClickListener() != null)
                    getOnItemClickListener().onCheckedChanged(position, isChecked);
            }
        });

        // Whether the current position is in the pre-delete indexes decides the checked state.
        // When they are null, the checkbox keeps whatever state it already had.
        if (getPreDeleteIndexs() != null)
            sysMessageViewHolder.checkBox.setChecked(getPreDeleteIndexs().contains(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class SysMessageViewHolder extends RecyclerView.ViewHolder {
        private AppCompatCheckBox checkBox;
        private TextView my_tittle;
        private TextView my_create_time;
        private TextView my_content;
        public SysMessageViewHolder(View itemView) {
            super(itemView);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);
            my_tittle = (TextView) itemView.findViewById(R.id.my_tittle);
            my_create_time = (TextView) itemView.findViewById(R.id.my_create_time);
            my_content = (TextView) itemView.findViewById(R.id.my_content);

        }
    }
}
