/*
 * Shows school reservations as rows with an image, a name, a cycle and a price taken from JSON
 * objects. Taps on each row's reserve button go to an optional listener. The image loader is
 * fetched and initialized once, in the constructor, so binding can use it from the first row.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONObject;

public class SchoolReserveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> datas;
    private OnItemClickListener onItemClickListener;
    private ImageLoader loader;

    public SchoolReserveAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;

        // Set up in the constructor so the loader exists before any bind.
        loader = ImageLoader.getInstance();
        loader.getInstance().init(ImageLoaderConfiguration.createDefault(context));//获取存在的实例

    }

    /**
     * Gets the tapped position and the full list; the listener reads the entry it needs.
     */
    public interface OnItemClickListener {
        void onReserveClick(int position, List<JSONObject> dataJson);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added to it here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_school_reserve, parent , false);
        return new ReserveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ReserveViewHolder reserveViewHolder = (ReserveViewHolder) holder;

        // The image field is appended directly to a fixed host prefix to build the URL.
        loader.displayImage("http://school-portal.example" +datas.get(position).optString("image"),reserveViewHolder.my_preapply_img);
        // optString returns an empty string for a missing key, so an absent field shows blank text
        // instead of throwing.
        reserveViewHolder.my_preapply_title.setText(datas.get(position).optString("name"));
        reserveViewHolder.my_preapply_cycle.setText(datas.get(position).optString("cycle"));
        reserveViewHolder.my_preapply_money.setText(datas.get(position).optString("price"));

        // Only the reserve button reacts to taps, not the whole row. The listener field is read at
        // tap time, so it may be set after binding.
        reserveViewHolder.btn_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onReserveClick(position,datas);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Only way to register the listener; passing null turns reserve callbacks off because the
     * click handler checks for null.
     */
    public void setonReserveClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class ReserveViewHolder extends RecyclerView.ViewHolder {

        private UIRadiusImageView my_preapply_img;
        private TextView my_preapply_title;
        private TextView my_preapply_cycle;
        private TextView my_preapply_money;
        private AlphaImageButton btn_reserve;

        public ReserveViewHolder(View itemView) {
            super(itemView);
            my_preapply_img = (UIRadiusImageView) itemView.findViewById(R.id.my_preapply_img);
            my_preapply_title = (TextView) itemView.findViewById(R.id.my_preapply_title);
            my_preapply_cycle = (TextView) itemView.findViewById(R.id.my_preapply_cycle);
            my_preapply_money = (TextView) itemView.findViewById(R.id.my_preapply_money);
            btn_reserve = (AlphaImageButton) itemView.findViewById(R.id.btn_reserve);
        }
    }
}
