/*
 * Robolectric tests for the home screen's first tab. They fetch the banner, news and hot-comment
 * data with TestSupport.post and compare it with what the tab shows. They then tap each banner,
 * nav icon and row and check the screen, fragment, toast or login gate that follows. Nav icons are
 * addressed by position, so the label order asserted in the first test gives each index its
 * meaning: 0 institutions, 1 map, 2 and 3 coming soon, 4 admission rates, 5 news, 6 experts, 7 hot
 * comments. One test builds the list adapter by hand to check that rebinding a row updates it.
 */
package com.dorsator.smartstudents.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MainWebViewActivity;
import com.dorsator.smartstudents.NewCommentsActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.WebViewLightActivity;
import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.adapter.MainListAdapter;
import com.dorsator.smartstudents.fragment.LighthouseFragment;
import com.dorsator.smartstudents.fragment.home.AcceptanceController;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.carousellib.widget.CarouselView;
import com.dorsator.smartstudents.model.MainNewAndHotCommentModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 首页 tab: what it shows and where each of its buttons and rows leads. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest extends HomeTestBase {

    /**
     * Base of the index endpoints; baner, art-list and newhot are appended to it.
     */
    private static final String SERVER = "http://app-server.example/index/api/";

    private View main() {
        return tab(0);
    }

    private View nav(int i) {
        // Only shown icons count, so the index follows the visible order of the nav grid.
        return shown(main(), R.id.al_icon).get(i);
    }

    @Test
    public void homePageShowsBannerNavNewsAndHotComments() throws Exception {
        start();
        JSONArray banners = TestSupport.post(SERVER + "baner", "").getJSONArray("data");
        JSONArray news = TestSupport.post(SERVER + "art-list", "cate=9").getJSONObject("data").getJSONArray("list");
        JSONArray hot = TestSupport.post(SERVER + "newhot", "").getJSONArray("data");

        assertEquals("首页", title());
        // One indicator dot per banner.
        assertEquals(banners.length(), ((ViewGroup) main().findViewById(R.id.ll_point_container)).getChildCount());
        assertEquals(Arrays.asList("培训机构", "地图找学校", "留学游学", "和校园", "中考录取率", "教育咨询", "专家咨询", "圈子热评"),
                texts(main(), R.id.tv_nav_name));
        List<String> threeNews = column(news, "title", 3);
        assertEquals(threeNews, texts(main().findViewById(R.id.ll_lighthouse_list), R.id.light_title));
        // Both news containers hold the first three titles in the server's order.
        assertEquals(threeNews, texts(main().findViewById(R.id.vp_lighthouse_list), R.id.light_title));
        View newsList = main().findViewById(R.id.ll_lighthouse_list);
        assertEquals(1, shown(newsList, R.id.image_new).size());
        // Of the three news rows, one carries the new badge and two the hot badge.
        assertEquals(2, shown(newsList, R.id.image_hot).size());
        List<String> hotTitles = texts(main().findViewById(R.id.vp_new_and_hot_comment), R.id.ll_school_name);
        // The tab shows a prefix of the server's hot list, at least three long, in the server's
        // order.
        assertEquals(column(hot, "title", hotTitles.size()), hotTitles);
        assertTrue(hotTitles.size() >= 3);
        assertEquals(column(hot, "content", 1).get(0),
                texts(main().findViewById(R.id.vp_new_and_hot_comment), R.id.user_content).get(0));
        // With hot comments present, the no-data view is hidden.
        assertTrue(shown(main(), R.id.re_nodata).isEmpty());
    }

    @Test
    public void bannerOpensItsLink() throws Exception {
        start();
        JSONArray banners = TestSupport.post(SERVER + "baner", "").getJSONArray("data");
        ViewPager pager = (ViewPager) main().findViewById(R.id.viewPager);
        // Tries the current item and the one after it, so the expected banner is checked for two
        // consecutive pager positions.
        for (int item : new int[]{pager.getCurrentItem(), pager.getCurrentItem() + 1}) {
            pager.setCurrentItem(item, false);
            TestSupport.idleFor(100);
            for (View image : shown(pager, R.id.cv_main_img)) {
                View page = (View) image.getParent();
                // Several pages can be laid out at once; only the image whose page spans the
                // pager's horizontal centre is on screen, and only that one is clicked.
                if (page.getLeft() <= pager.getScrollX() + pager.getWidth() / 2 && page.getRight() > pager.getScrollX() + pager.getWidth() / 2) {
                    image.performClick();
                }
            }
            Intent intent = nextStarted();
            assertEquals(MainWebViewActivity.class.getName(), intent.getComponent().getClassName());
            // Pager positions wrap over the banners: with 3 banners, item 4 expects banner 1's
            // website.
            assertEquals(banners.getJSONObject(item % banners.length()).getString("website"), intent.getStringExtra("url"));
            open(intent);
        }
    }

    @Test
    public void bannerTakesNamesSetAfterItsPagesAreBuilt() throws Exception {
        start();
        CarouselView carousel = (CarouselView) main().findViewById(R.id.carousel);
        // No names are shown before any are set.
        assertTrue(shown(carousel, R.id.carouse_name).isEmpty());
        // One name per image URL, set after the pages exist, which the carousel must still pick
        // up.
        carousel.setCarouseName(new ArrayList<>(Collections.nCopies(carousel.getmImgUrlList().size(), "标题")));
        TestSupport.idleFor(100);
        assertFalse(shown(carousel, R.id.carouse_name).isEmpty());
    }

    @Test
    public void navArtAndExpertSwitchToTheirTabs() throws Exception {
        start();
        nav(0).performClick();
        // The 培训机构 entry switches the tab bar to index 2, and that tab's rows appear.
        TestSupport.idleUntil("the institutions tab", () -> !shown(tab(2), R.id.ll_school_name).isEmpty());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_institutions)).isChecked());
        assertEquals("培训机构", title());

        activity.findViewById(R.id.rb_main).performClick();
        TestSupport.idleUntil("the home page again", () -> !shown(main(), R.id.al_icon).isEmpty());
        // Index 6 is 专家咨询; it lands on the fourth tab, whose title differs from the nav label.
        nav(6).performClick();
        TestSupport.idleUntil("the expert tab", () -> !shown(tab(3), R.id.tv_question).isEmpty());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_expert)).isChecked());
        assertEquals("高考志愿", title());
    }

    @Test
    public void navMapAndNewsPushTheirScreens() throws Exception {
        start();
        nav(1).performClick();
        // The map is a fragment pushed over the home fragment, and back pops it.
        assertTrue(topFragment() instanceof BaseTextureSupportMapFragmentActivity);
        activity.onBackPressed();
        assertTrue(topFragment() instanceof com.dorsator.smartstudents.fragment.home.HomeFragment);

        nav(5).performClick();
        // 教育咨询 and the news section's more link open the same news fragment.
        assertTrue(topFragment() instanceof LighthouseFragment);
        activity.onBackPressed();
        TestSupport.idleFor(200);
        main().findViewById(R.id.rl_more_lighthouse).performClick();
        assertTrue(topFragment() instanceof LighthouseFragment);
    }

    @Test
    public void studyAbroadAndCampusAreComingSoon() throws Exception {
        start();
        for (int i : new int[]{2, 3}) {
            // Reset before each tap so the second check cannot pass on the first toast.
            ShadowToast.reset();
            nav(i).performClick();
            assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void admissionRatesNeedALogin() throws Exception {
        start();
        // When logged out, 中考录取率 starts the login screen instead of opening.
        nav(4).performClick();
        Intent intent = nextStarted();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);

        TestSupport.login();
        // After login the same tap pushes the admission-rate fragment.
        nav(4).performClick();
        assertTrue(topFragment() instanceof AcceptanceController);
    }

    @Test
    public void hotCommentsNavOpensTheCommentCircle() throws Exception {
        start();
        nav(7).performClick();
        Intent intent = nextStarted();
        assertEquals(NewCommentsActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
    }

    @Test
    public void newsRowsOpenTheirArticle() throws Exception {
        start();
        JSONArray news = TestSupport.post(SERVER + "art-list", "cate=9").getJSONObject("data").getJSONArray("list");
        // Row 1 of the list container and row 2 of the pager container each open the article at
        // the same index of the server list.
        shown(main().findViewById(R.id.ll_lighthouse_list), R.id.rl_lighthouse).get(1).performClick();
        Intent intent = nextStarted();
        assertEquals(WebViewLightActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(news.getJSONObject(1).getString("id"), intent.getStringExtra("id"));
        open(intent);

        shown(main().findViewById(R.id.vp_lighthouse_list), R.id.rl_lighthouse).get(2).performClick();
        assertEquals(news.getJSONObject(2).getString("id"), nextStarted().getStringExtra("id"));
    }

    @Test
    public void hotCommentOpensTheInstitutionsReviews() throws Exception {
        start();
        JSONArray hot = TestSupport.post(SERVER + "newhot", "").getJSONArray("data");
        View row = ((ViewGroup) main().findViewById(R.id.vp_new_and_hot_comment)).getChildAt(1);
        assertEquals(hot.getJSONObject(1).getString("title"), texts(row, R.id.ll_school_name).get(0));
        row.performClick();
        Intent intent = nextStarted();
        assertEquals(InstitutionsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(hot.getJSONObject(1).getString("id"), intent.getStringExtra("id"));
        // Hot comments open the institution detail with type "1", where 培训机构 rows send "0".
        assertEquals("1", intent.getStringExtra("type"));
        open(intent);
    }

    @Test
    public void hotCommentPhotosOpenTheViewer() throws Exception {
        start();
        JSONArray hot = TestSupport.post(SERVER + "newhot", "").getJSONArray("data");
        View list = main().findViewById(R.id.vp_new_and_hot_comment);
        int withTwo = -1;
        // Stops at the first hot comment whose album holds exactly two images.
        for (int i = 0; i < hot.length() && withTwo < 0; i++) {
            JSONArray album = hot.getJSONObject(i).optJSONArray("album");
            withTwo = album != null && album.length() == 2 ? i : -1;
        }
        // The list's children follow the server order, so child withTwo is that comment's row.
        View row = ((ViewGroup) list).getChildAt(withTwo);
        assertEquals(2, shown(row, R.id.iv_grid_0).size() + shown(row, R.id.iv_grid_1).size());
        row.findViewById(R.id.iv_grid_1).performClick();
        Intent intent = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        JSONArray album = hot.getJSONObject(withTwo).getJSONArray("album");
        // Album paths are relative; the viewer receives them prefixed with the image host, in
        // album order.
        assertEquals(Arrays.asList("http://campus-app.example" + album.getString(0), "http://campus-app.example" + album.getString(1)),
                intent.getStringArrayListExtra("image_urls"));
        // The second image was tapped, so the viewer opens at index 1.
        assertEquals(1, intent.getIntExtra("image_index", -1));
        open(intent);
    }

    /** The hot-comment row, bound with no comments and then again with some, shows them. */
    @Test
    public void hotCommentRowBoundAgainWithCommentsShowsThem() throws Exception {
        start();
        MainNewAndHotCommentModel model = new MainNewAndHotCommentModel();
        model.setNewAndHotCommentList(new ArrayList<JSONObject>());
        // Built outside the tab, so the test can change the model between two binds.
        MainListAdapter adapter = new MainListAdapter(activity, Arrays.<Object>asList(null, null, model), new ArrayList<String>());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, adapter.getItemViewType(3));
        // The model starts with an empty comment list, so the first bind shows the no-data view.
        adapter.onBindViewHolder(row, 3);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.re_nodata).getVisibility());
        model.setNewAndHotCommentList(Collections.singletonList(
                TestSupport.post(SERVER + "newhot", "").getJSONArray("data").getJSONObject(0)));
        // The same holder is bound again after the list gains one comment; the no-data view must
        // now be hidden and the comment list shown.
        adapter.onBindViewHolder(row, 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.re_nodata).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.vp_new_and_hot_comment).getVisibility());
    }
}
