/*
 * Binds JSON review records into cards. Each card shows the review's title and city, a school
 * image, the reviewer's avatar, name and time, the supp and comments values, the review text and
 * an optional grid of album images. The data list is read by reference, and each bind rebuilds the
 * row's nested NineGridTest2Adapter from the album array. Tapping an album image opens
 * ImagePagerActivity. Tapping the card reports the record's id to the listener registered with
 * setOnItemClickListener, if there is one.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门点评和最新点评的共同适配器
 */

public class NewAndHotCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> datas;
    private ImageLoader loader;

    /**
     * Optional; while it is null, card taps do nothing. It is read at tap time, so setting or
     * replacing it applies at once to rows already bound.
     */
    private NewAndHotCommentListAdapter.OnItemClickListener onItemClickListener;
    /**
     * Replaced on each bind that has an album, so it holds only the most recently bound row's grid
     * adapter.
     */
    private NineGridTest2Adapter adapter;

    public NewAndHotCommentListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the layout's params take effect.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_new_hot_comment, parent, false);
        RecyclerView view = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        listItemViewHolder.ll_school_name.setText(datas.get(position).optString("title"));
        listItemViewHolder.ll_school_address.setText(datas.get(position).optString("city"));
        listItemViewHolder.user_content.setText(datas.get(position).optString("content"));
        // A value starting with http, which includes https, is used as a full URL. Anything else
        // is taken as a path under the fixed server base.
        if (datas.get(position).optString("avatar").startsWith("http")) {
            loader.displayImage(datas.get(position).optString("avatar"), listItemViewHolder.user_img);
        } else {
            loader.displayImage("http://campus-app.example" + datas.get(position).optString("avatar"), listItemViewHolder.user_img);
        }
        // The school image always gets the server base put in front, with no full-URL check.
        loader.displayImage("http://campus-app.example" + datas.get(position).optString("image"), listItemViewHolder.iv_school_img);
        listItemViewHolder.user_name.setText(datas.get(position).optString("user"));
        listItemViewHolder.user_time.setText(datas.get(position).optString("created_time"));
        listItemViewHolder.ll_school_score.setText(datas.get(position).optString("supp"));
        listItemViewHolder.ll_school_comments.setText(datas.get(position).optString("comments"));
        // A missing "album" reads as "" and empties the image grid. A value that is not an array
        // makes getJSONArray throw, and the catch leaves the grid unchanged.
        if (!datas.get(position).optString("album").equals("")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = datas.get(position).getJSONArray("album");

                List<String> imglist = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each built URL is also written to the debug log under the imglist tag.
                    Log.d("imglist", "http://campus-app.example" + jsonArray.optString(i));
                    imglist.add("http://campus-app.example" + jsonArray.optString(i));
                }
                // A fresh layout manager and grid adapter are set on each bind because a recycled
                // holder keeps the previous row's grid.
                listItemViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                adapter = new NineGridTest2Adapter(context, imglist);
                listItemViewHolder.recyclerView.setAdapter(adapter);
                adapter.setonClickImageListener(new NineGridTest2Adapter.OnItemClickListener() {
                    @Override
                    public void onClickImage(int position, ArrayList<String> urlList) {
                        // Here position is the tapped image's index within urlList, not the card
                        // position; both go to the pager as extras.
                        Intent intent = new Intent(context, ImagePagerActivity.class);
                        intent.putExtra("image_urls", urlList);
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else listItemViewHolder.recyclerView.setAdapter(null);
        listItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from datas at tap time, using the position captured when the row
                // was bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(datas.get(position).optString("id"));
                }
            }
        });
    }

    public void setOnItemClickListener(NewAndHotCommentListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up every view of the card once so that a bind only sets values.
     */
    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        private UIRadiusImageView iv_school_img;
        private TextView ll_school_name, ll_school_address,
                user_content;
        private UIRadiusImageView user_img;
        private TextView user_name, user_time, ll_school_score, ll_school_comments;
        private RecyclerView recyclerView;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            iv_school_img = (UIRadiusImageView) itemView.findViewById(R.id.iv_school_img);
            ll_school_name = (TextView) itemView.findViewById(R.id.ll_school_name);
            ll_school_address = (TextView) itemView.findViewById(R.id.ll_school_address);
            user_content = (TextView) itemView.findViewById(R.id.user_content);
            user_img = (UIRadiusImageView) itemView.findViewById(R.id.user_img);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            user_time = (TextView) itemView.findViewById(R.id.user_time);
            ll_school_score = (TextView) itemView.findViewById(R.id.ll_school_score);
            ll_school_comments = (TextView) itemView.findViewById(R.id.ll_school_comments);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }

    /**
     * Receives the id as read with optString, so a record without an id reports an empty string.
     */
    public interface OnItemClickListener {
        void onItemClick(String itemId);
    }

}
