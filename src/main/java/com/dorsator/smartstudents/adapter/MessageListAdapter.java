/*
 * Abstract base for message list adapters that keeps a list of row indexes marked for deletion and
 * one checked-change listener; subclasses supply the rows and read both through the getters.
 */
package com.dorsator.smartstudents.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Integer> preDeleteIndexs;

    private OnItemClickListener onItemClickListener;

    /**
     * Stores the list as given and then redraws every row, so subclasses can show the new marks.
     */
    public void setPreDeleteIndexs(List<Integer> preDeleteIndexs) {
        this.preDeleteIndexs = preDeleteIndexs;

        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<Integer> getPreDeleteIndexs() {
        return preDeleteIndexs;
    }

    public interface OnItemClickListener {
        void onCheckedChanged(int index, boolean isChecked);
    }
}
