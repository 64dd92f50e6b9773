/*
 * Tests the news list and the article screen against the article endpoints. Row 0 of the list is
 * the hot carousel, so each tab's article rows start at index 1. The row count is therefore one
 * more than the articles on the page. Rows and carousel pictures start WebViewLightActivity with
 * an id extra, which startedId reads from the next started intent. Other tests cover reading and
 * sharing an article, commenting through WriteCommentActivity, liking a comment once, and sending
 * a comment with no network.
 */
package com.dorsator.smartstudents.content;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.WebViewLightActivity;
import com.dorsator.smartstudents.WriteCommentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends ContentTestBase {

    private static JSONArray articles(String cate, int pageSize) throws Exception {
        // Page 1 of one category. A large pageSize is used where a category's whole count is
        // needed.
        return TestSupport.post("http://app.example/index/api/art-list", "cate=" + cate + "&page=1&pagesize=" + pageSize)
                .getJSONObject("data").getJSONArray("list");
    }

    private static JSONObject article(String id) throws Exception {
        return TestSupport.post("http://api.example/index/api/art-detail", "id=" + id).getJSONObject("data");
    }

    /** The article screen as the news list opens it. */
    private static WebViewLightActivity open(String id) {
        // Opens the article screen with only the id extra, as a list row does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewLightActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(WebViewLightActivity.class, intent).setup().get();
    }

    private static String startedId(Activity from) {
        // Consumes the next started intent, so each call sees a later start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewLightActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("id");
    }

    /**
     * AR1-AR3: 教育咨询 shows the hot carousel and each tab's articles, pages to the end, and a row
     * or a carousel picture opens its article.
     */
    @Test
    public void newsTabsPageAndOpenArticles() throws Exception {
        MainActivity home = home();
        nav(home, 5);
        View screen = top(home).getView();
        assertEquals("资讯", title(screen));
        final RecyclerView list = screen.findViewById(R.id.rv_light_house);
        // Category 8 is the tab shown first, and category 11 fills the carousel.
        JSONArray policy = articles("8", 10), hot = articles("11", 10);
        // One carousel row plus one row per policy article, so 10 articles give 11 rows.
        TestSupport.idleUntil("the policy tab", () -> count(list) == 1 + policy.length());
        assertEquals(policy.getJSONObject(0).getString("title"), text(row(list, 1), R.id.rl_lighthouse_text));

        int[] tabs = {R.id.rb_light_news, R.id.rb_light_knowledge, R.id.rb_light_policy};
        // The loop ends on the policy tab again, so the paging below runs on category 8.
        String[] cates = {"9", "10", "8"};
        for (int i = 0; i < tabs.length; i++) {
            final JSONArray shown = articles(cates[i], 10);
            screen.findViewById(tabs[i]).performClick();
            // The first title is checked as well, so an equal count left over from the previous
            // tab can't end the wait.
            TestSupport.idleUntil("cate " + cates[i], () -> count(list) == 1 + shown.length()
                    && text(row(list, 1), R.id.rl_lighthouse_text).equals(shown.getJSONObject(0).getString("title")));
        }

        ViewGroup refresh = screen.findViewById(R.id.refresh_view);
        // Total articles in category 8, read with a page size large enough to hold them all.
        final int all = articles("8", 1000).length();
        pullUp(list, refresh);
        // The footer is the refresh view's last child.
        final TextView footer = (TextView) refresh.getChildAt(refresh.getChildCount() - 1);
        // After one pull the list holds every article in the category, so 15 articles give 16
        // rows.
        TestSupport.idleUntil("the second page", () -> count(list) == 1 + all);
        assertEquals("没有更多了", footer.getText().toString());
        // Pulling again past the end keeps the footer at 没有更多了.
        pullUp(list, refresh);
        TestSupport.idleUntil("the end again", () -> footer.getText().toString().equals("没有更多了"));

        row(list, 1).performClick();
        assertEquals(policy.getJSONObject(0).getString("id"), startedId(home));
        View carousel = row(list, 0);
        ArrayList<View> names = new ArrayList<>();
        // Finds the second hot article's title inside the carousel, then clicks the image that
        // shares its parent.
        carousel.findViewsWithText(names, hot.getJSONObject(1).getString("title"), View.FIND_VIEWS_WITH_TEXT);
        ((View) names.get(0).getParent()).findViewById(R.id.iv_img).performClick();
        assertEquals(hot.getJSONObject(1).getString("id"), startedId(home));
    }

    /**
     * AR4, AR7: an article shows the server's title, source, views, body (14px set to 16px) and
     * comments; 分享 without an article (one the server no longer has) says the link is missing,
     * with one it hands the page to
     * the WeChat SDK for a chat (WeChat is not installed here; the code shows nothing of the
     * SDK's answer) and listens for the share result.
     */
    @Test
    public void readArticleAndShareIt() throws Exception {
        // The server has no article 9999. Its screen still makes ll_view visible, and sharing it
        // gives the missing-link toast.
        final WebViewLightActivity gone = open("9999");
        TestSupport.idleUntil("the missing article", () -> gone.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        gone.findViewById(R.id.btn_wechat).performClick();
        assertEquals("分享的链接不存在", toast());
        // Cleared so the null-toast check further down isn't met by this earlier toast.
        ShadowToast.reset();

        final WebViewLightActivity screen = open("1");
        assertEquals("文章内容", title(screen));

        final RecyclerView comments = screen.findViewById(R.id.rl_comment);
        TestSupport.idleUntil("the article", () -> screen.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        JSONObject article = article("1");
        assertEquals(article.getString("title"), text(screen, R.id.content_tittle));
        assertEquals(article.getString("source_name"), text(screen, R.id.source_name));
        // The shown view count must be one less than the count this later fetch returns, for
        // example 41 shown and 42 fetched.
        assertEquals(Integer.parseInt(article.getString("view_count")) - 1, Integer.parseInt(text(screen, R.id.view_count)));
        // The body is read from what the WebView was given. It must equal the server's body with
        // each 14px font size replaced by 16px.
        String body = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertEquals(article.getString("body").replace("font-size: 14px", "font-size: 16px"), body);
        JSONArray list = article.getJSONObject("comment").getJSONArray("list");
        assertEquals(list.length(), count(comments));
        assertEquals(list.getJSONObject(0).getString("content"), text(row(comments, 0), R.id.comment_content));
        // With comments present, the no-data view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.re_nodata).getVisibility());

        screen.findViewById(R.id.btn_wechat).performClick();
        // No toast appears here, since sharing an existing article goes straight to the SDK.
        assertNull(toast());
        Intent wechat = shadowOf(screen).getNextStartedActivity();
        // The SDK's intent targets the WeChat package and carries the article's source_url and
        // title. Scene 0 is the chat scene.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(article.getString("source_url"), wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(article.getString("title"), wechat.getStringExtra("_wxobject_title"));
        assertEquals(0, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        boolean listening = false;
        // The screen must have registered a receiver for the share-result action.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            listening |= receiver.getIntentFilter().hasAction("com.dorsator.smartstudents.share_result");
        }
        assertTrue(listening);
    }

    /**
     * AR5, AR6, CM3: 我要评论 asks a logged-out reader to log in; logged in, it opens 发表评论,
     * which refuses an empty comment and stores a written one, and the article shows it on
     * return; a like is stored once per user.
     */
    @Test
    public void commentOnArticleAndLikeComments() throws Exception {
        final WebViewLightActivity screen = open("3");
        final RecyclerView comments = screen.findViewById(R.id.rl_comment);
        TestSupport.idleUntil("the article", () -> screen.findViewById(R.id.ll_view).getVisibility() == View.VISIBLE);
        final int before = count(comments);
        // Touching the comment box while logged out starts LoginActivity.
        touch(screen.findViewById(R.id.comment_remark));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        freshUser();
        touch(screen.findViewById(R.id.comment_remark));
        // peek keeps the for-result entry, so the next line can both check request code 101 and
        // take it.
        Intent write = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(101, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        final WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class, write).setup().get();
        assertEquals("发表评论", title(writer));
        writer.findViewById(R.id.right_back_view).performClick();
        // An empty comment is refused locally.
        assertEquals("请先填写内容", toast());
        // The nanoTime suffix keeps this comment from matching an older one.
        String content = "写得很清楚 " + System.nanoTime();
        ((EditText) writer.findViewById(R.id.comment_content)).setText(content);
        writer.findViewById(R.id.right_back_view).performClick();
        TestSupport.idleUntil("the comment sent", () -> "发表成功".equals(toast()) && writer.isFinishing());
        // The result is handed back as RESULT_CANCELED, yet the list is expected to reload with
        // the new comment.
        shadowOf(screen).receiveResult(write, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil("the article again", () -> count(comments) == before + 1);
        // The newest comment is shown first, at row 0.
        assertEquals(content, text(row(comments, 0), R.id.comment_content));

        // Row 1 is an older comment. Its support count must rise by one both on screen and at the
        // server, for example 3 to 4.
        String support = text(row(comments, 1), R.id.comment_supp);
        row(comments, 1).findViewById(R.id.btn_thumbs_up).performClick();
        TestSupport.idleUntil("the like", () -> "点赞成功".equals(toast()));
        assertEquals(Integer.parseInt(support) + 1, Integer.parseInt(text(row(comments, 1), R.id.comment_supp)));
        assertEquals(String.valueOf(Integer.parseInt(support) + 1),
                article("3").getJSONObject("comment").getJSONArray("list").getJSONObject(1).getString("support"));
        // A second like from the same user is refused.
        row(comments, 1).findViewById(R.id.btn_thumbs_up).performClick();
        TestSupport.idleUntil("the second like", () -> "您已经点过赞了".equals(toast()));
    }

    /** A comment that can't reach the server says so, stops the spinner, and keeps the writer open. */
    @Test
    public void commentOfflineSaysServerError() throws Exception {
        freshUser();
        // The writer is opened directly on article 3, without the article screen.
        WriteCommentActivity writer = Robolectric.buildActivity(WriteCommentActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        ((EditText) writer.findViewById(R.id.comment_content)).setText("写得很清楚");
        // The network is cut after the content is typed, so only the send fails.
        TestSupport.offline(writer, true);
        writer.findViewById(R.id.right_back_view).performClick();
        TestSupport.idleUntil("the error", () -> "服务器出错".equals(toast()));
        assertFalse(dialog().isShowing());
        assertFalse(writer.isFinishing());
    }
}
