/*
 * Binds a list of JSON comment records into cards, one record per row, each showing the comment
 * text, a name, a timestamp, an avatar and an optional grid of album images. The constructor
 * stores the list and the shared image loader. onBindViewHolder reads the text fields with
 * optString, so a missing key shows as empty text. Album entries become URLs for a nested
 * RecyclerView backed by a new NineGridTest2Adapter, and tapping one of those images opens
 * ImagePagerActivity at that image.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * 我评论的列表
 */
public class MyCommentMessageListAdapter extends MessageListAdapter {

    private Context context;
    /**
     * Held by reference and read at bind time; getItemCount follows its size, so a caller that
     * changes the list must notify the adapter.
     */
    private List<JSONObject> datas;
    private ImageLoader loader;
    /**
     * Replaced on every bind that has an album, so it only refers to the grid adapter of the most
     * recently bound row.
     */
    private NineGridTest2Adapter adapter;

    public MyCommentMessageListAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
        // Initialises the process-wide ImageLoader singleton with default settings; loader above
        // is that same instance.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_my_comment, parent, false);
        return new MyCommentMessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyCommentMessageViewHolder MycommentMessageViewHolder = (MyCommentMessageViewHolder) holder;
        MycommentMessageViewHolder.user_content.setText(datas.get(position).optString("content"));
        MycommentMessageViewHolder.ll_school_name.setText(datas.get(position).optString("p_name"));
        MycommentMessageViewHolder.ll_school_time.setText(datas.get(position).optString("created_time"));
        // A value starting with http, which includes https, is used as a full URL. Anything else
        // is taken as a path and the fixed server base is put in front, so /a.png becomes base
        // plus /a.png.
        if (datas.get(position).optString("avatar").startsWith("http")) {
            loader.displayImage(datas.get(position).optString("avatar"), MycommentMessageViewHolder.iv_my_img);
        } else {
            loader.displayImage("http://campus-app.example" + datas.get(position).optString("avatar"), MycommentMessageViewHolder.iv_my_img);
        }
        // optString returns "" when "album" is absent, so rows without an album get an empty image
        // grid. A value that is not an array makes getJSONArray throw, and the catch leaves the
        // grid unchanged.
        if (!datas.get(position).optString("album").equals("")) {
            JSONArray jsonArray = null;
            try {
                jsonArray = datas.get(position).getJSONArray("album");
                List<String> imglist = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every album entry is treated as a path and gets the server base, with no
                    // full-URL check like the avatar's.
                    imglist.add("http://campus-app.example" + jsonArray.optString(i));
                }
                // A fresh layout manager and grid adapter are set on each bind because a recycled
                // holder still carries the previous row's grid.
                MycommentMessageViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                adapter = new NineGridTest2Adapter(context, imglist);
                MycommentMessageViewHolder.recyclerView.setAdapter(adapter);
                adapter.setonClickImageListener(new NineGridTest2Adapter.OnItemClickListener() {
                    @Override
                    public void onClickImage(int position, ArrayList<String> urlList) {
                        // position here is the tapped image's index within urlList, not the row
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


        } else {
            // Clearing the adapter stops a recycled holder from showing the previous row's images.
            MycommentMessageViewHolder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Looks up the row's views once at creation so that each bind only sets values.
     */
    private class MyCommentMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView user_content;
        private UIRadiusImageView iv_my_img;
        private TextView ll_school_name, ll_school_time;
        private RecyclerView recyclerView;

        public MyCommentMessageViewHolder(View itemView) {
            super(itemView);
            user_content = (TextView) itemView.findViewById(R.id.user_content);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            iv_my_img = (UIRadiusImageView) itemView.findViewById(R.id.iv_my_img);
            ll_school_name = (TextView) itemView.findViewById(R.id.ll_school_name);
            ll_school_time = (TextView) itemView.findViewById(R.id.ll_school_time);
        }
    }
}
