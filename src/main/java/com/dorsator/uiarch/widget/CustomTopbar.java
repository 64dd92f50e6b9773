package com.dorsator.uiarch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.uiarch.R;
import com.dorsator.uiarch.utils.DrawableUtils;
import com.dorsator.uiarch.utils.UIUtils;

/**
 * Top bar: a title centred in the bar, views added on the left stacking from the left edge, views
 * added on the right stacking from the right edge, and an optional centre view filling the room
 * between them. Without an android:background it is white with a separator line at the bottom.
 * XML attrs: topbar_title_color, topbar_title_size.
 */
public class CustomTopbar extends RelativeLayout {

    private final TextView mTitleView;
    private View mCenterView;
    private int mLeftLastViewId = NO_ID;
    private int mRightLastViewId = NO_ID;

    public CustomTopbar(Context context) {
        this(context, null);
    }

    public CustomTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTopbar, defStyleAttr, 0);
        int titleColor = array.getColor(R.styleable.CustomTopbar_topbar_title_color, Color.BLACK);
        float titleSize = array.getDimension(R.styleable.CustomTopbar_topbar_title_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        array.recycle();
        if (getBackground() == null) {
            setBackground(DrawableUtils.createItemSeparatorBg(context, new ColorDrawable(Color.parseColor("#dedede")), null));
        }
        if (getMinimumHeight() == 0) {
            setMinimumHeight(UIUtils.dp2px(context, 48));
        }

        mTitleView = new TextView(context);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine();
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - UIUtils.dp2px(context, 160));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitleView, titleParams);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void showTitleView(boolean show) {
        mTitleView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Puts view right of the left views added before it (or at the left edge), with the given id. */
    public void addLeftView(View view, int viewId, LayoutParams layoutParams) {
        if (mLeftLastViewId == NO_ID) {
            layoutParams.addRule(ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RIGHT_OF, mLeftLastViewId);
        }
        layoutParams.addRule(CENTER_VERTICAL);
        view.setId(viewId);
        mLeftLastViewId = viewId;
        addView(view, layoutParams);
        updateCenterView();
    }

    /** Puts view left of the right views added before it (or at the right edge), with the given id. */
    public void addRightView(View view, int viewId, LayoutParams layoutParams) {
        if (mRightLastViewId == NO_ID) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(LEFT_OF, mRightLastViewId);
        }
        layoutParams.addRule(CENTER_VERTICAL);
        view.setId(viewId);
        mRightLastViewId = viewId;
        addView(view, layoutParams);
        updateCenterView();
    }

    /** Adds an icon button of the bar's height on the right, with the given id. */
    public AlphaImageButton addRightImageButton(int drawableRes, int viewId) {
        AlphaImageButton button = new AlphaImageButton(getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageResource(drawableRes);
        button.setScaleType(ImageView.ScaleType.CENTER);
        int padding = UIUtils.dp2px(getContext(), 10);
        button.setPadding(padding, 0, padding, 0);
        addRightView(button, viewId, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    /** Shows view between the left and the right views, replacing any centre view set before. */
    public void setCenterView(View view) {
        if (mCenterView != null) {
            removeView(mCenterView);
        }
        mCenterView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateCenterView();
    }

    private void updateCenterView() {
        if (mCenterView == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) mCenterView.getLayoutParams();
        layoutParams.addRule(RIGHT_OF, mLeftLastViewId == NO_ID ? 0 : mLeftLastViewId);
        layoutParams.addRule(LEFT_OF, mRightLastViewId == NO_ID ? 0 : mRightLastViewId);
        layoutParams.addRule(CENTER_VERTICAL);
        mCenterView.setLayoutParams(layoutParams);
    }
}
