/*
 * Lays out one school's detail page as four fixed RecyclerView rows built from a single JSON
 * object and a list of image records: a carousel with name, area, address and score; a course list
 * through a nested SchoolReserveAdapter; the HTML intro in a WebView; and a pager of honors.
 * getItemViewType maps each position to a type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder switches on the type again to fill it. When the object has no keys every
 * row gets TYPE_NODATA, a bare View with nothing bound. Carousel image taps, the map button and
 * course reserve taps all go to one optional OnSchoolMapClickListener.
 */
package com.dorsator.smartstudents.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsator.carousellib.widget.CarouselView;
import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * View type ids only need to differ from one another; getItemViewType hands them out per
     * position.
     */
    private static final int TYPE_NODATA = 100;
    private static final int TYPE_SCHOOL_INFO_WITH_CAROUSEL = 101;
    private static final int TYPE_SCHOOL_INFO_RESERVE = 102;
    private static final int TYPE_SCHOOL_SUMMARY = 103;
    private static final int TYPE_SCHOOL_HONOR = 104;
    private OnSchoolMapClickListener onSchoolMapClickListener;
    private Context context;
    /**
     * One school record; its key count decides between the detail rows and the empty rows.
     */
    private JSONObject datas;
    /**
     * Each record's "url" value becomes one carousel image.
     */
    private List<JSONObject> imglist;

    public SchoolInfoListAdapter(Context context, JSONObject datas, List<JSONObject> imglist){
        this.context = context;
        this.datas = datas;
        this.imglist = imglist;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_SCHOOL_INFO_WITH_CAROUSEL){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_school_info_with_carousel, null);
            viewHolder = new SchoolInfoItemWithCarousel(itemView);
        } else if (viewType == TYPE_SCHOOL_INFO_RESERVE){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_school_info_reserve, null);
            viewHolder = new SchoolInfoReserve(itemView);
        } else if (viewType == TYPE_SCHOOL_SUMMARY){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_school_summary, null);
            viewHolder = new SchoolSummaryItem(itemView);
        } else if (viewType == TYPE_SCHOOL_HONOR){
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_school_honor_list, null);
            viewHolder = new SchoolHonorItem(itemView);
        } else {
            // TYPE_NODATA: an empty row, bound to nothing.
            viewHolder = new RecyclerView.ViewHolder(new View(context)) {};
        }
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The type is recomputed from the position, so the casts below match what
        // onCreateViewHolder built for that type.
        if (getItemViewType(position) == TYPE_SCHOOL_INFO_WITH_CAROUSEL){
            SchoolInfoItemWithCarousel schoolInfoItemWithCarousel = (SchoolInfoItemWithCarousel)viewHolder;
            // Final because the carousel click listener below hands this same list to the
            // callback.
            final ArrayList<String> mImgUrlList = new ArrayList<>();
            for (int j=0; j< imglist.size(); j++){
                // Each "url" is appended to the fixed host prefix, keeping the records' list
                // order.
                mImgUrlList.add("http://media.example"+imglist.get(j).optString("url"));
            }
            schoolInfoItemWithCarousel.carousel.setmImgUrlList(mImgUrlList);
            schoolInfoItemWithCarousel.DeSchoolName.setText(datas .optString("title"));
            schoolInfoItemWithCarousel.DeSchoolArea.setText(datas .optString("area_name"));
            schoolInfoItemWithCarousel.DeSchoolAddress.setText(datas .optString("address"));
            schoolInfoItemWithCarousel.DeSchoolScore.setText(datas .optString("score"));
            schoolInfoItemWithCarousel.carousel.setOnImgClickListener(new CarouselView.OnImgClickListener() {
                @Override
                public void onImgClick(int position) {
                    if (onSchoolMapClickListener != null){
                        onSchoolMapClickListener.onImgClick(position, mImgUrlList);
                    }
                }
            });
            schoolInfoItemWithCarousel.DeSchoolMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSchoolMapClickListener != null){
                        onSchoolMapClickListener.onMapClick();
                    }

                }
            });
        } else if (getItemViewType(position) == TYPE_SCHOOL_INFO_RESERVE){
            SchoolInfoReserve schoolInfoReserve = (SchoolInfoReserve)viewHolder;
            // This local list shadows the field, which is reached through this.datas in this
            // branch.
            List<JSONObject> datas = new ArrayList<>();
            try {
                // A missing or non-array "course" makes getJSONArray throw; the catch only prints
                // it, so visibility and adapter stay as they were.
                JSONArray jsonArray = this.datas.getJSONArray("course");
                for (int j = 0; j < jsonArray.length(); j++) {
                    datas.add(jsonArray.getJSONObject(j));
                }
                // An empty course array shows the re_nodata placeholder and hides the list, though
                // an empty adapter is still attached below.
                if (datas.size() <= 0){
                    schoolInfoReserve.re_nodata.setVisibility(View.VISIBLE);
                    schoolInfoReserve.rv_reserve.setVisibility(View.GONE);
                } else {
                    schoolInfoReserve.re_nodata.setVisibility(View.GONE);
                    schoolInfoReserve.rv_reserve.setVisibility(View.VISIBLE);
                }
                schoolInfoReserve.rv_reserve.setLayoutManager(new LinearLayoutManager(context));
                SchoolReserveAdapter adapter = new SchoolReserveAdapter(context, datas);
                schoolInfoReserve.rv_reserve.setAdapter(adapter);
                adapter.setonReserveClickListener(new SchoolReserveAdapter.OnItemClickListener() {
                    @Override
                    public void onReserveClick(int position, List<JSONObject> datas) {
                        if (onSchoolMapClickListener != null){
                            onSchoolMapClickListener.onReserveClick(position,datas);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (getItemViewType(position) == TYPE_SCHOOL_SUMMARY){
            SchoolSummaryItem schoolSummaryItem = (SchoolSummaryItem)viewHolder;
            WebSettings webSettings = schoolSummaryItem.DeSchoolIntro.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // setMixedContentMode exists only from Lollipop on, so older versions skip it;
            // ALWAYS_ALLOW lets the intro load http resources whatever the page's scheme.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                schoolSummaryItem.DeSchoolIntro.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            String html = this.datas.optString("intro");
            // With a missing "intro", optString gives an empty string and the WebView shows a
            // blank page.
            schoolSummaryItem.DeSchoolIntro.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if (getItemViewType(position) == TYPE_SCHOOL_HONOR){
            try {
                final SchoolHonorItem schoolHonorItem = (SchoolHonorItem)viewHolder;
                List<JSONObject> honorlist = new ArrayList<>();
                // As with courses, a missing or non-array "honor" throws, and the broader catch
                // below just prints it.
                JSONArray jsonArray = this.datas   .getJSONArray("honor");
                for (int j = 0; j < jsonArray.length(); j++) {
                    honorlist.add(jsonArray.getJSONObject(j));
                }
                if (honorlist.size() <= 0){
                    schoolHonorItem.re_nodata.setVisibility(View.VISIBLE);
                    schoolHonorItem.vpSchoolHonor.setVisibility(View.GONE);
                } else {
                    schoolHonorItem.re_nodata.setVisibility(View.GONE);
                    schoolHonorItem.vpSchoolHonor.setVisibility(View.VISIBLE);
                }
                // 10 dp is converted to pixels for the gap between pages.
                schoolHonorItem.vpSchoolHonor.setPageMargin(UIUtils.dp2px(context, 10f));
                final SchoolHonorPageAdapter schoolHonorPageAdapter = new SchoolHonorPageAdapter(context, honorlist);

                schoolHonorItem.vpSchoolHonor.setAdapter(schoolHonorPageAdapter);

                // The pager's paddings, captured once per bind, are the base that the page
                // listener redistributes between the two sides.
                final int paddingLeft = schoolHonorItem.vpSchoolHonor.getPaddingLeft();
                final int paddingRight = schoolHonorItem.vpSchoolHonor.getPaddingRight();
                final int paddingTop = schoolHonorItem.vpSchoolHonor.getPaddingTop();
                final int paddingBottom = schoolHonorItem.vpSchoolHonor.getPaddingBottom();

                // Posted to run later on the UI thread; it matches the first-page case below, e.g.
                // left 30 and right 30 give 0 on the left and 60 on the right, so the next page
                // peeks in from the right.
                schoolHonorItem.vpSchoolHonor.post(new Runnable() {
                    @Override
                    public void run() {
                        schoolHonorItem.vpSchoolHonor.setPadding(0, paddingTop, paddingLeft + paddingRight, paddingBottom);
                    }
                });

                schoolHonorItem.vpSchoolHonor.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        Log.d("TAG",""+position);
                        // The first page moves all side padding to the right, the last page all to
                        // the left, and middle pages get the original split so neighbours peek in
                        // on both sides; e.g. with 3 pages, position 2 gives 60 on the left and 0
                        // on the right. A single page only hits the first branch.
                        if (position == 0){
                            schoolHonorItem.vpSchoolHonor.setPadding(0, paddingTop, paddingLeft + paddingRight, paddingBottom);
                        } else if (position == schoolHonorPageAdapter.getCount() - 1){
                            schoolHonorItem.vpSchoolHonor.setPadding(paddingLeft + paddingRight, paddingTop, 0, paddingBottom);
                        } else {
                            schoolHonorItem.vpSchoolHonor.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        }
                    }
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always four rows; with no data each of them is an empty TYPE_NODATA row.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The default 0 is kept only for positions other than 0 to 3, which a count of four never
        // produces.
        int itemViewType = 0;
        // length() counts keys, so an object with any key at all, even one without the fields used
        // above, takes the normal layout.
        if (datas.length() == 0) {
            // datas.length为0的时候，没有数据可以显示，返回一个单独的itemViewType
            itemViewType = TYPE_NODATA;
        } else {
            // 其他情况
            switch (position) {
                // position为0的时候，返回一个单独的ViewType（有banner类型）
                case 0:
                    itemViewType = TYPE_SCHOOL_INFO_WITH_CAROUSEL;
                    break;
                // position为1的时候，返回一个单独的ViewType（课程预约类型）
                case 1:
                    itemViewType = TYPE_SCHOOL_INFO_RESERVE;
                    break;
                // position为2的时候，返回一个单独的ViewType（学校简介类型）
                case 2:
                    itemViewType = TYPE_SCHOOL_SUMMARY;
                    break;
                case 3:
                    itemViewType = TYPE_SCHOOL_HONOR;
                    break;
            }
        }
        return itemViewType;
    }

    /**
     * Holds the carousel, map button and text views of the first row.
     */
    private class SchoolInfoItemWithCarousel extends RecyclerView.ViewHolder {
        private AlphaButton DeSchoolMap;
        private AlphaLinearLayout DeSchoolEnroll;
        private CarouselView carousel;
        private TextView DeSchoolName, DeSchoolAddress, DeSchoolArea, DeSchoolScore;

        public SchoolInfoItemWithCarousel(View itemView){
            super(itemView);
            carousel = (CarouselView) itemView.findViewById(R.id.carousel);
            DeSchoolMap = (AlphaButton)itemView.findViewById(R.id.de_map_btn);
            DeSchoolEnroll = (AlphaLinearLayout)itemView.findViewById(R.id.de_school_enroll);
            DeSchoolName = (TextView)itemView.findViewById(R.id.de_school_name);
            DeSchoolAddress = (TextView)itemView.findViewById(R.id.de_school_address);
            DeSchoolArea = (TextView)itemView.findViewById(R.id.de_school_area);
            DeSchoolScore = (TextView)itemView.findViewById(R.id.de_school_score);
        }
    }

    private class SchoolInfoReserve extends RecyclerView.ViewHolder{
        private RecyclerView rv_reserve;
        private RelativeLayout re_nodata;
        public SchoolInfoReserve(View itemView){
            super(itemView);
            rv_reserve = (RecyclerView)itemView.findViewById(R.id.rv_reserve);
            re_nodata = (RelativeLayout)itemView.findViewById(R.id.re_nodata);
        }
    }

    private class SchoolSummaryItem extends RecyclerView.ViewHolder{
        private WebView DeSchoolIntro;
        public SchoolSummaryItem(View itemView){
            super(itemView);
            DeSchoolIntro = (WebView)itemView.findViewById(R.id.de_school_intro);
        }
    }

    /**
     * Fixes the pager's height at construction from one measured honor page.
     */
    private class SchoolHonorItem extends RecyclerView.ViewHolder{
        private ViewPager vpSchoolHonor;
        private RelativeLayout re_nodata;
        public SchoolHonorItem(View itemView) {
            super(itemView);
            vpSchoolHonor = (ViewPager) itemView.findViewById(R.id.vp_school_honor);
            re_nodata = (RelativeLayout) itemView.findViewById(R.id.re_nodata);
            // This page view is inflated only to be measured, never added to the pager.
            View pagerView = LayoutInflater.from(context).inflate(R.layout.item_school_honor, null);
            //注意这里的measure方法的第一个参数，我们这里最好使用MeasureSpec.UNSPECIFIED不然的话会导致viewpager  mchildHeight=height
            pagerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec((1<<30)-1, View.MeasureSpec.AT_MOST));
            Log.d("TAG",""+ pagerView.getMeasuredHeight());
            // (1<<30)-1 in the AT_MOST spec above is the largest size a MeasureSpec can carry, so
            // the page is measured at its full height; that height then becomes the pager's fixed
            // height.
            ViewGroup.LayoutParams params = vpSchoolHonor.getLayoutParams();
            params.height = pagerView.getMeasuredHeight();
            // The height is set on the existing LayoutParams in place, so a new layout is
            // requested for it to take effect.
            vpSchoolHonor.requestLayout();
        }
    }


    /**
     * One listener covers all three callbacks: carousel image taps, the map button and course
     * reserve taps.
     */
    public interface OnSchoolMapClickListener{
        // 图片点击事件
        void onImgClick(int position, final ArrayList<String> urlList);

        // 地图点击事件
        void onMapClick();

        /**
         * Receives whatever position and list the nested SchoolReserveAdapter reports for a
         * reserve tap.
         */
        void onReserveClick(int position, List<JSONObject> datas);
    }

    public void setOnSchoolMapClickListener(OnSchoolMapClickListener onSchoolMapClickListener){
        this.onSchoolMapClickListener = onSchoolMapClickListener;
    }


}
