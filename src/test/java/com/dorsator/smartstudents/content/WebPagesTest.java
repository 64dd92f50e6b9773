/*
 * Robolectric tests that two web screens load what the server gives: the home banner opens its
 * link in 首页资讯, and 关于我们 shows the about HTML. pager searches the carousel's view tree depth-first
 * and returns the first ViewPager it finds.
 */
package com.dorsator.smartstudents.content;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.MainWebViewActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SettingActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.WebViewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ContentTestBase {

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view never enters the loop and
        // the search returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** WB1: the banner shown on the home page opens 首页资讯 on its link. */
    @Test
    public void bannerOpensItsLink() throws Exception {
        MainActivity home = home();
        ViewPager banner = pager(row((RecyclerView) home.findViewById(R.id.rv_main), 0).findViewById(R.id.carousel));
        for (int i = 0; i < banner.getChildCount(); i++) {
            // The page shown now is the child whose left edge equals the pager's scroll offset.
            // Only that one is clicked.
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).findViewById(R.id.cv_main_img).performClick();
            }
        }
        MainWebViewActivity page = next(home, MainWebViewActivity.class);
        JSONArray banners = TestSupport.post("http://api.example/index/api/baner", "").getJSONArray("data");
        // The current item is taken modulo the banner count to find its banner. For example, with
        // 5 banners, item 7 maps to banner 2.
        String link = banners.getJSONObject(banner.getCurrentItem() % banners.length()).getString("website");
        assertEquals("首页资讯", title(page));
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** WB2: 设置 → 关于我们 shows the server's HTML under its title. */
    @Test
    public void aboutUsShowsTheServersPage() throws Exception {
        MainActivity home = home();
        home.findViewById(R.id.rb_my).performClick();
        idle();
        home.findViewById(R.id.left_setting_view).performClick();
        final SettingActivity settings = next(home, SettingActivity.class);
        settings.findViewById(R.id.setting_about).performClick();
        // The about page starts only after a server reply. peekNextStartedActivity waits without
        // consuming the intent, so next can still read it.
        TestSupport.idleUntil("the about page", () -> shadowOf(settings).peekNextStartedActivity() != null);
        WebViewActivity page = next(settings, WebViewActivity.class);
        assertEquals("关于我们", title(page));
        String html = TestSupport.post("http://api.example/index/api/about", "").getJSONObject("data").getString("company_culture");
        assertEquals(html, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }
}
