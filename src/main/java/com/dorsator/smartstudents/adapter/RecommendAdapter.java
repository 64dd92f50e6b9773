/*
 * Shows a list of JSON records as recommendation rows in a RecyclerView, each row inflated from
 * one layout and filled with an image, title, address and "fraction" value. The list can be
 * swapped with setRecommendAdapter, which redraws every row. A tap on a row goes to an optional
 * OnItemClickListener together with the row's position and the whole list.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    /**
     * Held by reference and read on every bind and count, so it must not be null, and changes to
     * the caller's list show up after the next notify.
     */
    private List<JSONObject> datas;
    private OnItemClickListener onItemClickListener;
    /**
     * ImageLoader is a process-wide singleton; the constructor initialises it with a default
     * configuration before any bind uses it.
     */
    private ImageLoader loader;

    public RecommendAdapter(Context context, List<JSONObject> datas){
        this.context = context;
        this.datas = datas;
        // 初始化ImageLoader
        loader = ImageLoader.getInstance();
        loader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Replaces the list and rebinds all rows; no per-item change events are sent.
     */
    public void setRecommendAdapter(List<JSONObject> datas){
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.recommend_nomal, null);
        return new SchoolItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final SchoolItemViewHolder schoolItemViewHolder = (SchoolItemViewHolder)viewHolder;
        // The "image" value is appended to a fixed host prefix; a missing key gives an empty
        // string, so the URL is then the prefix alone.
        loader.displayImage( "http://media.example" + datas.get(position).optString("image"), schoolItemViewHolder.iv_school_img);
        schoolItemViewHolder.mllSchoolName.setText(datas.get(position).optString("title"));
        schoolItemViewHolder.mllSchoolAddress.setText(datas.get(position).optString("address"));
        schoolItemViewHolder.mllSchoolScore.setText(datas.get(position).optString("fraction"));
        // Both recommendation labels get the same fixed colour on every bind.
        schoolItemViewHolder.ll_school_recommends.setTextColor(Color.parseColor("#3CB370"));
        schoolItemViewHolder.ll_school_recommends_text.setTextColor(Color.parseColor("#3CB370"));

        // 把上面绑定数据的核心代码都完成后需要对item的点击事件进行处理
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // with none set the tap is ignored.
                if (onItemClickListener != null){
                    // The position is the one captured at bind time; the receiver looks the record
                    // up in the list itself.
                    onItemClickListener.onItemClick(position, datas);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Caches the row's view lookups once per inflated row, so binding does no findViewById calls.
     */
    private class SchoolItemViewHolder extends RecyclerView.ViewHolder{
        private UIRadiusImageView iv_school_img;
        private TextView mllSchoolName,mllSchoolAddress,mllSchoolScore,ll_school_recommends,ll_school_recommends_text;

        public SchoolItemViewHolder(View itemView) {
            super(itemView);
            mllSchoolName = (TextView) itemView.findViewById(R.id.ll_school_name);
            mllSchoolAddress = (TextView) itemView.findViewById(R.id.ll_school_address);
            mllSchoolScore = (TextView) itemView.findViewById(R.id.ll_school_score);
            iv_school_img = (UIRadiusImageView)itemView.findViewById(R.id.iv_school_img);
            ll_school_recommends_text = (TextView)itemView.findViewById(R.id.ll_school_recommends_text);
            ll_school_recommends = (TextView) itemView.findViewById(R.id.ll_school_recommends);
        }
    }

    // 我们的步骤是写接口，然后调用点击的地方
    public interface OnItemClickListener{
        void onItemClick(int position, List<JSONObject> datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
