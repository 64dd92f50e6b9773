/*
 * Binds search results, each a school JSON object, to rows with an image, title, address and
 * score, plus map and info buttons. Tapping map gives the listener the position and the whole
 * list. Tapping info gives it the position and that school's id string. setSearchAdapter swaps in
 * a new result list and refreshes every row.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<JSONObject> datas;
    /**
     * setOnItemClickListener puts the same object into both listener fields, so one implementation
     * handles both callbacks.
     */
    private OnItemClickListener onMapClickListener;
    private OnItemClickListener onInfoClickListener;
    private ImageLoader loader;

    private static final int TYPE_NORMAL_ITEM = 102;
    private int TYPE_NO_DATA = 103;

    public SearchAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        // Initialized in the constructor so the loader is ready for the first bind.
        loader = ImageLoader.getInstance();
        loader.getInstance().init(ImageLoaderConfiguration.createDefault(context));//获取存在的实例
    }

    /**
     * Replaces the list reference rather than copying into the old list, then rebinds all rows;
     * from then on getItemCount reads the new list's size.
     */
    public void setSearchAdapter(List<JSONObject> data) {
        datas = data;
        this.notifyDataSetChanged();
    }
    /**
     * Map taps pass the whole list so the listener can read any fields it needs; info taps pass
     * only the entry's id.
     */
    public interface OnItemClickListener {
        void onMapClick(int position, List<JSONObject> data);
        void onInfoClick(int position, String id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout; viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_school, parent , false);
        return new SchoolItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SchoolItemViewHolder schoolItemViewHolder = (SchoolItemViewHolder) holder;
            // The image path is appended to a fixed host prefix, and the score field fills the
            // search_point view.
            loader.displayImage("http://school-portal.example" +datas.get(position).optString("image"), schoolItemViewHolder.school_img);
            schoolItemViewHolder.school_name.setText(datas.get(position).optString("title"));
            schoolItemViewHolder.school_address.setText(datas.get(position).optString("address"));
            schoolItemViewHolder.search_point.setText(datas.get(position).optString("score"));

            schoolItemViewHolder.school_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMapClickListener != null) onMapClickListener.onMapClick(position, datas);
                    }
                });
            schoolItemViewHolder.school_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The datas field is read at tap time, so the id comes from whatever list
                        // is current then. It is an empty string when the entry has no id.
                        if (onInfoClickListener != null) onInfoClickListener.onInfoClick(position,datas.get(position).optString("id"));
                    }
                });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class SchoolItemViewHolder extends RecyclerView.ViewHolder {
        private UIRadiusImageView school_img;
        private TextView school_name;
        private TextView search_point;
        private TextView school_address;
        private AlphaButton school_map;
        private AlphaButton school_info;

        public SchoolItemViewHolder(View itemView) {
            super(itemView);
            school_img = (UIRadiusImageView) itemView.findViewById(R.id.school_img);
            school_name = (TextView) itemView.findViewById(R.id.school_name);
            search_point = (TextView) itemView.findViewById(R.id.search_point);
            school_address = (TextView) itemView.findViewById(R.id.school_address);
            school_map = (AlphaButton) itemView.findViewById(R.id.school_map);
            school_info = (AlphaButton) itemView.findViewById(R.id.school_info);
        }
    }

    /**
     * Stores the one listener for both the map and info callbacks; passing null turns both off.
     */
    public void setOnItemClickListener(OnItemClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
        this.onInfoClickListener = onMapClickListener;
    }
}
