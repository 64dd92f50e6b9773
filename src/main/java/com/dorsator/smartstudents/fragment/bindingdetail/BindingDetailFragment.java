/*
 * Hosts the account binding screen: a top bar with a back button sits over a tabbed ViewPager with
 * a bind-existing page and a register page. Both pages are built with the openid taken from the
 * fragment arguments. When either page finishes, this fragment is popped and then the optional
 * OnLoginClickListener is notified. The forgot-password link opens ForgetPassActivity, and
 * selecting a tab calls that page's initData.
 */
package com.dorsator.smartstudents.fragment.bindingdetail;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dorsator.smartstudents.ForgetPassActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.BindingDetailPageAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.PagerTab;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号绑定/注册页
 */
public class BindingDetailFragment extends BaseFragment {
    /**
     * The list order is the tab order: index 0 is the bind page and index 1 is the register page.
     * onPageSelected uses the same index to choose which page to initialize.
     */
    List<BindingDetailController> pages = new ArrayList<>();
    private ViewPager viewPager;
    private PagerTab pagerTab;
    private CustomTopbar mTopBar;
    private OnLoginClickListener onLoginClickListener;
    private BindingDetailPageAdapter mAdapter;

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_school_detail, null);
        // The soft keyboard stays hidden when the screen opens, even though both pages contain
        // text fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        mTopBar.setTitle("账号绑定/注册");
        AlphaTextView backView =new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back),null,null,null);
        // The back view wraps its text and fills the top bar's height, inset 3 dp at the top and
        // bottom after conversion through UIUtils.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin=UIUtils.dp2px(getContext(),3);
        params.bottomMargin=UIUtils.dp2px(getContext(),3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden popBackStack below, which pops the host
                // activity's stack.
                popBackStack();
            }
        });
        mTopBar.addLeftView(backView,R.id.left_back_view,params);
        viewPager = (ViewPager) layout.findViewById(R.id.vp_school_detail);
        pagerTab = (PagerTab) layout.findViewById(R.id.pt_page_indicator);
        initPages();
        return layout;
    }

    /**
     * 初始化页面
     */
    private void initPages() {
        // getArguments must not be null here or this line throws; a missing openid key gives null,
        // and both pages receive that null.
        String openid=getArguments().getString("openid");
        BindingDataController bindingdata = new BindingDataController(getContext(),openid);
        BindingNoDataController bindingnodata = new BindingNoDataController(getContext(),openid);
        pages.add(bindingdata);
        pages.add(bindingnodata);
        // The adapter is given this same list, and onPageSelected indexes it too, so both depend
        // on the order above.
        mAdapter = new BindingDetailPageAdapter(getContext(), pages);
        viewPager.setAdapter(mAdapter);
        pagerTab.setViewPager(viewPager);
        bindingdata.setDataOnClickListener(new BindingDataController.OnForgetClickListener() {
            @Override
            public void onForget() {
                startActivity(new Intent(getContext(), ForgetPassActivity.class));
            }

            @Override
            public void onFinish() {
                // The screen is popped first and the listener notified second; when no login
                // listener is set, finishing only closes this screen.
                popBackStack();
                if(null!= onLoginClickListener){
                    onLoginClickListener.onFinish();
                }
            }
        });
        bindingnodata.setRegisterClickListener(new BindingNoDataController.OnRegisterClickListener() {
            @Override
            public void onFinish() {
                popBackStack();
                if(null!= onLoginClickListener){
                    onLoginClickListener.onFinish();
                }
            }
        });
        pagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both pages implement initData with an empty body, so for now this has no visible
                // effect.
                pages.get(position).initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void popBackStack() {
        getBaseFragmentActivity().popBackStack();
    }
    /**
     * This is optional, but it must be set before a page finishes if the host is to learn that
     * binding or registration succeeded.
     */
    public void setLoginClickListener(OnLoginClickListener onLoginClickListener) {
        this.onLoginClickListener=onLoginClickListener;
    }

    public interface OnLoginClickListener{
        public void onFinish();
    }
}
