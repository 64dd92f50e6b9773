/*
 * Shows a list of JSON records as title rows in a RecyclerView and forwards row taps to a
 * registered listener with the position and the full list. The first row gets one badge image and
 * every other row gets another. setMainLightList swaps in a new list and refreshes all rows. The
 * list is read directly on each bind, so later changes to it show only after a notify.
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

import java.util.List;

import org.json.JSONObject;

public class MainLightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<JSONObject> MainLightList;
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces the backing list and rebinds every row; getItemCount reads this same list.
     */
    public void setMainLightList(List<JSONObject> MainLightList) {
        this.MainLightList = MainLightList;
        notifyDataSetChanged();
    }
    public MainLightAdapter(Context context, List<JSONObject> MainLightList) {
        this.context = context;
        this.MainLightList = MainLightList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View lighthouseItemView = LayoutInflater.from(context).inflate(R.layout.item_lighthouse, parent, false);
        return new ListItemViewHolder(lighthouseItemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        // optString does not throw on a missing title key, so such a record still binds.
        listItemViewHolder.light_title.setText(MainLightList.get(position).optString("title"));
        // Both badges are set on every bind because holders are recycled; setting only one would
        // leave the badge from the row the view showed before.
        if(position==0){
            listItemViewHolder.image_hot.setVisibility(View.GONE);
            listItemViewHolder.image_new.setVisibility(View.VISIBLE);

        }else{
            listItemViewHolder.image_hot.setVisibility(View.VISIBLE);
            listItemViewHolder.image_new.setVisibility(View.GONE);
        }
        //点击事件
        listItemViewHolder.rl_lighthouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is registered; the position passed is the one
                // captured when this row was bound.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,MainLightList);
                }
            }
        });
    }

    private class ListItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_lighthouse;
        TextView light_title;
        ImageView image_hot;
        ImageView image_new;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            rl_lighthouse = (RelativeLayout) itemView.findViewById(R.id.rl_lighthouse);
            light_title = (TextView) itemView.findViewById(R.id.light_title);
            image_hot = (ImageView) itemView.findViewById(R.id.image_hot);
            image_new = (ImageView)itemView.findViewById(R.id.image_new);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<JSONObject> datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public int getItemCount() {
        return MainLightList.size();
    }
}
