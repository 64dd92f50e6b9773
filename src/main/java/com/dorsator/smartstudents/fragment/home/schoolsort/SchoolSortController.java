/*
 * Base view for a top-five school ranking, with each subclass supplying its entries as JSON
 * objects. Callers construct a subclass, can set an OnItemClickListener, and then call initData.
 * initData empties the row container and asks the subclass to render through updateSchoolSortList.
 * Each render adds five rows: filled rows for the available entries and placeholder rows for the
 * rest. A tap on a filled row reports that entry's id string to the listener.
 */
package com.dorsator.smartstudents.fragment.home.schoolsort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsator.smartstudents.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class SchoolSortController extends FrameLayout {

    /**
     * 排行榜5个TextView背景色
     */
    private int[] schoolSortBgList;

    private List<String> datas;
    /**
     * 排行榜列表
     */
    private LinearLayout llSchoolSortList;
    /**
     * The layout is inflated here, so llSchoolSortList exists before any subclass constructor
     * runs; no rows are drawn until initData is called.
     */
    public SchoolSortController(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_sort_layout,this);
        llSchoolSortList = (LinearLayout) findViewById(R.id.ll_school_sort_list);
        schoolSortBgList = new int[]{R.drawable.bg_school_sort1,
                R.drawable.bg_school_sort2,
                R.drawable.bg_school_sort3,
                R.drawable.bg_school_sort4,
                R.drawable.bg_school_sort5};
        datas = new ArrayList<String>();

    }

    /**
     * 初始化数据
     */
    public void initData() {
        datas.clear();
        // Old rows are removed first, so repeated calls do not stack a second set of five rows
        // under the first.
        llSchoolSortList.removeAllViews();
        initSchoolSortList();
    }

    /**
     * 初始化排行榜列表数据
     */
    protected abstract void initSchoolSortList();
    /**
     * 更新排行榜列表界面
     */
    protected void updateSchoolSortList(final List<JSONObject> schoolSortInfoList) {
        // Exactly five rows are built whatever the list size. With three entries, NO.1 to NO.3
        // show title, city and score, while NO.4 and NO.5 use the placeholder layout. Entries past
        // the fifth are never shown.
        for(int i= 0;i<5;i++){
            View viewSchhoolSort;
            TextView tvSchoolSort ;
            LinearLayout main_school_list;
            if (i < schoolSortInfoList.size()) {
                viewSchhoolSort = LayoutInflater.from(getContext()).inflate(R.layout.item_sort_shcool,null);
                main_school_list = (LinearLayout) viewSchhoolSort.findViewById(R.id.main_school_list);
                tvSchoolSort = (TextView) viewSchhoolSort.findViewById(R.id.tv_school_sort);
                TextView tv_school_name = (TextView) viewSchhoolSort.findViewById(R.id.tv_school_name);
                TextView tv_school_address_name = (TextView) viewSchhoolSort.findViewById(R.id.tv_school_address_name);
                TextView tv_school_score = (TextView) viewSchhoolSort.findViewById(R.id.tv_school_score);
                // optString gives an empty string for a missing key, so an entry lacking a field
                // still renders a row.
                tv_school_name.setText(schoolSortInfoList.get(i).optString("title"));
                tv_school_address_name.setText(schoolSortInfoList.get(i).optString("city"));
                tv_school_score.setText(schoolSortInfoList.get(i).optString("score"));
                // Each branch binds the row to the entry at the same index, so tapping NO.3
                // reports the id of entry 2. The listener field is read at click time, so a
                // listener set after rendering still receives clicks.
                if (i == 0){
                    main_school_list.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(schoolSortInfoList.get(0).optString("id"));
                            }
                        }
                    });
                }else if (i == 1){
                    main_school_list.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(schoolSortInfoList.get(1).optString("id"));
                            }
                        }
                    });
                }else if (i == 2){
                    main_school_list.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(schoolSortInfoList.get(2).optString("id"));
                            }
                        }
                    });
                }else if (i == 3){
                    main_school_list.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(schoolSortInfoList.get(3).optString("id"));
                            }
                        }
                    });
                }else if (i == 4){
                    main_school_list.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(schoolSortInfoList.get(4).optString("id"));
                            }
                        }
                    });
                }
            }else{
                // Placeholder rows get no click handler, so they never reach the listener.
                viewSchhoolSort = LayoutInflater.from(getContext()).inflate(R.layout.item_sort_school_no,null);
                tvSchoolSort = (TextView) viewSchhoolSort.findViewById(R.id.tv_school_sort);
            }

        // Both row kinds share the rank label; for example, i = 4 gives "NO.5" with the fifth
        // background drawable.
        tvSchoolSort.setText("NO." + (i + 1));
        tvSchoolSort.setBackgroundResource(schoolSortBgList[i]);
        llSchoolSortList.addView(viewSchhoolSort);
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the tapped entry's id field as a string, which is empty when the entry has no
         * id.
         */
        void onItemClick(String id);
    }

    /**
     * 定义一个接口的引用
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 设置监听点击方法
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Passing null stops click reports, because each handler checks for null before calling.
        this.onItemClickListener = onItemClickListener;
    }


}
