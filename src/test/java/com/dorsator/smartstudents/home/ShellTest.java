/*
 * Drives the home shell in Robolectric. Tapping each bottom tab in turn checks the page title, and
 * the 我的 tab hides the top bar and drops the status-bar padding that the other tabs keep. The top
 * bar's search and message buttons each put a given fragment on top.
 */
package com.dorsator.smartstudents.home;

import android.view.View;

import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SearchActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.HomeFragment;
import com.dorsator.smartstudents.fragment.message.MyCommentListFragment;
import com.dorsator.uiarch.utils.StatusBarUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home shell: its tab bar and its top-bar buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends HomeTestBase {

    @Test
    public void tabsSwitchPageTitleAndTopBar() throws Exception {
        start();
        View root = activity.findViewById(R.id.tabbar);
        View home = ((HomeFragment) topFragment()).getView();
        View topBar = activity.findViewById(R.id.topbar);
        int statusBar = StatusBarUtils.getStatusbarHeight(activity);
        // While the top bar shows, the home view is padded down by exactly the status bar's
        // height.
        assertEquals(statusBar, home.getPaddingTop());

        int[] tabs = {R.id.rb_school, R.id.rb_institutions, R.id.rb_expert, R.id.rb_my};
        String[] titles = {"学校", "培训机构", "高考志愿", "我的"};
        // tabs and titles pair up by index, and page is i + 1 because tab(...) is counted from 1
        // here. It is copied to a final local so the lambda can capture it while i keeps changing.
        for (int i = 0; i < tabs.length; i++) {
            click(root, tabs[i]);
            final int page = i + 1;
            TestSupport.idleUntil(titles[i] + " shown", () -> tab(page).isShown());
            assertEquals(titles[i], title());
        }
        // Only after the last tab, 我的, is the top bar GONE and the padding zero.
        assertEquals(View.GONE, topBar.getVisibility());
        assertEquals(0, home.getPaddingTop());
        TestSupport.idleUntil("我的 loaded", () -> !shown(tab(4), R.id.btn_login).isEmpty());

        // Going back to the first tab restores both the top bar and the padding.
        click(root, R.id.rb_school);
        assertEquals(View.VISIBLE, topBar.getVisibility());
        assertEquals(statusBar, home.getPaddingTop());
        assertTrue(tab(1).isShown());
    }

    @Test
    public void searchButtonOpensSearch() throws Exception {
        start();
        click(activity.findViewById(R.id.topbar), R.id.search_button);
        assertTrue(topFragment() instanceof SearchActivity);
    }

    @Test
    public void messageButtonOpensMyCommentsWithoutLogin() throws Exception {
        start();
        // No login is set up beforehand, so the comments list opens without one.
        click(activity.findViewById(R.id.topbar), R.id.comment_button);
        assertTrue(topFragment() instanceof MyCommentListFragment);
    }
}
