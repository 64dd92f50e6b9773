/*
 * Wraps a vertical RecyclerView that shows the items of one menu level, whose index is fixed at
 * construction. Items arrive through setMenuDataList, which builds or refreshes a MenuListAdapter
 * and forwards that adapter's selection and click events with the level index attached.
 * getSelectedMenuItem maps the adapter's selected index back into the stored list, so both must
 * describe the same items.
 */
package com.dorsator.multimenu.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorsator.multimenu.R;
import com.dorsator.multimenu.adapter.MenuListAdapter;
import com.dorsator.multimenu.model.MenuItem;

import java.util.List;

public class MenuList extends FrameLayout {

    private static final String TAG = "MenuList";

    private List<MenuItem> menuDataList;

    private MenuListAdapter mAdapter;

    private RecyclerView mRvMenuList;

    /**
     * Level index passed with every event, so a single listener can serve several lists.
     */
    private int curLevel;

    private OnMenuItemSelectedListener onMenuItemSelectedListener;

    private OnMenuItemClicListener onMenuItemClicListener;


    public MenuList(@NonNull Context context, int curLevel) {
        super(context);
        this.curLevel = curLevel;
        // Inflating with this as the root attaches the layout, so the findViewById on the next
        // line can find the RecyclerView inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_menu_list, this);
        mRvMenuList = (RecyclerView) findViewById(R.id.menu_list);
        mRvMenuList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setMenuDataList(List<MenuItem> menuDataList) {
        this.menuDataList = menuDataList;
        // The adapter is created only once. Later calls swap its data but leave its selected
        // position unchanged, unless the new list ends before it: then its first row is selected.
        if(mAdapter==null){
            mAdapter = new MenuListAdapter(getContext(), this.menuDataList);
            mRvMenuList.setAdapter(mAdapter);
        }else{
            mAdapter.setMenuDataList(this.menuDataList);
            if (mAdapter.getSelectedPosition() >= mAdapter.getItemCount()) {
                mAdapter.setSelectedPosition(0);
            }
        }
        // Both listeners are installed again on each call; they read MenuList.this.menuDataList
        // when an event happens, so the item they report comes from the latest list.
        mAdapter.setOnItemSelectedListener(new MenuListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (onMenuItemSelectedListener!=null){
                    onMenuItemSelectedListener.onMenuItemSelected(position,
                        MenuList.this.menuDataList.get(position), curLevel);
                }
            }
        });

        mAdapter.setOnItemClickListener(new MenuListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                if (onMenuItemClicListener!=null){
                    onMenuItemClicListener.onItemClick(position, curLevel);
                }
            }
        });
    }

    public OnMenuItemSelectedListener getOnMenuItemSelectedListener() {
        return onMenuItemSelectedListener;
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener onMenuItemSelectedListener) {
        this.onMenuItemSelectedListener = onMenuItemSelectedListener;
    }

    public OnMenuItemClicListener getOnMenuItemClicListener() {
        return onMenuItemClicListener;
    }

    public void setOnMenuItemClicListener(OnMenuItemClicListener onMenuItemClicListener) {
        this.onMenuItemClicListener = onMenuItemClicListener;
    }

    public static interface OnMenuItemSelectedListener {
        void onMenuItemSelected(int selectedPosition, MenuItem selectedMenuItem, int curLevel);
    }

    public static interface OnMenuItemClicListener{
        void onItemClick(int pos, int curLevel);
    }

    public MenuItem getSelectedMenuItem(){
        // Null until setMenuDataList has been called or while the list is empty; otherwise the
        // item at the adapter's index, e.g. index 2 of a five-item list gives the third item.
        return mAdapter==null||mAdapter.getItemCount()<=0 ? null : menuDataList.get(mAdapter.getSelectedPosition());
    }

}
