/*
 * Robolectric tests for the home screen's third tab. Each test opens the tab, taps its controls
 * and waits until the list shows the rows the server returns for the query that tap should have
 * sent. The rows helper fixes page 0 and a page size of 20, so the expected queries differ only in
 * subject, type, cate, area and sort. Type "1" is the 文化课 page and type "2" the 艺体类 page. Filters
 * and sorts are checked by the codes they add to that query.
 */
package com.dorsator.smartstudents.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 培训机构 tab: its 文化课 and 艺体类 pages, paging, layouts, sorting, filters, map and rows. */
@RunWith(RobolectricTestRunner.class)
public class InstitutionsTabTest extends HomeTestBase {

    private View institutions() {
        // Index 2 of the tab container; MainTabTest's first nav entry is checked to land on this
        // same index.
        return tab(2);
    }

    /** The server's rows: subject, type, cate, area, order, order_type. */
    private static JSONArray rows(String subject, String type, String cate, String area, String order, String orderType)
            throws Exception {
        // Asks the list endpoint with the same parameters the tab sends, so awaitRows can compare
        // the shown list with what the server holds for that query.
        return serverRows("http://api.example/culture/api/list", "subject", subject, "type", type, "cate", cate,
                "area", area, "order", order, "order_type", orderType, "page", "0", "pagesize", "20");
    }

    private void openInstitutions() throws Exception {
        start();
        click(activity.findViewById(R.id.tabbar), R.id.rb_institutions);
        // The first visit is the 文化课 page, unfiltered, sorted by is_hot DESC; every test here
        // starts from this state.
        awaitRows(rows("", "1", "", "", "is_hot", "DESC"), institutions());
    }

    private void filter(int... buttons) {
        click(institutions(), R.id.btn_list_screen);
        for (int button : buttons) {
            // The popup is opened first so its buttons can be tapped; several buttons combine into
            // one query when 确定 is tapped.
            click(popup(), button);
        }
        click(popup(), R.id.btn_sure_screen);
    }

    @Test
    public void culturePageAndArtPageListTheirInstitutions() throws Exception {
        openInstitutions();
        assertEquals("培训机构", title());
        click(institutions(), R.id.rb_art);
        awaitRows(rows("", "2", "", "", "is_hot", "DESC"), institutions());
        click(institutions(), R.id.rb_culture);
        awaitRows(rows("", "1", "", "", "is_hot", "DESC"), institutions());

        // a later visit from the 艺体类 page goes back to 文化课, keeping the two pages
        click(institutions(), R.id.rb_art);
        awaitRows(rows("", "2", "", "", "is_hot", "DESC"), institutions());
        click(activity.findViewById(R.id.tabbar), R.id.rb_main);
        click(activity.findViewById(R.id.tabbar), R.id.rb_institutions);
        // Leaving and returning resets the tab to 文化课 (type 1) even though 艺体类 was showing, yet
        // the pager still holds both pages.
        awaitRows(rows("", "1", "", "", "is_hot", "DESC"), institutions());
        assertEquals(2, ((ViewPager) institutions().findViewById(R.id.vp_school_list)).getAdapter().getCount());
        assertTrue(((RadioButton) institutions().findViewById(R.id.rb_culture)).isChecked());
        click(institutions(), R.id.btn_list_screen);
        // The culture filter block shows because the return also moved the filter popup back to
        // 文化课.
        assertTrue(popup().findViewById(R.id.ll_culture).isShown());
    }

    @Test
    public void pullingUpPastTheLastRowShowsTheEnd() throws Exception {
        openInstitutions();
        int count = rowCount(listPage(institutions()));
        pullUp(listPage(institutions()));
        TestSupport.idleFor(500);
        // The first page already holds every row of this query, so the first pull adds none.
        assertEquals(count, rowCount(listPage(institutions())));
        pullUp(listPage(institutions()));
        TestSupport.idleFor(300);
        // Only the second pull shows the end text.
        withText(listPage(institutions()), "没有更多了");

        // a new sort starts a list that is not yet at its end
        click(institutions(), R.id.tv_school_comprehensive);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_sort).performClick();
        awaitRows(rows("", "1", "", "", "comments", "DESC"), institutions());
        pullUp(listPage(institutions()));
        TestSupport.idleFor(300);
        ViewGroup layout = (ViewGroup) listPage(institutions()).findViewById(R.id.refresh_view);
        // After a new sort, the refresh layout's last child, where the end text sat, stays hidden,
        // so the end state belongs to the old query only.
        assertFalse(layout.getChildAt(layout.getChildCount() - 1).isShown());
    }

    @Test
    public void swipingToTheArtPageGivesItsFilterAndPaging() throws Exception {
        openInstitutions();
        ((ViewPager) institutions().findViewById(R.id.vp_school_list)).setCurrentItem(1);
        // Swiping the pager, with no radio tap, must load type 2 and check the matching radio.
        awaitRows(rows("", "2", "", "", "is_hot", "DESC"), institutions());
        assertTrue(((RadioButton) institutions().findViewById(R.id.rb_art)).isChecked());
        filter(R.id.art_school_radio_3); // 美术
        // 美术 is sent as subject 11, with the art type kept.
        awaitRows(rows("11", "2", "", "", "is_hot", "DESC"), institutions());
        pullUp(listPage(institutions()));
        TestSupport.idleFor(500);
        pullUp(listPage(institutions()));
        TestSupport.idleFor(300);
        withText(listPage(institutions()), "没有更多了");
    }

    @Test
    public void layoutButtonSwitchesBothPagesToTheGrid() throws Exception {
        openInstitutions();
        click(institutions(), R.id.btn_change_list_layout);
        click(institutions(), R.id.rb_art);
        // The grid chosen on 文化课 already applies when 艺体类 first shows, so no second tap is needed.
        TestSupport.idleUntil("艺体类 in the grid", () -> !shown(listPage(institutions()), R.id.rl_school_grid_item).isEmpty());
        RecyclerView list = (RecyclerView) listPage(institutions()).findViewById(R.id.rv_school_list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        click(institutions(), R.id.btn_change_list_layout);
        // Switching back to the list reloads the art rows with the same query.
        awaitRows(rows("", "2", "", "", "is_hot", "DESC"), institutions());
    }

    @Test
    public void sortByCommentCountKeepsTheTabsType() throws Exception {
        openInstitutions();
        click(institutions(), R.id.tv_school_comprehensive);
        // Confirming straight away takes the option the picker opens on, which here sends comments
        // DESC.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_sort).performClick(); // 评论由多到少
        awaitRows(rows("", "1", "", "", "comments", "DESC"), institutions());

        click(institutions(), R.id.rb_art);
        // Changing page resets the sort to is_hot DESC instead of carrying the comment sort over.
        awaitRows(rows("", "2", "", "", "is_hot", "DESC"), institutions());
        click(institutions(), R.id.tv_school_comprehensive);
        withText(ShadowDialog.getLatestDialog().findViewById(R.id.options1), "评论由少到多").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_sort).performClick();
        // The chosen sort combines with the current page: type 2 with comments ASC.
        awaitRows(rows("", "2", "", "", "comments", "ASC"), institutions());
    }

    @Test
    public void filtersSendSubjectGradeAndAreaCodes() throws Exception {
        openInstitutions();
        // 数学 初中 五华区
        filter(R.id.culture_school_radio_2, R.id.culture_school_grade_2, R.id.culture_school_area_1);
        // 数学, 初中 and 五华区 arrive as subject 2, cate 2 and area 1, with type 1 kept.
        awaitRows(rows("2", "1", "2", "1", "is_hot", "DESC"), institutions());
        assertEquals(Collections.singletonList("昆明学而思培优"), texts(listPage(institutions()), R.id.ll_school_name));

        click(institutions(), R.id.rb_art);
        awaitRows(rows("", "2", "", "", "is_hot", "DESC"), institutions());
        click(institutions(), R.id.btn_list_screen);
        // On the art page the popup hides the culture block.
        assertFalse(popup().findViewById(R.id.ll_culture).isShown());
        click(popup(), R.id.art_school_radio_1); // 音乐
        assertTrue(popup().findViewById(R.id.ll_art_music).isShown());
        // Picking 音乐 shows its sub-choices and hides the 美术 ones.
        assertFalse(popup().findViewById(R.id.ll_art_fine).isShown());
        click(popup(), R.id.art_school_music_1); // 钢琴
        click(popup(), R.id.btn_sure_screen);
        // 钢琴 under 音乐 sends subject 33, replacing the kind's code.
        awaitRows(rows("33", "2", "", "", "is_hot", "DESC"), institutions());

        filter(R.id.art_school_radio_3); // 美术, any kind
        // Choosing 美术 with no sub-choice sends the kind's own code 11 and drops the earlier 33.
        awaitRows(rows("11", "2", "", "", "is_hot", "DESC"), institutions());
        assertEquals(Collections.singletonList("云岭少儿美术馆"), texts(listPage(institutions()), R.id.ll_school_name));
    }

    @Test
    public void mapButtonOpensTheMap() throws Exception {
        openInstitutions();
        click(institutions(), R.id.btn_find_schoolmap);
        // The map is pushed as a fragment on the activity, not started as a new activity.
        assertTrue(topFragment() instanceof BaseTextureSupportMapFragmentActivity);
    }

    @Test
    public void rowOpensTheInstitutionsDetail() throws Exception {
        openInstitutions();
        JSONArray expected = rows("", "1", "", "", "is_hot", "DESC");
        // Row 1 rather than row 0 shows that the click uses the tapped row's data.
        rowOf(withText(institutions(), expected.getJSONObject(1).getString("title"))).performClick();
        Intent intent = nextStarted();
        assertEquals(InstitutionsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected.getJSONObject(1).getString("id"), intent.getStringExtra("id"));
        // Institution rows open the detail with type "0"; the home page's hot comments open the
        // same screen with type "1".
        assertEquals("0", intent.getStringExtra("type"));
        open(intent);
    }
}
