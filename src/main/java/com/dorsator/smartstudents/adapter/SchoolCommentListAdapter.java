/*
 * Renders comment rows with avatar, user name, date, text, support count and an optional album of
 * images shown in a nested NineGridTest2Adapter list. Tapping an album image opens
 * ImagePagerActivity with that row's URL list and the tapped index. The thumbs button toggles one
 * popup that showMore builds lazily and all rows share. Each thumbs tap rewires the popup's like
 * view, so tapping like reports the last tapped row, with its support TextView, to the
 * OnItemClickListener and then closes the popup.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolCommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JSONObject> datas;
    private OnItemClickListener onItemClickListener;
    private ImageLoader loader;
    /**
     * Replaced on every bind that has an album, so it only refers to the most recently bound
     * album.
     */
    private NineGridTest2Adapter adapter;
    /**
     * Built on the first showMore call and reused afterwards; the two size fields below are
     * measured once at that point.
     */
    private PopupWindow mMorePopupWindow;
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Null until showMore first runs; the thumbs handler calls showMore before touching it.
     */
    private TextView like;
    private TextView comment;
    public SchoolCommentListAdapter(Context context, List<JSONObject> datas){
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
        loader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    public void setSchoolCommentListAdapter(List<JSONObject> datas){
        this.datas = datas;
        this.notifyDataSetChanged();

    }

    // 此处创建item的时候我们需要加载一下item自定义的界面
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_school_comment, null);
        return new SchoolCommentItem(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final SchoolCommentItem schoolCommentItem = (SchoolCommentItem)viewHolder;
        // Both the literal text "null" and an empty string, which optString returns for a missing
        // key, fall back to the default head drawable.
        if (datas.get(position).optString("user_avatar").equals("null") || datas.get(position).optString("user_avatar").equals("")){
            schoolCommentItem.rl_comment_head.setImageResource(R.drawable.ic_default_head);
        }else {
            // Values already starting with "http" (including "https") are used as given; any other
            // value is treated as a path under the fixed host prefix.
            if (datas.get(position).optString("user_avatar").startsWith("http")){
                loader.displayImage(datas.get(position).optString("user_avatar"), schoolCommentItem.rl_comment_head);
            }else {
                loader.displayImage("http://media.example" + datas.get(position).optString("user_avatar"), schoolCommentItem.rl_comment_head);
            }
        }
        schoolCommentItem.rl_comment_username.setText(datas.get(position).optString("user_name"));
        schoolCommentItem.rl_comment_date.setText(datas.get(position).optString("created_time"));
        schoolCommentItem.rl_comment_content.setText(datas.get(position).optString("content"));
        schoolCommentItem.rl_comment_supp.setText(datas.get(position).optString("support"));
        // Any non-empty value is read as an array; if it is not one, getJSONArray throws, the
        // exception is only printed, and the nested list keeps whatever adapter the holder had.
        if (!datas.get(position).optString("album").equals("")) {
            try {
                JSONArray jsonArray = datas.get(position).getJSONArray("album");
                List<String> imglist = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each album entry is prefixed the same way, e.g. "a.jpg" becomes the host
                    // prefix followed by "a.jpg".
                    imglist.add("http://media.example"+jsonArray.optString(i));
                }
                // A fresh layout manager and adapter are set on every bind because the holder may
                // be recycled from a row with a different album.
                schoolCommentItem.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                adapter = new NineGridTest2Adapter(context, imglist);
                schoolCommentItem.recyclerView.setAdapter(adapter);
                adapter.setonClickImageListener(new NineGridTest2Adapter.OnItemClickListener() {
                    @Override
                    public void onClickImage(int position, ArrayList<String> urlList) {
                        // 点击九宫格图片后打开图片浏览界面
                        Intent intent = new Intent(SchoolCommentListAdapter.this.context, ImagePagerActivity.class);
                        // 图片url
                        intent.putExtra("image_urls", urlList);
                        // Here position is the tapped image's index from the nested adapter,
                        // shadowing the row position.
                        intent.putExtra("image_index", position);
                        context.startActivity(intent);
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Clearing the adapter stops a recycled holder from still showing the previous row's
            // images.
            schoolCommentItem.recyclerView.setAdapter(null);
        }

        schoolCommentItem.iv_thumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showMore must come first: on the first tap it creates the popup and the like
                // view used on the next line.
                showMore(schoolCommentItem.iv_thumbs);
                // The like view is shared, so this overwrites the handler set by any earlier
                // thumbs tap; the new callback uses this row's position and support TextView.
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null){
                            onItemClickListener.onItemClick(position, datas, schoolCommentItem.rl_comment_supp);
                        }
                        mMorePopupWindow.dismiss();
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class SchoolCommentItem extends RecyclerView.ViewHolder{
        private UIRadiusImageView rl_comment_head;
        private TextView rl_comment_username,rl_comment_date,rl_comment_content,rl_comment_supp;
        private RecyclerView recyclerView;
        private AlphaImageButton iv_thumbs;


        public SchoolCommentItem(View itemView) {
            super(itemView);
            rl_comment_head = (UIRadiusImageView)itemView.findViewById(R.id.rl_comment_head);
            rl_comment_username = (TextView) itemView.findViewById(R.id.rl_comment_username);
            rl_comment_date = (TextView)itemView.findViewById(R.id.rl_comment_date);
            rl_comment_content = (TextView)itemView.findViewById(R.id.rl_comment_content);
            rl_comment_supp = (TextView)itemView.findViewById(R.id.rl_comment_supp);
            recyclerView = (RecyclerView)itemView.findViewById(R.id.recyclerView);
            iv_thumbs = (AlphaImageButton)itemView.findViewById(R.id.iv_thumbs);
        }
    }

    // 我们的步骤是写接口，然后调用点击的地方
    public interface OnItemClickListener{
        void onItemClick(int position,List<JSONObject> datas,TextView textView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Creates the popup on first use, then toggles it: a call while it is showing dismisses it,
     * otherwise it is shown beside btnView.
     */
    private void showMore(View btnView){

        if(mMorePopupWindow == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.comment_layout, null, false);

            mMorePopupWindow = new PopupWindow(layout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            mMorePopupWindow.setOutsideTouchable(false);

            // Measuring with an unspecified spec gives the layout's natural size, needed for the
            // offsets before the popup has ever been shown.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mShowMorePopupWindowWidth = layout.getMeasuredWidth();
            mShowMorePopupWindowHeight = layout.getMeasuredHeight();
            View view = mMorePopupWindow.getContentView();
            like = (TextView) view.findViewById(R.id.like);
            comment = (TextView)view.findViewById(R.id.comment);
        }


        if(mMorePopupWindow.isShowing()){
            mMorePopupWindow.dismiss();
        }else{
            int heightMoreBtnView = btnView.getHeight();
            // The x offset of minus the popup width puts its right edge at the button's left edge;
            // the y offset centres it on the button, e.g. a popup 40 px and a button 30 px tall
            // give -35, so the popup starts 5 px above the button's top.
            mMorePopupWindow.showAsDropDown(btnView, -mShowMorePopupWindowWidth,
                    -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);

        }
    }


}
