/*
 * Builds the home screen: five HomeController pages sit in a NotScrollViewPager, and a RadioGroup
 * tab bar picks the page, the top bar's visibility, the layout's top padding and the status bar
 * mode. Each controller reaches back through homeControlListener to open fragments and activities.
 * An intent flagged isNeedPermission is parked in preIntent until AndPermission reports that
 * storage and location were granted. Activity results are passed on to whichever page is current
 * at the time.
 */
package com.dorsator.smartstudents.fragment.home;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioGroup;

import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SearchActivity;
import com.dorsator.smartstudents.adapter.HomePageAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.message.MyCommentListFragment;
import com.dorsator.smartstudents.utils.ConstantUtils;
import com.dorsator.uiarch.utils.StatusBarUtils;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.NotScrollViewPager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment{
    private static final String TAG = "HomeFragment";
    private CustomTopbar mTopBar;
    private NotScrollViewPager mViewPager;
    private RadioGroup mTabBar;
    private AppCompatRadioButton mSchoolBar;
    private AppCompatRadioButton mExpertBar;
    private AppCompatRadioButton mArtBar;
    private HomePageAdapter mPageAdapter;
    /**
     * Intent waiting on the permission request; written by homeControlListener.startActivity and
     * launched in permissionListener.onSucceed. It is never cleared, and a newer request
     * overwrites it, so only the latest one is kept.
     */
    private Intent preIntent = null;

    @Override
    protected View onCreateView() {

        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);
        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        mViewPager = (NotScrollViewPager) layout.findViewById(R.id.viewpager);
        mTabBar = (RadioGroup) layout.findViewById(R.id.tabbar);
        mSchoolBar = (AppCompatRadioButton)layout.findViewById(R.id.rb_school);
        mExpertBar = (AppCompatRadioButton)layout.findViewById(R.id.rb_expert);
        mArtBar = (AppCompatRadioButton)layout.findViewById(R.id.rb_institutions);

        // initTopBar sets a fixed starting title; onPageSelected later replaces it with the title
        // of the selected controller.
        initTopBar();
        initPages(layout);

        return layout;
    }

    /**
     * Page order in this list is the index contract: rb_main=0, rb_school=1, rb_institutions=2,
     * rb_expert=3, rb_my=4. The switch in onCheckedChanged and the showXxxTab methods
     * hard-code these indices, so all three must change together.
     */
    private void initPages(final View layout) {
        final List<HomeController> pages = new ArrayList<>();

        // Every controller gets the same listener, so all navigation a page starts goes through
        // this fragment's permission and result handling.
        HomeController mainController = new MainController(getContext(), this);
        mainController.setHomeControlListener(homeControlListener);
        HomeController schoolController = new SchoolController(getContext(), this);
        schoolController.setHomeControlListener(homeControlListener);

        HomeController institutionsController = new InstitutionsController(getContext(), this);
        institutionsController.setHomeControlListener(homeControlListener);

        HomeController expertController = new ExpertController(getContext(), this);
        expertController.setHomeControlListener(homeControlListener);

        HomeController myController = new MyController(getContext(), this);
        myController.setHomeControlListener(homeControlListener);

        pages.add(mainController);
        pages.add(schoolController);
        pages.add(institutionsController);
        pages.add(expertController);
        pages.add(myController);

        mPageAdapter = new HomePageAdapter(getContext(),pages);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This runs on every selection, so initDatas is called again each time a page is
                // revisited, not just once.
                mTopBar.setTitle(pages.get(position).getTitle());
                pages.get(position).initDatas();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The rb_my page has no top bar; every other tab shows it.
                mTopBar.setVisibility(checkedId == R.id.rb_my ? View.GONE : View.VISIBLE);

                // translucentFull() always returns true here, so this branch always runs. Example:
                // if getStatusbarHeight returns 63, tabs 0 to 3 get a top padding of 63 so content
                // clears the status bar, while rb_my gets 0 and draws beneath it.
                if(translucentFull()){
                    int paddingTop = 0;
                    if(checkedId == R.id.rb_my){
                        paddingTop = 0;
                    }else if(StatusBarUtils.isSupportTranslucent()){
                        paddingTop = StatusBarUtils.getStatusbarHeight(HomeFragment.this.getContext());
                    }
                    layout.setPadding(layout.getPaddingLeft(), paddingTop, layout.getPaddingRight(), layout.getPaddingBottom());
                }

                if(checkedId == R.id.rb_my){
                    // The rb_my tab uses the dark status bar mode; all other tabs switch back to
                    // light.
                    StatusBarUtils.setStatusBarDarkMode(getActivity());
                }else{
                    StatusBarUtils.setStatusBarLightMode(getActivity());
                }

                // The false argument jumps to the page without a scroll animation.
                switch (checkedId){
                    case R.id.rb_main:
                        mViewPager.setCurrentItem(0, false);
                        break;
                    case R.id.rb_school:
                        mViewPager.setCurrentItem(1, false);
                        break;
                    case R.id.rb_institutions:
                        mViewPager.setCurrentItem(2, false);
                        break;
                    case R.id.rb_expert:
                        mViewPager.setCurrentItem(3, false);
                        break;
                    case R.id.rb_my:
                        mViewPager.setCurrentItem(4, false);
                        break;
                }
            }
        });

        // This one-shot listener runs after the first layout pass. Checking rb_main fires
        // onCheckedChanged, which applies the padding and status bar mode for the first tab, and
        // then the visible page loads its data.
        mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTabBar.check(R.id.rb_main);
                pages.get(mViewPager.getCurrentItem()).initDatas();
                // Removing the listener is required; if it stayed, every later layout pass would
                // force the tab bar back to rb_main and reload data.
                mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * Returning true makes onCheckedChanged manage the top padding by itself.
     */
    @Override
    protected boolean translucentFull() {
        return true;
    }


    private void initTopBar() {

        mTopBar.setTitle("首页");
        // Both buttons are added on the right; their ids come from the resource ids passed in.
        AlphaImageButton MyMessageButton = mTopBar.addRightImageButton(R.drawable.ic_topbar_comment, R.id.comment_button);
        AlphaImageButton SearchButton = mTopBar.addRightImageButton(R.drawable.ic_topbar_search, R.id.search_button);
        SearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newInstance needs an accessible no-arg constructor. If it fails, the stack trace
                // is printed and nothing is opened.
                try {
                    startFragment(SearchActivity.class.newInstance());
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        MyMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startFragment(MyCommentListFragment.class.newInstance());
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Returns false for the base class's drag-back hook, so this screen opts out of it.
     */
    @Override
    protected boolean canDragBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page showing right now gets the result, so a controller that started an
        // activity for a result must still be current when that result comes back.
        mPageAdapter.getItem(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    private HomeController.HomeControlListener homeControlListener = new HomeController.HomeControlListener() {
        @Override
        public void startFragment(BaseFragment fragment) {
            HomeFragment.this.startFragment(fragment);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            HomeFragment.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public void startActivity(Intent intent) {
            Log.d(TAG, "" + intent.getBooleanExtra("isNeedPermission", false));
            // The extra defaults to false, so any intent that lacks it starts right away.
            boolean isNeedPermission = intent.getBooleanExtra("isNeedPermission", false);
            if(isNeedPermission){
                preIntent = intent;
                // The activity is put off until the permission callback; the intent is launched
                // from preIntent, not from here.
                requestPermission(ConstantUtils.LOCATE_AND_STORAGE_CODE);
            }else {
                HomeFragment.this.startActivity(intent);
            }
        }
    };

    // 请求权限
    private void requestPermission(int requestCode) {
        // The result comes back through onRequestPermissionsResult, which AndPermission routes to
        // permissionListener.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .send();
    }

    // 权限监听
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            Log.d(TAG, "权限申请成功");
            // Only results tagged with LOCATE_AND_STORAGE_CODE launch preIntent; other request
            // codes are only logged.
            if (requestCode == ConstantUtils.LOCATE_AND_STORAGE_CODE) {
                HomeFragment.this.startActivity(preIntent);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // If the denial is not permanent, nothing else happens and preIntent stays unlaunched
            // until a later successful request.
            Log.d(TAG, "权限申请失败");

            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(HomeFragment.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(HomeFragment.this, ConstantUtils.REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage(getResources().getString(R.string.location_and_storage_tip))
                        .setPositiveButton("好，去设置")
                        .show();

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Raw system results are handed to AndPermission, which calls onSucceed or onFailed on
        // permissionListener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);

    }

    /**
     * Each showXxxTab method sets the page and then checks the matching radio button. Checking
     * fires onCheckedChanged, which sets the same index again and updates the top bar, padding and
     * status bar, so the index and the button must match.
     */
    public void showSchoolTab() {
        mViewPager.setCurrentItem(1, false);
        mSchoolBar.setChecked(true);
    }

    public void showExpertTab(){
        mViewPager.setCurrentItem(3, false);
        mExpertBar.setChecked(true);
    }

    public void showArtTab(){
        mViewPager.setCurrentItem(2, false);
        mArtBar.setChecked(true);
    }

}
