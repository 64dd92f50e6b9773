/*
 * Lists user comments as rows with an avatar, user name, creation time, content and support count.
 * Taps on each row's thumbs-up area go to an optional listener. The listener also receives that
 * row's support-count TextView, so it can update the count on screen directly.
 * setWebViewLightAdapter replaces the comment list and rebinds all rows.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

public class WebViewLightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JSONObject> datas;
    /**
     * Set through setOnItemClickListener; a null value makes thumbs-up taps do nothing.
     */
    private OnItemClickListener onThumbsUpClickListener;
    private ImageLoader loader;

    public WebViewLightAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        // Initialized in the constructor so avatars can load on the first bind.
        loader = ImageLoader.getInstance();
        loader.getInstance().init(ImageLoaderConfiguration.createDefault(context));//获取存在的实例
    }

    /**
     * Swaps the list reference and refreshes every row; getItemCount then follows the new list.
     */
    public void setWebViewLightAdapter(List<JSONObject> data) {
        datas = data;
        notifyDataSetChanged();
    }
    public interface OnItemClickListener {
        /**
         * The TextView argument is the bound row's support-count view, so the handler can change
         * its text without a full rebind.
         */
        void onThumbsUpClick(int position, List<JSONObject> data,TextView textView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_light_comment, null);
        return new CommentItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int  position) {
        final CommentItemViewHolder commentItemViewHolder = (CommentItemViewHolder) holder;
        // Absolute avatar URLs are used as-is, relative ones are resolved against the site host
        if (datas.get(position).optString("user_avatar").startsWith("http")) {
            // The prefix check is on "http", so it also matches https values. For example, a value
            // starting with "https" loads unchanged, while "/upload/a.png" gets the host prefix.
            loader.displayImage(datas.get(position).optString("user_avatar"), commentItemViewHolder.comment_head);
        }else {
            loader.displayImage("http://school-portal.example" +datas.get(position).optString("user_avatar"), commentItemViewHolder.comment_head);
        }
        commentItemViewHolder.comment_username.setText(datas.get(position).optString("user_name"));
        commentItemViewHolder.comment_date.setText(datas.get(position).optString("created_time"));
        commentItemViewHolder.comment_content.setText(datas.get(position).optString("content"));
        // The support count is taken from the JSON as a string and shown without any numeric
        // formatting.
        commentItemViewHolder.comment_supp.setText(datas.get(position).optString("support"));

        commentItemViewHolder.btn_thumbs_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder's own support view, captured here as final, so the handler
                // edits the row that was tapped.
                if (onThumbsUpClickListener != null) onThumbsUpClickListener.onThumbsUpClick(position,datas,commentItemViewHolder.comment_supp);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the views of one comment row; btn_thumbs_up is a LinearLayout used as the tap target.
     */
    private class CommentItemViewHolder extends RecyclerView.ViewHolder {
        private UIRadiusImageView comment_head;
        private TextView comment_username;
        private TextView comment_date;
        private TextView comment_content;
        private LinearLayout btn_thumbs_up;
        private TextView comment_supp;

        public CommentItemViewHolder(View itemView) {
            super(itemView);
            comment_head = (UIRadiusImageView) itemView.findViewById(R.id.comment_head);
            comment_username = (TextView) itemView.findViewById(R.id.comment_username);
            comment_date = (TextView) itemView.findViewById(R.id.comment_date);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);
            btn_thumbs_up = (LinearLayout) itemView.findViewById(R.id.btn_thumbs_up);
            comment_supp = (TextView) itemView.findViewById(R.id.comment_supp);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onThumbsUpClickListener = onItemClickListener;
    }
}
