/*
 * Shows a pull-up-to-load list of school rows and leaves one refresh hook to subclasses. The
 * constructor inflates the layout and wires the RecyclerView, adapter, item taps and load-more
 * gesture. Callers then feed server JSON pages into initData, which fills the row list, records
 * whether paging has ended and calls initInstitutionsList so the subclass can notify the adapter.
 * The isFinish flag that initData sets decides what onLoadMore reports back to the refresh layout.
 * setLayoutType switches between a one-column list and a two-column grid and keeps the scroll
 * position.
 */
package com.dorsator.smartstudents.fragment.home.institutionslist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorsator.refreshlib.view.PullToRefreshLayout;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.SchoolListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.decorator.GridSpacingItemDecoration;
import com.dorsator.uiarch.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class InstitutionsListController extends FrameLayout {
    /**
     * Receives fragments passed to startFragment; while it is unset, those requests are dropped.
     */
    private InstitutionsListControllerListener institutionsListControllerListener;

    private RecyclerView mRvSchoolList;
    private PullToRefreshLayout refresh_view;
    private DividerItemDecoration mListItemDivider;
    private GridSpacingItemDecoration mGridItemDivider;
    private SchoolListAdapter mAdapter;
    /**
     * Becomes true once a page arrives empty or with a code other than "200"; only a non-append
     * initData call resets it, and onLoadMore reads it.
     */
    private boolean isFinish = false;
    private OnRefreshClickListener onRefreshClickListener;
    /**
     * Starts as LAYOUT_LIST to match the LinearLayoutManager and list divider that initViews
     * installs.
     */
    private LayoutType layoutType = LayoutType.LAYOUT_LIST;
    /**
     * Row data handed to the adapter at construction; initData edits this list in place and the
     * subclass hook then signals the adapter.
     */
    private List<JSONObject> datas = new ArrayList<>();

    public InstitutionsListController(Context context) {
        super(context);
        // initViews runs inside the constructor, before any subclass field initializers, so an
        // override must not rely on subclass fields.
        initViews();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_list_layout, this);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mRvSchoolList = (RecyclerView) findViewById(R.id.rv_school_list);
        mRvSchoolList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both decorations are built once so that updateListLayout can remove and re-add the same
        // instances; only the list divider is attached at the start.
        mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1.0F),
                getResources().getColor(R.color.ui_drawable_color_list_separator));
        // The span count of 2 is kept equal to the column count of the GridLayoutManager created
        // in updateListLayout.
        mGridItemDivider = new GridSpacingItemDecoration(2, UIUtils.dp2px(getContext(), 5.0F), true);
        mRvSchoolList.addItemDecoration(mListItemDivider);
        mAdapter = new SchoolListAdapter(getContext(), datas);
        mAdapter.setLayoutType(getLayoutType());
        mRvSchoolList.setAdapter(mAdapter);
        refresh_view.onlyPullUP();
        mAdapter.setOnItemClickListener(new SchoolListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<JSONObject> schoolDatas) {
                // Opens the detail screen for the tapped row with its "id" field (optString gives
                // an empty string when the field is absent) and a fixed type of "0"; the
                // transition call below casts the context, so the controller must be built with an
                // Activity.
                Intent intent = new Intent(getContext(), InstitutionsDetailActivity.class);
                intent.putExtra("id", schoolDatas.get(position).optString("id"));
                intent.putExtra("type", "0");
                getContext().startActivity(intent);
                ((Activity) getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down does no data work; the refresh is closed at once.
                pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The listener is asked for the next page, and the gesture is then closed at once
                // with a value chosen by isFinish, so the new page's result counts only if the
                // listener calls initData before returning.
                if (onRefreshClickListener != null) {
                    onRefreshClickListener.onRefreshClick();
                }
                if (isFinish) {
                    pullToRefreshLayout.loadmoreFinish(2);
                } else {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
        });
    }

    public InstitutionsListControllerListener getInstitutionsListControllerListener() {
        return institutionsListControllerListener;
    }

    public void setInstitutionsListControllerListener(InstitutionsListControllerListener institutionsListControllerListener) {
        this.institutionsListControllerListener = institutionsListControllerListener;
    }

    /**
     * Forwards to the host listener when one is set; otherwise the request does nothing.
     */
    protected void startFragment(BaseFragment fragment) {
        if (institutionsListControllerListener != null) {
            institutionsListControllerListener.startFragment(fragment);
        }
    }

    /**
     * When isRefresh is true, the new page is appended to datas; when false, it replaces the
     * current rows and the list may page on again. An empty or null response changes no rows but
     * still refreshes the adapter.
     */
    public void initData(String newSchoolHot,boolean isRefresh) {
        if(!isRefresh){
            datas.clear();
            isFinish = false;
        }
        // A null or empty string skips parsing and leaves both the rows and isFinish as they are.
        if (!TextUtils.isEmpty(newSchoolHot)) {
            try {
                JSONObject SchoolHot = new JSONObject(newSchoolHot);
                // optString turns a numeric code into text as well, so 200 and "200" both pass;
                // any other code, or a missing one, marks paging as finished.
                if (SchoolHot.optString("code").equals("200")) {
                    // Example: {"code":"200","data":{"schools":[{…},{…}]}} appends two rows and
                    // leaves isFinish unchanged, while an empty schools array appends nothing and
                    // sets isFinish.
                    JSONArray newSchoolJsonArrayList = SchoolHot.getJSONObject("data").getJSONArray("schools");
                    for (int i = 0; i < newSchoolJsonArrayList.length(); i++) {
                        datas.add(newSchoolJsonArrayList.getJSONObject(i));
                    }

                    if (newSchoolJsonArrayList.length() == 0) {
                        isFinish = true;
                    }
                } else {
                    isFinish = true;
                }
            } catch (JSONException e) {
                // A missing data or schools key, or an element that is not an object, throws here;
                // rows added before the failure stay, and isFinish is not changed.
                e.printStackTrace();
            }
        }

        // Runs in every case, even after a skipped or failed parse, so the adapter also learns
        // about rows cleared by a non-append call.
        initInstitutionsList(mAdapter);
    }

    /**
     * Called at the end of each initData; the subclasses here notify the adapter that the rows
     * changed.
     */
    protected abstract void initInstitutionsList(SchoolListAdapter schoolListAdapter);

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /**
     * Takes effect at once through updateListLayout.
     */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
        updateListLayout();
    }

    protected void updateListLayout() {
        int scrollPosition = 0;

        // The first fully visible position is read before the manager is replaced; the cast holds
        // for both managers used here because GridLayoutManager extends LinearLayoutManager.
        if (mRvSchoolList.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRvSchoolList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        switch (getLayoutType()) {
            case LAYOUT_LIST:
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                mRvSchoolList.setLayoutManager(linearLayoutManager);
                // Both decorations are removed before one is added, so repeated calls never stack
                // dividers or leave the other layout's spacing attached.
                mRvSchoolList.removeItemDecoration(mListItemDivider);
                mRvSchoolList.removeItemDecoration(mGridItemDivider);
                mRvSchoolList.addItemDecoration(mListItemDivider);
                break;
            case LAYOUT_GRID:
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                mRvSchoolList.setLayoutManager(gridLayoutManager);
                mRvSchoolList.removeItemDecoration(mListItemDivider);
                mRvSchoolList.removeItemDecoration(mGridItemDivider);
                mRvSchoolList.addItemDecoration(mGridItemDivider);
                break;
        }

        mRvSchoolList.scrollToPosition(scrollPosition);

        if (mAdapter != null) {
            // The adapter is given the same type, as it was in initViews.
            mAdapter.setLayoutType(getLayoutType());
        }
    }

    /**
     * Invoked on every pull-up, before isFinish is read; see onLoadMore.
     */
    public void setRefreshClickListener(OnRefreshClickListener onRefreshClickListener) {
        this.onRefreshClickListener = onRefreshClickListener;
    }

    /**
     * Implemented by the host to open a fragment on this controller's behalf.
     */
    public interface InstitutionsListControllerListener {
        void startFragment(BaseFragment fragment);
    }

    public interface OnRefreshClickListener{
        void onRefreshClick();
    }

}
