/*
 * Shows a list of MenuItem names as rows inflated from item_menu and highlights the one row whose
 * index equals selectedPosition by marking its text view selected. A tap on the text view or on
 * the rest of the row moves the selection there, redraws every row, then reports the index to one
 * of two listeners. The selection is only an index: changing the data does not reset it, so
 * callers adjust it themselves.
 */
package com.dorsator.multimenu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.multimenu.R;
import com.dorsator.multimenu.model.MenuItem;

import java.util.List;

public class MenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = "MenuListAdapter";

    private Context context;

    private List<MenuItem> menuDataList;

    /**
     * Index of the highlighted row, starting at the first row; a value past the end simply matches
     * no row when rows are bound.
     */
    private int selectedPosition = 0;

    private OnItemClickListener onItemClickListener;

    private OnItemSelectedListener onItemSelectedListener;

    public MenuListAdapter(Context context, List<MenuItem> menuDataList) {
        this.context = context;
        this.menuDataList = menuDataList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows show it after the next bind or data change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setMenuDataList(List<MenuItem> menuDataList) {
        this.menuDataList = menuDataList;
        // Full redraw, so every visible row rebinds with the new items and the current selection.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new MenuItemView(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MenuItemView menuItemView = (MenuItemView) holder;
        // Row data is read at the holder's adapter position, while the selection check and both
        // click handlers use the position captured at bind time.
        final MenuItem menuItem = menuDataList.get(holder.getAdapterPosition());
        boolean isSelected = selectedPosition == position;
        menuItemView.tvMenuItem.setSelected(isSelected);
        menuItemView.tvMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with four rows and row 0 selected, tapping row 2's text sets 2, the
                // redraw unhighlights row 0 and highlights row 2, then onItemSelected(2) fires.
                selectedPosition = position;
                notifyDataSetChanged();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(position);
                }


            }
        });
        // Taps that land outside the text view reach this listener; it moves the selection in the
        // same way but reports to the click listener instead of the selection listener.
        menuItemView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        menuItemView.tvMenuItem.setText(menuItem.getItemName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return menuDataList == null ? 0 : menuDataList.size();
    }


    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private class MenuItemView extends RecyclerView.ViewHolder {
        private TextView tvMenuItem;

        public MenuItemView(View itemView) {
            super(itemView);
            tvMenuItem = (TextView) itemView.findViewById(R.id.tv_menu_item);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
