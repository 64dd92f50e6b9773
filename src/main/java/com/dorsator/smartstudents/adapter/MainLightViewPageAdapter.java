/*
 * Binds JSON records into RecyclerView rows showing a title and an image loaded from a nested
 * image object. Row taps go to a registered listener with the position and the full list. The
 * constructor initializes the shared ImageLoader singleton with a default configuration, which the
 * bind step then uses to load each image.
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

import com.dorsator.smartstudents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainLightViewPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    private List<JSONObject> datas;
    private OnItemClickListener onItemClickListener;
    private ImageLoader loader;

    public MainLightViewPageAdapter(Context context, List<JSONObject> datas) {
        this.context = context;
        this.datas = datas;
        loader = ImageLoader.getInstance();
        // Initialization happens before any bind calls displayImage, which needs an initialized
        // loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View lighthouseItemView = LayoutInflater.from(context).inflate(R.layout.item_main_light_viewpage, parent, false);
        return new ListItemViewHolder(lighthouseItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        try {
            listItemViewHolder.light_title.setText(datas.get(position).optString("title"));
            // getJSONObject throws JSONException when image is missing or is not an object. For
            // such a record, the image load and click registration of this bind are skipped, while
            // the title set just above stays.
            loader.displayImage("http://images.example"+datas.get(position).getJSONObject("image").optString("url"), listItemViewHolder.rl_lighthouse_img);
            //点击事件
            listItemViewHolder.rl_lighthouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps made before a listener is set are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, datas);
                    }
                }
            });
        } catch (JSONException e) {
            // The failure is only printed and the bind returns normally, so one malformed record
            // does not stop other rows from binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        ImageView rl_lighthouse_img;
        TextView light_title;
        RelativeLayout rl_lighthouse;
        public ListItemViewHolder(View itemView) {
            super(itemView);
            rl_lighthouse_img = (ImageView) itemView.findViewById(R.id.rl_lighthouse_img);
            light_title = (TextView) itemView.findViewById(R.id.light_title);
            rl_lighthouse = (RelativeLayout) itemView.findViewById(R.id.rl_lighthouse);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<JSONObject> datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
