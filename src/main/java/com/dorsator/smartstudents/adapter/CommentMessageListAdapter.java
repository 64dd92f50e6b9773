/*
 * Shows a list of comment-message records, one JSON object per row, with an avatar, title, time, a
 * content line and a selection checkbox. Selection state lives in the base adapter, which supplies
 * the item listener and the set of pre-selected indexes. Tapping a row flips its checkbox, and
 * each checkbox change is reported to that listener with the row's position. Avatars load through
 * the ImageLoader singleton, which the constructor initialises.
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
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

public class CommentMessageListAdapter extends MessageListAdapter {
    private Context context;
    /**
     * The caller's list is stored as passed; getItemCount and each bind read it directly.
     */
    private List<JSONObject> datas;
    private ImageLoader loader;

    public CommentMessageListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        // Same singleton as the init call below, so the stored reference is ready once the
        // constructor ends.
        loader = ImageLoader.getInstance();
        // 初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_message, parent, false);
        return new CommentMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CommentMessageViewHolder commentMessageViewHolder = (CommentMessageViewHolder) holder;
        // Values that begin with "http" are used as full URLs. Anything else is treated as a
        // server path and gets the base address prefixed. An absent avatar yields "" from
        // optString, which leaves just the base address.
        if (datas.get(position).optString("avatar").startsWith("http")) {
            loader.displayImage(datas.get(position).optString("avatar"), commentMessageViewHolder.my_img);
        } else {
            loader.displayImage("http://server.example" + datas.get(position).optString("avatar"), commentMessageViewHolder.my_img);
        }
        commentMessageViewHolder.my_tittle.setText(datas.get(position).optString("c_name"));
        commentMessageViewHolder.my_create_time.setText(datas.get(position).optString("create_time"));
        commentMessageViewHolder.my_content.setText("在" + datas.get(position).optString("s_name") + "的评论中" + datas.get(position).optString("content"));
        commentMessageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only toggles the box; the checkbox listener below does the reporting.
                commentMessageViewHolder.checkBox.setChecked(!commentMessageViewHolder.checkBox.isChecked());
            }
        });
        // Registered before the setChecked call below, so restoring the selection during binding
        // also reports to the listener when the state changes. The listener reports the position
        // captured at bind time.
        commentMessageViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onCheckedChanged(position, isChecked);
                }
            }
        });
        // When the index set is null, the checkbox keeps whatever state the reused view already
        // had.
        if (getPreDeleteIndexs() != null) {
            commentMessageViewHolder.checkBox.setChecked(getPreDeleteIndexs().contains(position));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks each child view up once per inflated row, so binding only sets values.
     */
    private class CommentMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView my_tittle, my_create_time, my_content;
        private UIRadiusImageView my_img;
        private AppCompatCheckBox checkBox;

        public CommentMessageViewHolder(View itemView) {
            super(itemView);
            my_img = (UIRadiusImageView) itemView.findViewById(R.id.my_img);
            my_tittle = (TextView) itemView.findViewById(R.id.my_tittle);
            my_create_time = (TextView) itemView.findViewById(R.id.my_create_time);
            my_content = (TextView) itemView.findViewById(R.id.my_content);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);
        }
    }
}
