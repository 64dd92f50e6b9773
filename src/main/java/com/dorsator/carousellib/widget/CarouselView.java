/*
 * Builds an endlessly looping image carousel with a row of indicator dots. It uses a ViewPager
 * whose adapter reports Integer.MAX_VALUE pages and maps each one to a real image by taking the
 * position modulo the list size. The constructor reads the XML attributes before initViews, which
 * inflates the layout and wires the adapter, a scaling page transformer, touch forwarding and
 * click relaying. Callers supply URLs through setmImgUrlList and, optionally, names through
 * setCarouseName; both rebuild the pages. When auto_play is set, a Handler runnable advances one
 * page every duration milliseconds while the view is attached to a window.
 */
package com.dorsator.carousellib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.carousellib.R;
import com.dorsator.carousellib.utils.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 可循环滑动的广告条
 */
public class CarouselView extends FrameLayout {

    private static final String TAG = "CarouselView";
    private Context mContext;
    private boolean mAutoPlay;
    private int mDuration;
    private float mPageMatgin;
    private float mHorizontalSpace;
    private int mTransformerType;
    /**
     * This is final because it is assigned once in the three-argument constructor, before
     * initViews reads it to show or hide the dot row.
     */
    private final boolean mHasIndicator;
    private LinearLayout mLlPointContainer;

    private ViewPager mViewPager;
    private CarouselAdapter mAdapter;

    /**
     * Both start as empty lists created in initViews and shared with the adapter; the setters
     * replace them with the caller's lists.
     */
    private List<String> mImgUrlList, CarouseNameList;
    private OnImgClickListener onImgClickListener;

    /**
     * 页面切换动画类型
     */
    public class TransformerType {
        /**
         * Integer codes for the transformer_type attribute; NONE (0) is the fallback when the
         * attribute is absent.
         */
        public static final int NONE = 0;
        public static final int DEPTH = 1;
        public static final int ZOOMOUT = 2;
        public static final int GALLERY = 3;
        public static final int ROTATE_DOWN = 4;
        public static final int ROTATE_3D = 5;
    }

    public List<String> getmImgUrlList() {
        // Returns the held list reference, not a copy.
        return mImgUrlList;
    }

    public void setmImgUrlList(List<String> imgUrlList) {
        this.mImgUrlList = imgUrlList;
        // The list must be non-null, because its size is read here before anything else.
        Log.d(TAG, imgUrlList.size() + "");
        mAdapter.setImgUrlList(imgUrlList);
        // Because the page count is effectively infinite, item 1 maps to image 1 % n. That is the
        // second image when there are two or more, and the only image when there is one.
        mViewPager.setCurrentItem(1);

        // 重新生成指示点
        mLlPointContainer.removeAllViews();
        // Dot size and spacing are 5dp converted to pixels; at density 2.0 each becomes 10px.
        int widthHeight = (int) (5 * mContext.getResources()
                .getDisplayMetrics().density);
        int leftMargin = (int) (5 * mContext.getResources()
                .getDisplayMetrics().density);

        //初始化小图标
        for (int i = 0; i < imgUrlList.size(); i++) {
            View childView = new View(mContext);
            // 4.为每个点设置资源选择器
            childView.setBackgroundResource(R.drawable.selector_bg_point);
            childView.setPadding(250, 0, 250, 0);

            /**
             * 5.为他们指定一个宽高（低版本手机，需要指定宽高） 参1：宽 参2：高(此处宽高以同等比例放大)
             */
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    widthHeight, widthHeight);

            // Only dots after the first get a left margin, so the gaps fall between dots and not
            // before the row.
            if (i != 0) {
                params.leftMargin = leftMargin;
            }
            // 6.将点加入线性布局控件中
            mLlPointContainer.addView(childView, params);
        }
    }

    public void setCarouseName(List<String> CarouseNameList) {
        this.CarouseNameList = CarouseNameList;
        mAdapter.setCarouseNameList(CarouseNameList);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.CarouselView);

        // Defaults when attributes are absent: no auto-play, 3000 ms, zero margin and spacing,
        // transformer NONE, indicator shown.
        mAutoPlay = typedArray.getBoolean(R.styleable.CarouselView_auto_play,
                false);
        mDuration = typedArray.getInt(R.styleable.CarouselView_duration, 3000);
        mPageMatgin = typedArray.getDimension(R.styleable.CarouselView_page_margin,
                0);
        mHorizontalSpace = typedArray.getDimension(
                R.styleable.CarouselView_horizontal_space, 0);

        mTransformerType = typedArray.getInt(
                R.styleable.CarouselView_transformer_type, TransformerType.NONE);
        mHasIndicator = typedArray.getBoolean(
                R.styleable.CarouselView_has_indicator, true);

        // 释放资源
        typedArray.recycle();

        // This must run after the attributes are read, because initViews uses mHasIndicator.
        initViews(context);
    }

    public CarouselView(Context context) {
        // Chains to the two-argument constructor with null attrs, so every attribute takes its
        // default.
        this(context, null);
    }


    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {

        // Inflated with attachToRoot true, so the returned view is this FrameLayout and the
        // lookups below search the whole inflated tree.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_carousel_view, this, true);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mLlPointContainer = (LinearLayout) view
                .findViewById(R.id.ll_point_container);
        mLlPointContainer.setVisibility(mHasIndicator ? View.VISIBLE
                : View.GONE);

        mImgUrlList = new ArrayList<String>();
        CarouseNameList = new ArrayList<String>();
        // The adapter gets the same empty list instances, so it has no real pages until the
        // setters supply data.
        mAdapter = new CarouselAdapter(context, mImgUrlList, CarouseNameList);
        mViewPager.setAdapter(mAdapter);
        // Keeps three pages alive on each side of the current one, so neighbours are already built
        // and scaled during a swipe.
        mViewPager.setOffscreenPageLimit(3);
        // Uses the inner ZoomOutPageTransformer below, not the transformer package class of the
        // same name; true draws the pages in reverse order.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // 外层布局的触摸事件交给ViewPager处理
        findViewById(R.id.ll_gallery_outer).setOnTouchListener(
                new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Touches anywhere on the outer layout drive the pager, so swipes on the
                        // margins beside the visible page still scroll it.
                        return mViewPager.dispatchTouchEvent(event);
                    }
                });
        mAdapter.setOnItemClickListener(new CarouselAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checked at click time, so a listener set after construction still receives
                // clicks.
                if (onImgClickListener != null) {
                    // 对外公布点击事件
                    onImgClickListener.onImgClick(position);
                }
            }
        });
    }

    Runnable autoPlayRunnable = new Runnable() {

        @Override
        public void run() {
            if (mAdapter != null) {
                // The adapter never runs out of pages, so adding one always leaves a next item to
                // move to.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
            // Removing before reposting keeps at most one pending copy of this runnable on the
            // handler.
            handler.removeCallbacks(this);
            handler.postDelayed(this, mDuration);

        }
    };
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mAutoPlay) {
            // The first advance happens one duration after attaching, not immediately.
            handler.postDelayed(autoPlayRunnable, mDuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mAutoPlay) {
            // Stops the loop so no page changes are posted while the view is detached.
            handler.removeCallbacks(autoPlayRunnable);
        }
    }

    public void setOnImgClickListener(OnImgClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    public interface OnImgClickListener {
        //定义接口，对外公布点击监听
        void onImgClick(int position);
    }

    private static class CarouselAdapter extends PagerAdapter {

        /**
         * Reassigned on every instantiateItem call, so it only refers to the name view of the most
         * recently built page.
         */
        private TextView carouse_name;
        private Context context;
        private List<String> imgUrlList;
        private List<String> CarouseNameList;
        private OnItemClickListener onItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void setImgUrlList(List<String> imgUrlList) {
            this.imgUrlList = imgUrlList;
            notifyDataSetChanged();
        }

        public void setCarouseNameList(List<String> CarouseNameList) {
            this.CarouseNameList = CarouseNameList;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is built again after new URLs or names, so none keeps an old image or
            // layout.
            return POSITION_NONE;
        }

        public CarouselAdapter(Context context, List<String> imgUrlList, List<String> CarouseNameList) {
            super();
            this.context = context;
            this.imgUrlList = imgUrlList;
            this.CarouseNameList = CarouseNameList;
        }

        @Override
        public int getCount() {
            // Reported as effectively infinite so the user can keep swiping; real indices come
            // from position % getRealCount().
            return Integer.MAX_VALUE;
        }

        /**
         * 返回实际数目
         */
        public int getRealCount() {
            // Returns zero when there are no URLs; each caller checks this before its modulo to
            // avoid division by zero.
            return imgUrlList == null ? 0 : imgUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view;
            // A non-empty name list selects the layout with a caption; otherwise the image-only
            // layout is used.
            if (CarouseNameList.size() > 0) {
                view = View.inflate(context, R.layout.item_img, null);
                carouse_name = (TextView) view.findViewById(R.id.carouse_name);
                carouse_name.setVisibility(View.VISIBLE);
                if (getRealCount() > 0) {
                    // Names are indexed by the image count, so the name list needs at least as
                    // many entries as the URL list. With 3 URLs, position 7 reads name 1 and image
                    // 1.
                    carouse_name.setText(CarouseNameList.get(position
                            % getRealCount()));
                }

                final ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
                ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (getRealCount() > 0) {
                    BitmapHelper.getBitmapUtils(context).display(ivImg,
                            imgUrlList.get(position % getRealCount()));
                }

                container.addView(view);
                ivImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reports the real index, not the virtual page position, and ignores
                        // clicks while the URL list is empty.
                        if (onItemClickListener != null && getRealCount() > 0) {
                            // 对外公布点击事件
                            onItemClickListener
                                    .onItemClick(position % getRealCount());
                        }

                    }
                });
            } else {
                view = View.inflate(context, R.layout.item_main_img, null);
                final ImageView mainCVImg = (ImageView) view.findViewById(R.id.cv_main_img);

                if (getRealCount() > 0) {
                    BitmapHelper.getBitmapUtils(context).display(mainCVImg,
                            imgUrlList.get(position % getRealCount()));
                }

                container.addView(view);

                mainCVImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && getRealCount() > 0) {
                            // 对外公布点击事件
                            onItemClickListener.onItemClick(position % getRealCount());
                        }

                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; if the page comes back, it is rebuilt
            // from scratch.
            container.removeView((View) object);
        }

        public interface OnItemClickListener {
            //定义接口，对外公布点击监听
            void onItemClick(int position);
        }
    }

    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View view, float position) {
            // Only pages within one page of the centre are scaled by distance; all others sit at
            // MIN_SCALE.
            if (position >= -1 && position <= 1) { // [-1,1]

                // 修改缩放比例
                float factor = MIN_SCALE + (MAX_SCALE - MIN_SCALE)
                        * (1 - Math.abs(position));

                // factor runs from 1 at the centre to 0.85 at ±1. At position 0.5 it is 0.85 +
                // 0.15 * 0.5 = 0.925.
                view.setScaleX(factor);

                if (position > 0) { // (0,1]
                    // Side pages shift about 2 px toward the centre (1.85 px at position 0.5). At
                    // exactly 0 neither branch runs, so the last translation stays.
                    view.setTranslationX(-factor * 2);
                } else if (position < 0) { // [-1,0)
                    view.setTranslationX(factor * 2);
                }

                view.setScaleY(factor);

            } else {
                //其它页面设置缩放为最小
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }
}
