/*
 * Shows a list of lighthouse entries, headed by a carousel of hot entries when hotLightHouse is
 * non-null and non-empty. In that case position 0 is the carousel and each later position maps to
 * datas at position − 1; otherwise positions map straight onto datas. setLighthouseListAdapter
 * swaps in a new datas list and refreshes the view, while the hot list stays as passed to the
 * constructor. Row taps and carousel taps both go to the single listener set through
 * setOnItemClickListener.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.carousellib.widget.CarouselView;
import com.dorsator.smartstudents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 灯塔界面列表适配器，用于显示灯塔列表
 */
public class LighthouseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> datas;
    /**
     * Whether this list is non-null and non-empty decides if a carousel row exists and shifts
     * every list row down by one.
     */
    private final List<JSONObject> hotLightHouse;
    //适配器的监听器
    private OnItemClickListener onItemClickListener;
    /**
     * Always assigned together with onItemClickListener, so both refer to the same object.
     */
    private OnItemClickListener onImgClickListener;

    private static final int TYPE_HOT_LIGHTHOUSE_CAROUSEL=101;
    private static final int TYPE_LIGHTHOUSE = 102;
    /**
     * Returned by getItemViewType only when the adapter has no rows at all.
     */
    private static final int TYPE_NODATA=100;

    /**
     * Assigned at the start of every bind, before either branch uses it.
     */
    private ImageLoader loader;

    public LighthouseListAdapter(Context context, List<JSONObject> datas, List<JSONObject> hotLightHouse) {
        this.context=context;
        this.datas = datas;
        this.hotLightHouse = hotLightHouse;
    }

    //设置适配器数据的方法
    public void setLighthouseListAdapter(List<JSONObject> datas) {
        // Only the list reference is replaced; notifyDataSetChanged then rebinds every row,
        // including the row offsets derived from the new size.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == TYPE_HOT_LIGHTHOUSE_CAROUSEL) {
            //热门灯塔轮播
            View view = LayoutInflater.from(context).inflate(R.layout.item_hot_lighthouse, null);
            holder = new HotLighthouseCarouselItem(view);
        }  else if (viewType == TYPE_LIGHTHOUSE) {
            //灯塔列表
            View view = LayoutInflater.from(context).inflate(R.layout.item_lighthouse_more, null);
            holder = new LighthouseItem(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        loader= ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        if (getItemViewType(position) == TYPE_HOT_LIGHTHOUSE_CAROUSEL) {
            //热门灯塔轮播
            final HotLighthouseCarouselItem hotLighthouseCarouselItem = (HotLighthouseCarouselItem) holder;
            // Kept in the same order as hotLightHouse, so image i and name i describe the same
            // entry.
            final List<String> ImgList =new ArrayList<>();//图片地址
            final List<String> CarouseNameList = new ArrayList<>();//图片名称
            try {
                for (int i=0;i<hotLightHouse.size();i++){
                    // getJSONObject("image") throws when an entry lacks an image object. The catch
                    // then skips the setters below, leaving the carousel without new URLs or
                    // names.
                    ImgList.add("http://school-portal.example"+hotLightHouse.get(i).getJSONObject("image").optString("url"));
                    CarouseNameList.add(hotLightHouse.get(i).optString("title"));
                }
                hotLighthouseCarouselItem.carousel.setmImgUrlList(ImgList);
                hotLighthouseCarouselItem.carousel.setCarouseName(CarouseNameList);
                hotLighthouseCarouselItem.carousel.setOnImgClickListener(new CarouselView.OnImgClickListener() {
                    @Override
                    public void onImgClick(final int position) {
                        if (onImgClickListener != null) {
                            // The carousel index is passed with hotLightHouse itself, so it
                            // indexes the hot list directly.
                            onImgClickListener.onImgClick(position,hotLightHouse);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (getItemViewType(position) == TYPE_LIGHTHOUSE) {
            //灯塔列表
            LighthouseItem lighthouseItem = (LighthouseItem) holder;
            // 有轮播时列表项从1开始
            int index = position - (getItemCount() - datas.size());
            // Example: with a carousel and three entries the count is 4, so adapter position 2
            // reads datas index 1. Without a carousel the offset is 0.
            try {
                lighthouseItem.rl_lighthouse_text.setText(datas.get(index).optString("title"));
                loader.displayImage("http://school-portal.example"+datas.get(index).getJSONObject("image").optString("url"), lighthouseItem.rl_lighthouse_img);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //点击事件
            lighthouseItem.rlLighthouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        // Receives the adapter position, which counts the carousel row when
                        // present, together with the whole datas list.
                        onItemClickListener.onItemClick(position,datas);
                    }
                }
            });
            //Item的背景
            if (getItemCount()<getItemCount()+2-datas.size()){
                if (position==getItemCount()-datas.size()){
                    lighthouseItem.rlLighthouse.setBackgroundResource(R.drawable.ui_s_list_item_bg_with_border_none_5_radius);
                }else {
                    lighthouseItem.rlLighthouse.setBackgroundResource(R.drawable.ui_s_list_item_bg_with_border_none);
                }
            }else {
                // With two or more entries, the first list row gets top rounding and the last row
                // bottom rounding. For example, with a carousel and three entries, position 1 is
                // top, position 3 is bottom and position 2 is plain.
                if (position==getItemCount()-datas.size()){
                    lighthouseItem.rlLighthouse.setBackgroundResource(R.drawable.ui_s_list_item_bg_with_border_none_top5_radius);
                }else if (position==getItemCount()-1){
                    lighthouseItem.rlLighthouse.setBackgroundResource(R.drawable.ui_s_list_item_bg_with_border_none_bottom5_radius);
                }else {
                    lighthouseItem.rlLighthouse.setBackgroundResource(R.drawable.ui_s_list_item_bg_with_border_none);
                }
            }
        }



    }

    @Override
    public int getItemCount() {
        // Adds one row for the carousel only when the hot list is non-null and non-empty.
        return hotLightHouse!=null&&hotLightHouse.size()>0 ?datas.size()+1 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
            // Zero rows means datas is empty and no carousel exists, which is the only case that
            // reports TYPE_NODATA.
            if (getItemCount()>0) {
                if (hotLightHouse!=null&&hotLightHouse.size()>0){
                    return (position == 0) ? TYPE_HOT_LIGHTHOUSE_CAROUSEL :TYPE_LIGHTHOUSE;
                }else {
                    return  TYPE_LIGHTHOUSE ;
                }
            } else {
                return TYPE_NODATA;
            }
    }


    //灯塔列表ViewHolder
    private class LighthouseItem extends RecyclerView.ViewHolder {
        private ImageView rl_lighthouse_img;
        private RelativeLayout rlLighthouse;
        private TextView rl_lighthouse_text;
        public LighthouseItem(View itemView) {
            super(itemView);
            rlLighthouse = (RelativeLayout) itemView.findViewById(R.id.rl_lighthouse);
            rl_lighthouse_img = (ImageView) itemView.findViewById(R.id.rl_lighthouse_img);
            rl_lighthouse_text = (TextView) itemView.findViewById(R.id.rl_lighthouse_text);

        }
    }
    private class HotLighthouseCarouselItem extends RecyclerView.ViewHolder {
        private CarouselView carousel;
        public HotLighthouseCarouselItem(View itemView) {
            super(itemView);
            carousel=(CarouselView)itemView.findViewById(R.id.carousel);
        }
    }


    /**
     * One listener serves both row taps and carousel image taps.
     */
    public void setOnItemClickListener( OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.onImgClickListener = onItemClickListener;
    }

    //点击监听
    public interface OnItemClickListener {
        void onItemClick(int position, List<JSONObject> datas);
        void onImgClick(int position, List<JSONObject> datas);
    }

}
