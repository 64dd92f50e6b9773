/*
 * Builds the detail screen for one institution. It shows a top bar with a back button that pops
 * this fragment, and a ViewPager holding an info page and a comment page, both built from the "id"
 * argument. The fragment owns the page list shared by the adapter and the page-change listener. It
 * wires each page's callbacks to navigation: a map screen, an image viewer or the comment
 * activity. A "type" argument of "1" opens on the comment page, and each page selection tells that
 * page to load its data.
 */
package com.dorsator.smartstudents.fragment.institutionsdetail;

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
import com.dorsator.smartstudents.adapter.InstitutionsDetailPageAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class InstitutionsDetailFragment extends BaseFragment {
    private static final String TAG = "InstitutionsDetailFragment";
    private CustomTopbar mTopBar;

    private ViewPager mVpSchoolDetail;
    private PagerTab mPtPageIndicator;

    /**
     * Position 0 is the info page and position 1 the comment page; the setCurrentItem(1) jump and
     * the onPageSelected lookup both depend on this order.
     */
    List<InstitutionsDetailController> pages = new ArrayList<>();
    private InstitutionsDetailPageAdapter mAdapter;

    @Override
    protected View onCreateView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_school_detail, null);
        mTopBar = (CustomTopbar) contentView.findViewById(R.id.topbar);
        mTopBar.setTitle("学校详情");
        // The back button is built in code, with the back icon drawn to the left of its text
        // through a compound drawable.
        AlphaTextView textView = new AlphaTextView(getContext());
        textView.setText("返回");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);

        // The button fills the bar's height minus 3dp at top and bottom, and its width wraps its
        // content.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        param.topMargin = UIUtils.dp2px(getContext(), 3);
        param.bottomMargin = UIUtils.dp2px(getContext(), 3);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // 加入到NavigationBar中显示
        mTopBar.addLeftView(textView, R.id.left_back_view, param);

        mVpSchoolDetail = (ViewPager) contentView.findViewById(R.id.vp_school_detail);
        mPtPageIndicator = (PagerTab) contentView.findViewById(R.id.pt_page_indicator);
        // initPages sets the adapter on the pager and binds the indicator to it, so both views
        // must be looked up before this call.
        initPages();
        return contentView;
    }

    private void initPages() {
        // Precondition: the arguments bundle must exist and hold "id" and "type"; if "type" is
        // absent, getString returns null and the equals call below throws.
        Bundle arguments = getArguments();
        String id = arguments.getString("id");
        InstitutionsDetailController institutionsInfoController = new InstitutionsInfoController(getContext(), id, getActivity());
        InstitutionsDetailController institutionsCommentController = new InstitutionsCommentController(getContext(), id, getActivity());
        pages.add(institutionsInfoController);
        pages.add(institutionsCommentController);
        mAdapter = new InstitutionsDetailPageAdapter(getContext(), pages);
        mVpSchoolDetail.setAdapter(mAdapter);
        mPtPageIndicator.setViewPager(mVpSchoolDetail);
        if (arguments.getString("type").equals("1")) {
            // The jump skips the animation, and it runs before the page-change listener further
            // down is registered, so that listener does not see this change.
            mVpSchoolDetail.setCurrentItem(1, false);
        }
        ((InstitutionsInfoController) institutionsInfoController).setOnItemClickListener(new InstitutionsInfoController.OnItemClickListener() {
            @Override
            public void onItemClick(String lng, String lat, String id) {
                try {
                    // The map screen is created by reflection through its no-argument constructor;
                    // if that fails, the exception is only printed and no screen opens.
                    BaseTextureSupportMapFragmentActivity baseTextureSupportMapFragmentActivity = BaseTextureSupportMapFragmentActivity.class.newInstance();
                    Bundle args = new Bundle();
                    args.putString("lng", lng);
                    args.putString("lat", lat);
                    args.putString("id", id);
                    // Coordinates are passed as the strings received, and "institutions" tells the
                    // map screen which kind of place it shows.
                    args.putString("type", "institutions");
                    baseTextureSupportMapFragmentActivity.setArguments(args);
                    startFragment(baseTextureSupportMapFragmentActivity);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onImgClick(int position, ArrayList<String> mImgUrlList) {
                Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                // The viewer gets the full URL list plus the index of the tapped image to start
                // from.
                intent.putExtra("image_urls", mImgUrlList);
                intent.putExtra("image_index", position);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onCommentClick(String id, String type) {
                Intent i = new Intent(getActivity(), CommentActivity.class);
                i.putExtra("id", id);
                i.putExtra("type", type);
                // The host activity starts this, so the result with request code 901 arrives in
                // the activity's onActivityResult rather than in this fragment.
                getActivity().startActivityForResult(i, 901);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        ((InstitutionsCommentController) institutionsCommentController).setOnItemClickListener(new InstitutionsCommentController.OnItemClickListener() {
            @Override
            public void onCommentClick(String id, String type) {
                // The comment page uses the same comment flow and the same request code 901 as the
                // info page.
                Intent i = new Intent(getActivity(), CommentActivity.class);
                i.putExtra("id", id);
                i.putExtra("type", type);
                getActivity().startActivityForResult(i, 901);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        mPtPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position maps straight into pages, so data is fetched again on every
                // selection, including returning to a page already loaded.
                pages.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
