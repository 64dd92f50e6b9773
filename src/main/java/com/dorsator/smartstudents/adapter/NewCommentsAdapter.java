/*
 * Binds JSON comment records to simple rows with no click handling. Each row shows the title, the
 * supp value, the avatar, the comment text, the time, the user name and the score. Every text is
 * read with optString, so a missing key shows as empty text. The avatar is loaded through the
 * shared ImageLoader singleton, which the constructor initialises with default settings.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

/**
 * 最新点评列表
 */
public class NewCommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; rows are read from it at bind time.
     */
    private List<JSONObject> datas;
    private ImageLoader loader;

    public NewCommentsAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
        // Initialises the process-wide ImageLoader with default settings; loader refers to that
        // same instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_newcomments, parent, false);
        return new CommentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
        // supp goes into the new_comments view and title into the school-name view.
        commentsViewHolder.new_comments.setText(datas.get(position).optString("supp"));
        commentsViewHolder.new_comments_schoolname.setText(datas.get(position).optString("title"));
        // A value starting with http, which includes https, is loaded as it is. Anything else is
        // treated as a path and the fixed server base is put in front, so /a.png becomes base plus
        // /a.png.
        if (datas.get(position).optString("avatar").startsWith("http")) {
            loader.displayImage(datas.get(position).optString("avatar"), commentsViewHolder.new_comments_head);
        } else {
            loader.displayImage("http://campus-app.example" + datas.get(position).optString("avatar"), commentsViewHolder.new_comments_head);
        }
        commentsViewHolder.new_comments_content.setText(datas.get(position).optString("content"));
        commentsViewHolder.new_comments_time.setText(datas.get(position).optString("created_time"));
        commentsViewHolder.new_comments_username.setText(datas.get(position).optString("user"));
        // The score is shown exactly as the record gives it, with no formatting.
        commentsViewHolder.new_comments_score.setText(datas.get(position).optString("score"));
    }

    @Override
    public int getItemCount() {
        // Follows the caller's list, so after any change the caller must notify the adapter for
        // RecyclerView to read this count again.
        return datas.size();
    }

    /**
     * Looks up the seven views once when the holder is created, so each bind only sets values.
     */
    private class CommentsViewHolder extends RecyclerView.ViewHolder {
        private TextView new_comments;
        private TextView new_comments_schoolname;
        private TextView new_comments_content;
        private UIRadiusImageView new_comments_head;
        private TextView new_comments_username;
        private TextView new_comments_time;
        private TextView new_comments_score;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            new_comments = (TextView) itemView.findViewById(R.id.new_comments);
            new_comments_schoolname = (TextView) itemView.findViewById(R.id.new_comments_schoolname);
            new_comments_content = (TextView) itemView.findViewById(R.id.new_comments_content);
            new_comments_head = (UIRadiusImageView) itemView.findViewById(R.id.new_comments_head);
            new_comments_username = (TextView) itemView.findViewById(R.id.new_comments_username);
            new_comments_time = (TextView) itemView.findViewById(R.id.new_comments_time);
            new_comments_score = (TextView) itemView.findViewById(R.id.new_comments_score);

        }
    }

}
