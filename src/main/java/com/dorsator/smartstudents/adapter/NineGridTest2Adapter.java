/*
 * Shows up to nine picture URLs as one RecyclerView item laid out in three rows of three. The
 * constructor copies at most nine URLs. onBindViewHolder shows only the rows and cells that hold a
 * URL and loads each picture with ImageLoader. A tap passes the cell's index and the whole kept
 * list to the listener set by setonClickImageListener.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsator.smartstudents.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment's pictures: one item holding a grid of up to nine of the given full URLs, three to a
 * row. A tap on a picture reports its index with the whole list.
 */
public class NineGridTest2Adapter extends RecyclerView.Adapter<NineGridTest2Adapter.GridViewHolder> {

    /**
     * Row containers in top-to-bottom order. Row r holds cells 3r to 3r+2.
     */
    private static final int[] ROW_IDS = {R.id.ll_grid_row_0, R.id.ll_grid_row_1, R.id.ll_grid_row_2};
    /**
     * The nine cells in reading order. The length of this array is also the cap on kept URLs.
     */
    private static final int[] CELL_IDS = {R.id.iv_grid_0, R.id.iv_grid_1, R.id.iv_grid_2, R.id.iv_grid_3,
            R.id.iv_grid_4, R.id.iv_grid_5, R.id.iv_grid_6, R.id.iv_grid_7, R.id.iv_grid_8};

    private Context context;
    private ArrayList<String> urlList;
    private ImageLoader loader;
    private OnItemClickListener onItemClickListener;

    public NineGridTest2Adapter(Context context, List<String> urlList) {
        this.context = context;
        // Keeps at most nine URLs in a copy of their own, so later changes to the caller's list do
        // not reach the adapter. For example, 12 URLs become the first 9.
        this.urlList = new ArrayList<>(urlList.subList(0, Math.min(urlList.size(), CELL_IDS.length)));
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public void setonClickImageListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridViewHolder(LayoutInflater.from(context).inflate(R.layout.item_nine_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        for (int row = 0; row < ROW_IDS.length; row++) {
            // Row r is shown when 3r is less than the URL count. For 4 URLs, rows 0 and 1 are
            // shown (0<4 and 3<4) and row 2 is removed (6<4 is false).
            holder.itemView.findViewById(ROW_IDS[row]).setVisibility(row * 3 < urlList.size() ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < CELL_IDS.length; i++) {
            ImageView cell = (ImageView) holder.itemView.findViewById(CELL_IDS[i]);
            if (i >= urlList.size()) {
                // INVISIBLE rather than GONE, so the used cells of a partly filled row keep their
                // column positions. The listener is also cleared so a reused view does not keep an
                // old tap.
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                continue;
            }
            // The loop variable is copied into a final local so each listener reports its own
            // cell.
            final int index = i;
            cell.setVisibility(View.VISIBLE);
            loader.displayImage(urlList.get(i), cell);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // Passes the kept list itself, not a copy.
                        onItemClickListener.onClickImage(index, urlList);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The whole grid is a single item, so there is one item when any URL is kept and none when
        // there are no URLs.
        return urlList.isEmpty() ? 0 : 1;
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {
        GridViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onClickImage(int position, ArrayList<String> urlList);
    }
}
