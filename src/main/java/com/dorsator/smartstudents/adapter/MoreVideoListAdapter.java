/*
 * Shows video entries held as JSON objects, one inflated row each with a thumbnail, a title and a
 * view count. The constructor takes the shared ImageLoader and initialises it with a default
 * configuration. onBindViewHolder fills each row from the object at its position, and a row click
 * passes that position and the current list to the listener set through setOnItemClickListener.
 * setMoreVideoList swaps in a whole new list and redraws.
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

public class MoreVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> datas;
    private ImageLoader loader;
    private OnItemClickListener onItemClickListener;

    public MoreVideoListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;

        loader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Replaces the list reference, not its contents, then redraws every row; getItemCount then
     * reads the new list's size.
     */
    public void setMoreVideoList(List<JSONObject> datas) {
        this.datas = datas;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_morevideo, null);
        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        // The thumbnail URL is a fixed host prefix joined to the object's medioimg value.
        // optString returns an empty string for a missing key, so a row lacking an image, title or
        // view count still binds.
        loader.displayImage("http://api.example" + datas.get(position).optString("medioimg"), listItemViewHolder.more_video_img);
        listItemViewHolder.more_content.setText(datas.get(position).optString("title"));
        listItemViewHolder.video_play_count.setText(datas.get(position).optString("views"));

        // The listener captures the position bound here but reads the datas field when clicked, so
        // it reports the list that is current at click time.
        listItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, datas);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {

        private UIRadiusImageView more_video_img;
        private TextView more_content;
        private TextView video_play_count;

        public ListItemViewHolder(View itemView) {
            super(itemView);

            more_video_img = (UIRadiusImageView) itemView.findViewById(R.id.more_video_img);
            more_content = (TextView) itemView.findViewById(R.id.more_content);
            video_play_count = (TextView) itemView.findViewById(R.id.video_play_count);
        }
    }

    /**
     * Receives the clicked row's position together with the whole list, so the receiver can read
     * the clicked object or its neighbours.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, List<JSONObject> datas);
    }
}
