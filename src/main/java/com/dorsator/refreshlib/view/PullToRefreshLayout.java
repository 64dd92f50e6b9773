package com.dorsator.refreshlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling view (given in XML as its only child). Dragging down while that view is at
 * its top asks the listener to refresh; dragging up while it is at its end asks it to load more.
 * Each request is made once until the matching finish call; every pull-up at the end asks again,
 * once per drag. After loadmoreFinish(NO_MORE) the footer says so.
 */
public class PullToRefreshLayout extends LinearLayout {

    /** Result of loadmoreFinish meaning there is no more data (0 means the load is done). */
    private static final int NO_MORE = 2;

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private int mState = IDLE;
    private boolean mCanPullDown = true;
    private final int mTouchSlop;
    private float mDownY;
    /** One request per drag at most. */
    private boolean mArmed;

    private View mContent;
    private final TextView mHeader;
    private final TextView mFooter;
    private OnRefreshListener mListener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = createStateView(context);
        mFooter = createStateView(context);
    }

    private TextView createStateView(Context context) {
        TextView view = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.parseColor("#999999"));
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        if (mContent != null) {
            // The content takes the room the header and footer leave.
            LayoutParams params = (LayoutParams) mContent.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            mContent.setLayoutParams(params);
        }
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Turns pull-down refreshing off: only pulling up to load more is left.
     */
    public void onlyPullUP() {
        mCanPullDown = false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mArmed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mArmed && mState == IDLE && mListener != null && mContent != null) {
                    if (dy > mTouchSlop && mCanPullDown && !mContent.canScrollVertically(-1)) {
                        mArmed = false;
                        startRefresh();
                    } else if (dy < -mTouchSlop && !mContent.canScrollVertically(1)) {
                        mArmed = false;
                        startLoadMore();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        mState = REFRESHING;
        mHeader.setText("刷新中…");
        mHeader.setVisibility(VISIBLE);
        mListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = LOADING;
        mFooter.setText("加载中…");
        mFooter.setVisibility(VISIBLE);
        mListener.onLoadMore(this);
    }

    /**
     * Ends a refresh.
     *
     * @param refreshResult 0 when done
     */
    public void refreshFinish(int refreshResult) {
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        if (mState == REFRESHING) {
            mState = IDLE;
        }
    }

    /**
     * Ends a load.
     *
     * @param loadResult 0 when done, or {@link #NO_MORE} when the last page was reached: the
     *                   footer then says so (a later pull-up still asks the listener)
     */
    public void loadmoreFinish(int loadResult) {
        if (mState == LOADING) {
            mState = IDLE;
        }
        if (loadResult == NO_MORE) {
            mFooter.setText("没有更多了");
            mFooter.setVisibility(VISIBLE);
        } else {
            mFooter.setVisibility(GONE);
        }
    }

    public interface OnRefreshListener {
        /** The user pulled down at the top. */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** The user pulled up at the end. */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
