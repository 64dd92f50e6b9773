/*
 * Robolectric tests for the home screen's second tab, the school list. Each test waits until the
 * shown rows equal the server's answer for the query a tap should have sent. rows builds that
 * query from cate (the level), type, area, sort and a zero-based page, with a page size of 20.
 * Paging tests pull up to append page 1 and then reach the end text. The filter helper also checks
 * that the popup opens, closes on 确定 and leaves the window alpha at 1. Filters keep earlier
 * choices until a button replaces them or the reset clears them, and a new query or a return to
 * the tab starts a fresh list.
 */
package com.dorsator.smartstudents.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 学校 tab: its level pages, paging, layouts, sorting, filters, map and rows. */
@RunWith(RobolectricTestRunner.class)
public class SchoolTabTest extends HomeTestBase {

    /**
     * The tab's list endpoint; rows sends its query here.
     */
    private static final String LIST = "http://school-portal.example/school/api/list";

    private View school() {
        return tab(1);
    }

    /** The server's rows for a query of the tab: cate, type, area, order, order_type, page. */
    private static JSONArray rows(String cate, String type, String area, String order, String orderType, int page)
            throws Exception {
        // page is counted from 0, so page 1 is the second block of 20.
        return serverRows(LIST, "cate", cate, "type", type, "area", area, "order", order, "order_type", orderType,
                "page", String.valueOf(page), "pagesize", "20");
    }

    private void openSchools() throws Exception {
        start();
        click(activity.findViewById(R.id.tabbar), R.id.rb_school);
        // The first visit: all levels, no filter, is_hot DESC, page 0.
        awaitRows(rows("", "", "", "is_hot", "DESC", 0), school());
    }

    /** Checks these buttons of the filter popup, then 确定. */
    private void filter(int... buttons) {
        click(school(), R.id.btn_list_screen);
        View popup = popup();
        // The latest popup window known to the application is taken to be the filter's.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        for (int button : buttons) {
            click(popup, button);
        }
        click(popup, R.id.btn_sure_screen);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The window's alpha must be back at 1 once the popup closes.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void levelPagesListTheirSchools() throws Exception {
        openSchools();
        assertEquals("学校", title());
        View hotRow = rowOf(withText(school(), "昆明市第一中学"));
        // Hot schools show the hot badge and plain ones hide it.
        assertTrue(hotRow.findViewById(R.id.ll_is_hot).isShown());
        View plainRow = rowOf(withText(school(), "昆明市第十四中学"));
        assertFalse(plainRow.findViewById(R.id.ll_is_hot).isShown());

        // Each level label with the cate code its page sends; 全部 sends an empty cate.
        String[][] levels = {{"3", "高中"}, {"2", "初中"}, {"1", "小学"}, {"", "全部"}};
        for (String[] level : levels) {
            withText(school(), level[1]).performClick();
            awaitRows(rows(level[0], "", "", "is_hot", "DESC", 0), school());
        }
    }

    @Test
    public void pullingUpLoadsTheNextPagesUntilTheEnd() throws Exception {
        openSchools();
        JSONArray first = rows("", "", "", "is_hot", "DESC", 0);
        JSONArray second = rows("", "", "", "is_hot", "DESC", 1);
        pullUp(listPage(school()));
        // With 20 rows on page 0 and, say, 7 on page 1, the wait ends at 27 rows.
        TestSupport.idleUntil("page 2 appended", () -> rowCount(listPage(school())) == first.length() + second.length());
        // Page 2 is empty, so the next pull is the one that finds the end.
        assertEquals(0, rows("", "", "", "is_hot", "DESC", 2).length());

        pullUp(listPage(school()));
        TestSupport.idleFor(500);
        // The empty page adds no rows.
        assertEquals(first.length() + second.length(), rowCount(listPage(school())));
        pullUp(listPage(school()));
        TestSupport.idleFor(300);
        // Only the pull after that shows the end text.
        assertEquals("没有更多了", ((TextView) withText(listPage(school()), "没有更多了")).getText());
    }

    @Test
    public void pullingUpAfterTheEndStillLoadsTheNextPageOfAnotherList() throws Exception {
        openSchools();
        pullUp(listPage(school()));
        TestSupport.idleUntil("page 2 appended", () -> rowCount(listPage(school())) > 20);
        for (int i = 0; i < 2; i++) {
            pullUp(listPage(school()));
            TestSupport.idleFor(500);
        }
        // The all-schools list has reached its end.
        withText(listPage(school()), "没有更多了");

        filter(R.id.type_school_radio_1); // 公办
        ((RecyclerView) listPage(school()).findViewById(R.id.rv_school_list)).scrollToPosition(0);
        // 公办 is sent as type 2.
        JSONArray publicSchools = rows("", "2", "", "is_hot", "DESC", 0);
        awaitRows(publicSchools, school());
        JSONArray nextPublic = rows("", "2", "", "is_hot", "DESC", 1);
        pullUp(listPage(school()));
        TestSupport.idleUntil("every public school", () -> rowCount(listPage(school())) == publicSchools.length() + nextPublic.length());
        // The public list had a second page, so its loading shows that the earlier list's end
        // state did not carry over.
        assertTrue(nextPublic.length() > 0);

        click(activity.findViewById(R.id.tabbar), R.id.rb_main);
        click(activity.findViewById(R.id.tabbar), R.id.rb_school);
        ((RecyclerView) listPage(school()).findViewById(R.id.rv_school_list)).scrollToPosition(0);
        // Returning to the tab drops the 公办 filter and goes back to all schools.
        awaitRows(rows("", "", "", "is_hot", "DESC", 0), school());
        JSONArray next = rows("", "", "", "is_hot", "DESC", 1);
        pullUp(listPage(school()));
        // Page 0 holds 20 rows, as the earlier wait above 20 showed, so page 1 is appended again
        // after the earlier end.
        TestSupport.idleUntil("all schools again", () -> rowCount(listPage(school())) == 20 + next.length());
    }

    @Test
    public void swipingToAPageChecksItsTabAndPullingUpLoadsMore() throws Exception {
        openSchools();
        ((ViewPager) school().findViewById(R.id.vp_school_list)).setCurrentItem(1);
        // Pager index 1 is the 高中 page, cate 3.
        awaitRows(rows("3", "", "", "is_hot", "DESC", 0), school());
        assertTrue(((android.widget.RadioButton) school().findViewById(R.id.rb_school_type_high)).isChecked());
        pullUp(listPage(school()));
        TestSupport.idleFor(500);
        pullUp(listPage(school()));
        TestSupport.idleFor(300);
        withText(listPage(school()), "没有更多了");
    }

    @Test
    public void layoutButtonSwitchesBetweenListAndGrid() throws Exception {
        openSchools();
        click(school(), R.id.btn_change_list_layout);
        TestSupport.idleFor(100);
        RecyclerView list = (RecyclerView) listPage(school()).findViewById(R.id.rv_school_list);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertFalse(shown(list, R.id.rl_school_grid_item).isEmpty());
        assertTrue(shown(list, R.id.rl_school_normal_item).isEmpty());
        // The button shows the layout it would switch to: the list icon while the grid is showing.
        assertEquals(R.drawable.ic_layout_list, icon(R.id.btn_change_list_layout));

        withText(school(), "高中").performClick();
        // Changing level keeps the grid.
        TestSupport.idleUntil("高中 in the grid", () -> !shown(listPage(school()), R.id.rl_school_grid_item).isEmpty());

        click(school(), R.id.btn_change_list_layout);
        // Back in list mode, the 高中 page reloads its rows and no grid rows remain.
        awaitRows(rows("3", "", "", "is_hot", "DESC", 0), school());
        assertTrue(shown(listPage(school()), R.id.rl_school_grid_item).isEmpty());
        assertEquals(R.drawable.ic_layout_grid, icon(R.id.btn_change_list_layout));
    }

    private int icon(int id) {
        Drawable drawable = ((ImageView) school().findViewById(id)).getDrawable();
        // Identifies a drawable by the resource it was created from.
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void sortByCommentCountKeepsThePagesLevel() throws Exception {
        openSchools();
        withText(school(), "高中").performClick();
        awaitRows(rows("3", "", "", "is_hot", "DESC", 0), school());
        click(school(), R.id.tv_school_comprehensive);
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.options1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView most = (TextView) withText(picker, "评论由多到少");
        // 评论由多到少 is drawn in the selector colour when the picker opens, before any tap.
        assertEquals(ContextCompat.getColor(activity, R.color.rb_school_screen_selector), most.getCurrentTextColor());

        withText(picker, "评论由少到多").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure_sort).performClick();
        // The level stays 3 while the sort becomes comments ASC.
        awaitRows(rows("3", "", "", "comments", "ASC", 0), school());
        // Confirming closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void filterSendsTheCodesOfTheChosenAreaLevelAndType() throws Exception {
        openSchools();
        filter(R.id.area_school_radio_1, R.id.cate_school_radio_2, R.id.type_school_radio_1); // 五华区 初中 公办
        // 五华区, 初中 and 公办 arrive as area 1, cate 2 and type 2.
        awaitRows(rows("2", "2", "1", "is_hot", "DESC", 0), school());
        filter(R.id.area_school_radio_10); // 嵩明县
        // Only the area changes; the level and type carry over from the previous confirm.
        awaitRows(rows("2", "2", "10", "is_hot", "DESC", 0), school());
        assertEquals(Collections.singletonList("嵩明县第一中学初中部"), texts(listPage(school()), R.id.ll_school_name));
        filter(R.id.area_school_radio_11, R.id.cate_school_radio_1); // 寻甸县 小学
        // Area and level change, and the type is still 2.
        awaitRows(rows("1", "2", "11", "is_hot", "DESC", 0), school());
        filter(R.id.area_school_radio_4, R.id.cate_school_radio_0, R.id.type_school_radio_2); // 西山区 民办
        // Level button 0 sends an empty cate, and 民办 sends type 1.
        awaitRows(rows("", "1", "4", "is_hot", "DESC", 0), school());

        filter(R.id.area_school_radio_9); // 富民县 民办: none
        // An empty result shows no rows.
        awaitRows(new JSONArray(), school());
        pullUp(listPage(school()));
        TestSupport.idleFor(300);
        // Pulling up an empty list goes straight to the end text.
        withText(listPage(school()), "没有更多了");
    }

    @Test
    public void filterResetReloadsThePageShowing() throws Exception {
        openSchools();
        withText(school(), "初中").performClick();
        awaitRows(rows("2", "", "", "is_hot", "DESC", 0), school());
        filter(R.id.cate_school_radio_1); // 小学
        // A popup level choice overrides the page's level tab: 初中 had sent cate 2, and 小学 now
        // sends 1.
        awaitRows(rows("1", "", "", "is_hot", "DESC", 0), school());

        click(school(), R.id.btn_list_screen);
        click(popup(), R.id.btn_clear_screen);
        click(popup(), R.id.btn_sure_screen);
        // Reset clears both the popup's choices and the page's level, reloading all schools.
        awaitRows(rows("", "", "", "is_hot", "DESC", 0), school());
        pullUp(listPage(school()));
        JSONArray next = rows("", "", "", "is_hot", "DESC", 1);
        // Paging continues from the reset query, so the next rows are page 1 of all schools.
        TestSupport.idleUntil("the next page of the reset list", () -> rowCount(listPage(school())) == 20 + next.length());
    }

    @Test
    public void revisitingTheTabKeepsItsFourPages() throws Exception {
        openSchools();
        withText(school(), "高中").performClick();
        awaitRows(rows("3", "", "", "is_hot", "DESC", 0), school());
        click(activity.findViewById(R.id.tabbar), R.id.rb_main);
        click(activity.findViewById(R.id.tabbar), R.id.rb_school);
        ViewPager pager = (ViewPager) school().findViewById(R.id.vp_school_list);
        awaitRows(rows("", "", "", "is_hot", "DESC", 0), school());
        // All four level pages remain after the return, with the first one current.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((android.widget.RadioButton) school().findViewById(R.id.rb_school_type_all)).isChecked());
        withText(school(), "小学").performClick();
        // The level tabs still load their pages after the return.
        awaitRows(rows("1", "", "", "is_hot", "DESC", 0), school());
    }

    @Test
    public void mapButtonOpensTheMap() throws Exception {
        openSchools();
        click(school(), R.id.btn_find_schoolmap);
        // As on the 培训机构 tab, the map is pushed as a fragment.
        assertTrue(topFragment() instanceof BaseTextureSupportMapFragmentActivity);
    }

    @Test
    public void rowOpensTheSchoolsDetail() throws Exception {
        openSchools();
        JSONArray expected = rows("", "", "", "is_hot", "DESC", 0);
        // Row 2 is tapped, so the intent must carry that row's id rather than the first row's.
        rowOf(withText(school(), expected.getJSONObject(2).getString("title"))).performClick();
        Intent intent = nextStarted();
        assertEquals(SchoolDateilActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected.getJSONObject(2).getString("id"), intent.getStringExtra("id"));
        // School rows send type "0".
        assertEquals("0", intent.getStringExtra("type"));
        open(intent);
    }
}
