/*
 * Builds the school detail screen: a top bar with a back button over a view pager of two pages,
 * school information first and comments second, both created for the school id from the fragment
 * arguments. Each page's listener is wired to navigation: the map is pushed as a fragment, images
 * open a viewer activity, and comment requests start the comment screen for a result. Selecting a
 * page calls that page's initData, so every selection reloads it from the server.
 */
package com.dorsator.smartstudents.fragment.schooldetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsator.smartstudents.CommentActivity;
import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.SchoolDetailPageAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class SchoolDetailFragment extends BaseFragment {

    private static final String TAG = "InstitutionsDetailFragment";
    private CustomTopbar mTopBar;
    private ViewPager mVpSchoolDetail;
    private PagerTab mPtPageIndicator;

    private SchoolDetailPageAdapter mAdapter;
    /**
     * Order matters: onPageSelected looks up the controller by pager position, so index 0 is the
     * info page and index 1 is the comments page.
     */
    List<SchoolDetailController> pages = new ArrayList();

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_school_detail,null);

        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        mTopBar.setTitle("学校详情");

        // The back button is built in code: black 14 sp text with the back icon on its left and 3
        // dp top and bottom margins; a click pops this fragment off the back stack.
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back),null,null,null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.addLeftView(backView,R.id.left_back_view,params);

        mVpSchoolDetail = (ViewPager) layout.findViewById(R.id.vp_school_detail);
        mPtPageIndicator = (PagerTab) layout.findViewById(R.id.pt_page_indicator);
        initPages();
        return layout;
    }


    /**
     * Needs arguments with string entries "id" and "type"; a null "type" would make equals throw.
     * A type of "1" opens on the comments page without animation, and any other value leaves the
     * pager on the info page.
     */
    private void initPages() {
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        // Each constructor runs that controller's initView, so both pages' views exist before the
        // adapter receives them.
        SchoolDetailController schoolInfoController = new SchoolInfoController(getContext(),id,getActivity());
        SchoolDetailController schoolCommentController = new SchoolCommentController(getContext(),id,getActivity());



        pages.add(schoolInfoController);
        pages.add(schoolCommentController);

        mAdapter = new SchoolDetailPageAdapter(getContext(),pages);
        mVpSchoolDetail.setAdapter(mAdapter);
        mPtPageIndicator.setViewPager(mVpSchoolDetail);

        if (bundle.getString("type").equals("1")){
            mVpSchoolDetail.setCurrentItem(1,false);
        }
        ((SchoolInfoController)schoolInfoController).setOnItemClickListener(new SchoolInfoController.OnItemClickListener() {
            @Override
            public void onItemClick(String lng,String lat,String id) {
                try {
                    // The map fragment is created by reflection, which needs an accessible
                    // no-argument constructor; if that fails, the exception is printed and no
                    // navigation happens.
                    BaseTextureSupportMapFragmentActivity myBaseTextureSupportMapFragmentActivity = BaseTextureSupportMapFragmentActivity.class.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("lng", lng);
                    bundle.putString("lat", lat);
                    bundle.putString("id", id);
                    bundle.putString("type","school");
                    myBaseTextureSupportMapFragmentActivity.setArguments(bundle);
                    startFragment(myBaseTextureSupportMapFragmentActivity);

                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onImgClick(int position, ArrayList<String> mImgUrlList) {
                // Opens the image viewer at the tapped index with the full URL list, using the
                // same right-in, left-out slide as the other screens.
                Intent intent = new Intent(getContext(),ImagePagerActivity.class);
                intent.putExtra("image_urls", mImgUrlList);
                intent.putExtra("image_index", position);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }

            @Override
            public void onCommentClick(String id, String type) {

                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",type);
                // Started from the host activity with request code 201, so the result goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent,201);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        ((SchoolCommentController)schoolCommentController).setOnItemClickListener(new SchoolCommentController.OnItemClickListener() {
            @Override
            public void onCommentClick(String id, String type) {
                Intent intent = new Intent(getActivity(), CommentActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("type",type);
                getActivity().startActivityForResult(intent,201);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        });

        mPtPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // position indexes the pages list directly, and each selection sends a new
                // request, so switching back and forth reloads the page every time.
                pages.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }
}
