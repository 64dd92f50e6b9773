/*
 * Binds a list of school JSON objects to a RecyclerView whose single item layout holds both a
 * list-style row and a grid-style card, showing one and hiding the other according to the current
 * layout type. Each bind reads title, address, score, image and is_hot from the object at that
 * position, and in list mode also comments. The image is loaded through the shared image loader.
 * setLayoutType switches the mode and makes every item rebind, and taps on a row are forwarded to
 * an optional listener.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

public class SchoolListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = SchoolListAdapter.class.getSimpleName();

    private Context context;
    /**
     * Backing list, held by reference; getItemCount reads its size, so changes the caller makes to
     * it appear only after a notify call.
     */
    private List<JSONObject> schoolDatas;
    /**
     * Assigned in onCreateViewHolder rather than in the constructor. Binding relies on
     * RecyclerView always creating a holder before binding one, so the field is set by the time
     * onBindViewHolder uses it.
     */
    private ImageLoader loader;

    /**
     * Starts in list mode; only setLayoutType changes it.
     */
    private LayoutType layoutType = LayoutType.LAYOUT_LIST;
    private OnItemClickListener onItemClickListener;

    public SchoolListAdapter(Context context, List<JSONObject> schoolDatas) {
        this.context = context;
        this.schoolDatas = schoolDatas;
    }

    /**
     * Receives the tapped position together with the whole data list, so the listener looks up the
     * school itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, List<JSONObject> dataJson);
    }

    /**
     * Every item uses the same layout whatever the viewType, because the list and grid differences
     * are handled by visibility at bind time.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_school_normal, null);
        // Fetches the singleton image loader and initializes it with a default configuration each
        // time a holder is created.
        loader = ImageLoader.getInstance();
        loader.getInstance().init(ImageLoaderConfiguration.createDefault(context));//获取存在的实例

        return new SchoolItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns SchoolItemViewHolder.
        final SchoolItemViewHolder schoolItemViewHolder = (SchoolItemViewHolder) holder;

        // Each branch shows one subtree and hides the other, because a recycled view otherwise
        // keeps the visibility set by its previous bind.
        if (layoutType == LayoutType.LAYOUT_LIST) {
            schoolItemViewHolder.rlSchoolNormalItem.setVisibility(View.VISIBLE);
            schoolItemViewHolder.cardSchoolGridItem.setVisibility(View.GONE);
            schoolItemViewHolder.mllSchoolName.setText(schoolDatas.get(position).optString("title"));
            schoolItemViewHolder.mllSchoolAddress.setText(schoolDatas.get(position).optString("address"));
            schoolItemViewHolder.mllSchoolComments.setText(schoolDatas.get(position).optString("comments"));
            schoolItemViewHolder.mllSchoolScore.setText(schoolDatas.get(position).optString("score"));
            // The image field is appended unchanged to a fixed host prefix to form the URL.
            loader.displayImage("http://school-portal.example" +schoolDatas.get(position).optString("image"), schoolItemViewHolder.iv_school_img);

            // An is_hot value of "0" hides the hot badge. Any other value shows it, including a
            // missing key, for which optString yields an empty string.
            if (schoolDatas.get(position).optString("is_hot").equals("0")){
                schoolItemViewHolder.ll_is_hot.setVisibility(View.GONE);
            }else {
                schoolItemViewHolder.ll_is_hot.setVisibility(View.VISIBLE);
            }

        } else if (layoutType == LayoutType.LAYOUT_GRID) {
            schoolItemViewHolder.cardSchoolGridItem.setVisibility(View.VISIBLE);
            schoolItemViewHolder.rlSchoolNormalItem.setVisibility(View.GONE);
            schoolItemViewHolder.mrlSchoolName.setText(schoolDatas.get(position).optString("title"));
            schoolItemViewHolder.mrlSchoolAddress.setText(schoolDatas.get(position).optString("address"));
            schoolItemViewHolder.mrlSchoolScore.setText(schoolDatas.get(position).optString("score"));
            loader.displayImage("http://school-portal.example" +schoolDatas.get(position).optString("image"), schoolItemViewHolder.mrl_school_img);

            // Same badge rule as in list mode, applied to the grid card's badge.
            if (schoolDatas.get(position).optString("is_hot").equals("0")){
                schoolItemViewHolder.rl_is_hot.setVisibility(View.GONE);
            }else {
                schoolItemViewHolder.rl_is_hot.setVisibility(View.VISIBLE);
            }

        }
        // A new click handler replaces the one from the view's previous bind. The listener field
        // is read at tap time, so a listener registered after binding still receives clicks.
        schoolItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(position, schoolDatas);
            }
        });
    }

    @Override
    public int getItemCount() {
        return schoolDatas.size();
    }

    /**
     * Caches the views of both the list row and the grid card, since every item inflates a layout
     * that contains both.
     */
    private class SchoolItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlSchoolNormalItem;
        private CardView cardSchoolGridItem;
        private TextView mllSchoolName;
        private TextView mllSchoolAddress;
        private TextView mllSchoolComments;
        private TextView mllSchoolScore;
        private TextView mrlSchoolName;
        private TextView mrlSchoolAddress;
        private TextView mrlSchoolScore;
        private UIRadiusImageView iv_school_img;
        private ImageView mrl_school_img;
        private ImageView ll_is_hot;
        private ImageView rl_is_hot;

        public SchoolItemViewHolder(View itemView) {
            super(itemView);
            rlSchoolNormalItem = (RelativeLayout) itemView.findViewById(R.id.rl_school_normal_item);
            cardSchoolGridItem = (CardView) itemView.findViewById(R.id.rl_school_grid_item);
            mllSchoolName = (TextView) itemView.findViewById(R.id.ll_school_name);
            mllSchoolAddress = (TextView) itemView.findViewById(R.id.ll_school_address);
            mllSchoolComments = (TextView) itemView.findViewById(R.id.ll_school_comments);
            mllSchoolScore = (TextView) itemView.findViewById(R.id.ll_school_score);
            mrlSchoolName = (TextView) itemView.findViewById(R.id.rl_school_name);
            mrlSchoolAddress = (TextView) itemView.findViewById(R.id.rl_school_address);
            mrlSchoolScore = (TextView) itemView.findViewById(R.id.rl_school_score);
            iv_school_img = (UIRadiusImageView) itemView.findViewById(R.id.iv_school_img);
            mrl_school_img = (ImageView) itemView.findViewById(R.id.mrl_school_img);
            ll_is_hot = (ImageView) itemView.findViewById(R.id.ll_is_hot);
            rl_is_hot = (ImageView) itemView.findViewById(R.id.rl_is_hot);
        }
    }

    /**
     * Changing the mode affects every bound item, so notifyDataSetChanged makes all rows rebind
     * and switch which subtree is visible.
     */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
        this.notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
