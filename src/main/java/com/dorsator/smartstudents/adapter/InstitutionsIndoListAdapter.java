/*
 * Renders the detail page for one institution as a RecyclerView, built from a single JSONObject
 * plus a list of image objects. getItemViewType maps each position to a section type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the shared datas object. Clicks on carousel images, the map button and reserve
 * entries all go to one OnSchoolMapClickListener. Each click reads that field when it fires, so
 * the listener can be set after binding. If datas has no keys, every row becomes an empty
 * placeholder view.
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

public class InstitutionsIndoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The institution object every section reads from: title, area_name, address, score, course,
     * intro and honor.
     */
    private JSONObject datas;
    /**
     * Each entry's "url" is appended to a fixed host prefix to build the carousel image URLs.
     */
    private List<JSONObject> imglist;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder branches on the same values
     * to choose a layout.
     */
    private static final int TYPE_NODATA = 100;
    private static final int TYPE_SCHOOL_INFO_WITH_CAROUSEL=101;
    private static final int TYPE_SCHOOL_INFO_RESERVE=102;
    //校园简介
    private static final int TYPE_SCHOOL_SUMMARY=103;
    //校园荣誉
    private static final int TYPE_SCHOOL_HONOR=104;

    /**
     * May be null; every forwarding callback checks it before calling.
     */
    private OnSchoolMapClickListener onSchoolMapClickListener;

    public InstitutionsIndoListAdapter(Context context, JSONObject datas, List<JSONObject> imglist) {
        this.context = context;
        this.datas = datas;
        this.imglist = imglist;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only until one of the branches below assigns it; any unmatched type falls to
        // the placeholder branch.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_SCHOOL_INFO_WITH_CAROUSEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_school_info_with_carousel, null);
            holder = new SchoolInfoItemWithCarousel(view);
        } else if (viewType == TYPE_SCHOOL_INFO_RESERVE) {
            //在线预约列表
            View view = LayoutInflater.from(context).inflate(R.layout.item_school_info_reserve, null);
            holder = new SchoolInfoReserve(view);
        }else if (viewType == TYPE_SCHOOL_SUMMARY){
            //校园简介
            View view = LayoutInflater.from(context).inflate(R.layout.item_school_summary, null);
            holder = new SchoolSummaryItem(view);
        }else if (viewType == TYPE_SCHOOL_HONOR){
            //校园荣誉
            View view = LayoutInflater.from(context).inflate(R.layout.item_school_honor_list, null);
            holder = new SchoolHonorItem(view);
        } else {
            // TYPE_NODATA: an empty row, bound to nothing.
            holder = new RecyclerView.ViewHolder(new View(context)) {};
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_SCHOOL_INFO_WITH_CAROUSEL) {
            SchoolInfoItemWithCarousel schoolInfoItemWithCarousel = (SchoolInfoItemWithCarousel) holder;
            // Rebuilt on every bind and held in a final local, so the carousel click callback
            // below passes the same list the carousel shows.
            final ArrayList<String> mImgUrlList =new ArrayList<>();
            for (int i=0;i<imglist.size();i++){
                // optString yields an empty string for a missing "url", so such an entry becomes
                // the bare host prefix.
                mImgUrlList.add("http://school-portal.example"+imglist.get(i).optString("url"));
            }
                    schoolInfoItemWithCarousel.carousel.setmImgUrlList(mImgUrlList);
            schoolInfoItemWithCarousel.DeSchoolName.setText(this.datas.optString("title"));
            schoolInfoItemWithCarousel.DeSchoolArea.setText(this.datas.optString("area_name"));
            schoolInfoItemWithCarousel.DeSchoolAddress.setText(this.datas.optString("address"));
            schoolInfoItemWithCarousel.DeSchoolScore.setText(this.datas.optString("score"));

            schoolInfoItemWithCarousel.carousel.setOnImgClickListener(new CarouselView.OnImgClickListener() {
                @Override
                public void onImgClick(int position) {
                    if (onSchoolMapClickListener != null) {
                        // Hands the listener the carousel's own image index together with the full
                        // URL list, so it can open the tapped image in context.
                        onSchoolMapClickListener.onImgClick(position,mImgUrlList);
                    }
                }
            });
            schoolInfoItemWithCarousel.DeSchoolMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSchoolMapClickListener != null) {
                        onSchoolMapClickListener.onClick();
                    }
                }
            });

        } else if (getItemViewType(position) == TYPE_SCHOOL_INFO_RESERVE) {
            //在线预约
            SchoolInfoReserve schoolInfoReserve = (SchoolInfoReserve) holder;

            // This local list shadows the field; the JSON is still read through this.datas.
            List<JSONObject> datas =new ArrayList<>();
            try {
                // getJSONArray throws JSONException when "course" is missing or not an array. The
                // catch below then leaves the row's visibility and nested adapter as inflated.
                JSONArray jsonArray =this.datas.getJSONArray("course");
                for (int i=0;i<jsonArray.length();i++){
                    datas.add(jsonArray.getJSONObject(i));
                }
                // An empty course array shows the re_nodata placeholder and hides the nested list;
                // otherwise the reverse.
                if (datas.size()<=0){
                    schoolInfoReserve.re_nodata.setVisibility(View.VISIBLE);
                    schoolInfoReserve.rv_reserve.setVisibility(View.GONE);
                }else {
                    schoolInfoReserve.re_nodata.setVisibility(View.GONE);
                    schoolInfoReserve.rv_reserve.setVisibility(View.VISIBLE);
                }
                // A fresh layout manager and nested adapter are attached on each bind, replacing
                // whatever a recycled holder carried.
                schoolInfoReserve.rv_reserve.setLayoutManager(new LinearLayoutManager(context));
                SchoolReserveAdapter adapter = new SchoolReserveAdapter(context, datas);
                schoolInfoReserve.rv_reserve.setAdapter(adapter);
                adapter.setonReserveClickListener(new SchoolReserveAdapter.OnItemClickListener() {
                    @Override
                    public void onReserveClick(final int position, final List<JSONObject> datas) {
                        if (onSchoolMapClickListener !=null){
                            // The position here is the index inside the course list, not this
                            // adapter's row position.
                            onSchoolMapClickListener.onReserveClick(position,datas);
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (getItemViewType(position) == TYPE_SCHOOL_SUMMARY) {
            //校园简介

            SchoolSummaryItem schoolSummaryItem = (SchoolSummaryItem) holder;
            WebSettings webSettings = schoolSummaryItem.DeSchoolIntro.getSettings();
            // JavaScript and file access are switched off before the intro HTML is loaded.
            webSettings.setJavaScriptEnabled(false);
            webSettings.setAllowFileAccess(false);
            String html =this.datas.optString("intro");
            // The HTML string is loaded with no base URL, so relative links in it have nothing to
            // resolve against.
            schoolSummaryItem.DeSchoolIntro.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
        }else if (getItemViewType(position) == TYPE_SCHOOL_HONOR) {
            //校园荣誉
            try {
                final SchoolHonorItem schoolHonorItem = (SchoolHonorItem) holder;

                List<JSONObject> honorlist=new ArrayList<>();
                // Throws when "honor" is missing. The broad catch below also covers a failed
                // holder cast, so the row is simply left unbound.
                JSONArray jsonArray =this.datas.getJSONArray("honor");
                for (int i=0;i<jsonArray.length();i++){
                    honorlist.add(jsonArray.getJSONObject(i));
                }
                if (honorlist.size()<=0){
                    schoolHonorItem.re_nodata.setVisibility(View.VISIBLE);
                    schoolHonorItem.vpSchoolHonor.setVisibility(View.GONE);
                }else {
                    schoolHonorItem.re_nodata.setVisibility(View.GONE);
                    schoolHonorItem.vpSchoolHonor.setVisibility(View.VISIBLE);
                }

                // Leaves a 10dp gap between adjacent honor pages.
                schoolHonorItem.vpSchoolHonor.setPageMargin(UIUtils.dp2px(context, 10.0F));
                final SchoolHonorPageAdapter schoolHonorPageAdapter=new SchoolHonorPageAdapter(context,honorlist);
                schoolHonorItem.vpSchoolHonor.setAdapter(schoolHonorPageAdapter);

                // The inflated paddings are captured once here, so every later shift is computed
                // from these values rather than from a padding already moved.
                final int paddingLeft = schoolHonorItem.vpSchoolHonor.getPaddingLeft();

                final int paddingRight = schoolHonorItem.vpSchoolHonor.getPaddingRight();

                final int paddingTop = schoolHonorItem.vpSchoolHonor.getPaddingTop();

                final int paddingBottom = schoolHonorItem.vpSchoolHonor.getPaddingBottom();

                // Posting defers the first-page padding until the view processes its queued work.
                // For example, left 30 and right 30 become left 0 and right 60, so page 0 sits
                // flush left.
                schoolHonorItem.vpSchoolHonor.post(new Runnable() {

                    public void run() {

                        schoolHonorItem.vpSchoolHonor.setPadding(0, paddingTop, paddingLeft + paddingRight, paddingBottom);

                    }
                });

                schoolHonorItem.vpSchoolHonor.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        Log.d("TAG", position + "");
                        // 首页和末页把两侧内边距都移到一侧
                        if (position == 0) {
                            // First page: all horizontal padding goes to the right. With left 20,
                            // right 20 and three pages, page 0 gets (0, 40), page 2 gets (40, 0)
                            // and page 1 gets (20, 20). A single page counts as first.
                            schoolHonorItem.vpSchoolHonor.setPadding(0, paddingTop, paddingLeft + paddingRight, paddingBottom);
                        } else if (position == schoolHonorPageAdapter.getCount() - 1) {
                            schoolHonorItem.vpSchoolHonor.setPadding(paddingLeft + paddingRight, paddingTop, 0, paddingBottom);
                        } else {
                            schoolHonorItem.vpSchoolHonor.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        }

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three, whatever the content of datas.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // length() counts the object's keys, so only an empty object turns every row into
        // TYPE_NODATA.
        if (datas.length()==0) {
            return TYPE_NODATA;
        } else{
            // A position not listed in the switch returns 0. onCreateViewHolder treats 0 like
            // TYPE_NODATA and builds an empty view.
            int itemViewType=0;
            switch (position){
                case 0:
                    itemViewType=TYPE_SCHOOL_INFO_WITH_CAROUSEL;
                    break;
                case 1:
                    itemViewType=TYPE_SCHOOL_INFO_RESERVE;
                    break;
                case 2:
                    itemViewType=TYPE_SCHOOL_SUMMARY;
                    break;
                case 3:
                    itemViewType=TYPE_SCHOOL_HONOR;
                    break;
            }
            return itemViewType;
        }
    }

    private class SchoolInfoItemWithCarousel extends RecyclerView.ViewHolder {
        private CarouselView carousel;
        private AlphaButton DeSchoolMap;
        private  AlphaLinearLayout DeSchoolEnroll;
        private TextView DeSchoolName;
        private TextView DeSchoolAddress;
        private TextView DeSchoolArea;
        private TextView DeSchoolScore;
        public SchoolInfoItemWithCarousel(View itemView) {
            super(itemView);
            carousel = (CarouselView) itemView.findViewById(R.id.carousel);
            DeSchoolMap = (AlphaButton) itemView.findViewById(R.id.de_map_btn);
            DeSchoolEnroll = (AlphaLinearLayout) itemView.findViewById(R.id.de_school_enroll);
            DeSchoolName = (TextView) itemView.findViewById(R.id.de_school_name);
            DeSchoolAddress = (TextView) itemView.findViewById(R.id.de_school_address);
            DeSchoolArea = (TextView) itemView.findViewById(R.id.de_school_area);
            DeSchoolScore = (TextView) itemView.findViewById(R.id.de_school_score);
        }
    }
    //    在线预约列表
    private class SchoolInfoReserve extends RecyclerView.ViewHolder {
        private RecyclerView rv_reserve;
        private RelativeLayout re_nodata;
        public SchoolInfoReserve(View itemView) {
            super(itemView);
            rv_reserve=(RecyclerView) itemView.findViewById(R.id.rv_reserve);
            re_nodata = (RelativeLayout) itemView.findViewById(R.id.re_nodata);
        }
    }
    //    校园简介
    private class SchoolSummaryItem extends RecyclerView.ViewHolder {
        private WebView DeSchoolIntro;
        public SchoolSummaryItem(View itemView) {
            super(itemView);
            DeSchoolIntro=(WebView) itemView.findViewById(R.id.de_school_intro);
        }
    }

    //    校园荣誉
    private class SchoolHonorItem extends RecyclerView.ViewHolder {
        private ViewPager vpSchoolHonor;
        private RelativeLayout re_nodata;
        public SchoolHonorItem(View itemView) {
            super(itemView);
            vpSchoolHonor=(ViewPager) itemView.findViewById(R.id.vp_school_honor);
            re_nodata = (RelativeLayout) itemView.findViewById(R.id.re_nodata);

            // 测量单页高度，作为ViewPager的高度
            View  pagerView =  LayoutInflater.from(context).inflate(R.layout.item_school_honor, null);
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec( (1<<30)-1, View.MeasureSpec.AT_MOST);
            pagerView.measure(widthMeasureSpec, heightMeasureSpec);
            Log.d("TAG", pagerView.getMeasuredHeight()+"");
            ViewGroup.LayoutParams params = vpSchoolHonor.getLayoutParams();
            params.height=pagerView.getMeasuredHeight();
            vpSchoolHonor.requestLayout();
        }
    }


    /**
     * onClick fires for the map button, onImgClick for a carousel image and onReserveClick for a
     * course entry in the reserve list.
     */
    public interface OnSchoolMapClickListener {
        void onClick();
        void onImgClick(int position,ArrayList<String> imgUrlList);
        void onReserveClick(int position,  List<JSONObject> datas);
    }

    public OnSchoolMapClickListener getOnSchoolMapClickListener() {
        return onSchoolMapClickListener;
    }

    public void setOnSchoolMapClickListener(OnSchoolMapClickListener onSchoolMapClickListener) {
        this.onSchoolMapClickListener = onSchoolMapClickListener;
    }
}
