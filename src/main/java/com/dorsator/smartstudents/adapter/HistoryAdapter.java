/*
 * Shows a Set of search-history strings as a RecyclerView list, one text row per element in the
 * set's iteration order. Because a Set has no index, binding and tapping both walk the iterator up
 * to the row's position. A tap reports the string through OnItemClickListener, and
 * setHistoryAdapter swaps in a new set and redraws.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.R;

import java.util.Iterator;
import java.util.Set;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Row order is whatever order this set's iterator yields; binding and click lookup both assume
     * it stays the same between calls.
     */
    private Set<String> set;
    private OnItemClickListener onItemClickListener;

    public HistoryAdapter(Context context, Set<String> set) {
        this.context = context;
        this.set = set;
    }

    /**
     * Replaces the whole data set and tells RecyclerView to rebind every row.
     */
    public void setHistoryAdapter(Set<String> set) {
        this.set = set;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout's own params for the
        // row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // items may be bound in any order, so look up the entry by position
        Iterator<String> textIterator = set.iterator();
        String text = null;
        // Stops after position + 1 steps. For example, with {a, b, c} and position 2, text ends as
        // c. If the set is shorter, text keeps its last element, and an empty set leaves it null.
        for (int i = 0; i <= position && textIterator.hasNext(); i++) {
            text = textIterator.next();
        }
        itemViewHolder.history_name.setText(text);
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Walks the set again at tap time, so it reports the entry at this position in
                    // the set as it is now, and nothing when the set has shrunk below it.
                    Iterator<String> it = set.iterator();
                    for (int i = 0; i <= position && it.hasNext(); i++) {
                        String entry = it.next();
                        if (i == position) {
                            onItemClickListener.onItemClick(entry);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null set counts as zero rows.
        return set != null ? set.size() : 0;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView history_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            history_name = (TextView) itemView.findViewById(R.id.history_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the history string at the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
