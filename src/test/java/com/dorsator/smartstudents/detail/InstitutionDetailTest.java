/*
 * Robolectric tests of InstitutionsDetailActivity, built either from the intent a home list row
 * starts or with open from DetailTestBase. Its views are checked against the server's culture/api
 * detail and remark answers. The info page is checked row by row and through its photo viewer, and
 * a stored comment is checked on the circle page together with a like. The reserve and review
 * actions are checked before and after login, including the extras sent to the pay, comment and
 * map screens.
 */
package com.dorsator.smartstudents.detail;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dorsator.smartstudents.CommentActivity;
import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.ReservePayActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstitutionDetailTest extends DetailTestBase {

    @Test
    public void institutionRowOpensItsDetailFromServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getChildAt(0) is the first attached row, which is the top row because the list has not
        // been scrolled.
        View first = tabList(main, R.id.rb_institutions).getChildAt(0);
        String title = text(first, R.id.ll_school_name);
        first.performClick();
        // The intent the row started is used to build the detail screen, so the screen gets
        // exactly the extras the list gave it.
        Intent intent = next(main);
        assertEquals(InstitutionsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("type"));
        String id = intent.getStringExtra("id");
        JSONObject place = server("culture/api/detail", "id=" + id).getJSONObject("data");
        assertEquals(title, place.getString("title"));

        InstitutionsDetailActivity detail = Robolectric.buildActivity(InstitutionsDetailActivity.class, intent).setup().get();
        RecyclerView info = rows(detail, R.id.rv_school_info);
        // With "type" "0" the screen opens on page 0, the info page, while the comment test's "1"
        // opens page 1.
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.vp_school_detail)).getCurrentItem());
        assertTrue(texts(detail.findViewById(R.id.topbar)).contains("学校详情"));
        assertEquals(Arrays.asList("学校信息", "学校圈子"), texts(detail.findViewById(R.id.pt_page_indicator)));
        // The three rows are the head, the course list and the introduction web view, read in that
        // order below.
        assertEquals(3, info.getAdapter().getItemCount());
        View head = row(info, 0);
        assertEquals(Arrays.asList(title, place.getString("area_name"), place.getString("address"), place.getString("score")),
                Arrays.asList(text(head, R.id.de_school_name), text(head, R.id.de_school_area),
                        text(head, R.id.de_school_address), text(head, R.id.de_school_score)));
        JSONArray courses = place.getJSONArray("course");
        RecyclerView courseList = (RecyclerView) row(info, 1).findViewById(R.id.rv_reserve);
        assertEquals(courses.length(), courseList.getAdapter().getItemCount());
        assertEquals(courses.getJSONObject(0).getString("name"), text(row(courseList, 0), R.id.my_preapply_title));
        WebView intro = (WebView) row(info, 2).findViewById(R.id.de_school_intro);
        assertEquals(place.getString("intro"), shadowOf(intro).getLastLoadDataWithBaseURL().data);

        // Clicks whichever carousel page is shown. The photo index is then read from the viewer's
        // extras, because it depends on the carousel's position.
        shownPage((ViewPager) head.findViewById(R.id.viewPager)).findViewById(R.id.cv_main_img).performClick();
        Intent viewer = next(detail);
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        JSONArray photos = place.getJSONArray("mien_list");
        int index = viewer.getIntExtra("image_index", -1);
        assertEquals(photos.length(), viewer.getStringArrayListExtra("image_urls").size());
        // Each viewer URL is the portal host followed by the photo's relative url from mien_list.
        assertEquals("http://school-portal.example" + photos.getJSONObject(index).getString("url"),
                viewer.getStringArrayListExtra("image_urls").get(index));

        detail.findViewById(R.id.left_back_view).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commentsTabListsRemarksAndALikeIsStored() throws Exception {
        String token = freshUser();
        // nanoTime makes the content unique to this run, and row 0 is expected to show it.
        String content = "机构点赞 " + System.nanoTime();
        server("comment/api/update", "token=" + token + "&type=4&school_id=112&content=" + TestSupport.encode(content));
        InstitutionsDetailActivity detail = open(InstitutionsDetailActivity.class, "112", "1");
        RecyclerView comments = rows(detail, R.id.rv_school_comment);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_school_detail)).getCurrentItem());
        assertEquals(server("culture/api/remark", "id=112").getJSONArray("data").length(), comments.getAdapter().getItemCount());
        View item = row(comments, 0);
        assertEquals(content, text(item, R.id.rl_comment_content));
        item.findViewById(R.id.iv_thumbs).performClick();
        // The like button opens a popup, and the test takes the application's latest popup window
        // as that popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.like).performClick();
        TestSupport.idleUntil("liked", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the row and the server show a support count of "1", which holds because the comment
        // was just created with none.
        assertEquals("1", text(item, R.id.rl_comment_supp));
        assertEquals("1", server("culture/api/remark", "id=112").getJSONArray("data").getJSONObject(0).getString("support"));
    }

    @Test
    public void firstCommentShowsOnReloadAfterNoData() throws Exception {
        // "4" is the comment type this test passes for institutions, the same one used when
        // storing the comment above.
        firstCommentShowsOnReload(InstitutionsDetailActivity.class, "111", "4");
    }

    @Test
    public void mapReviewAndReserveOpenWithTheInstitutionsExtras() throws Exception {
        InstitutionsDetailActivity detail = open(InstitutionsDetailActivity.class, "102", "0");
        RecyclerView info = rows(detail, R.id.rv_school_info);
        // The reserve button of course 1 and the review bar are found once, before login, and
        // tapped again afterwards without reopening the screen.
        View reserve = row((RecyclerView) row(info, 1).findViewById(R.id.rv_reserve), 1).findViewById(R.id.btn_reserve);
        View review = currentPage(detail).findViewById(R.id.ll_comment_remark);
        reserve.performClick();
        // Before freshUser no user_key is stored, so each action sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
        tapUp(review);
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        // freshUser stores the token under user_key, and the same buttons read it on their next
        // tap.
        freshUser();
        JSONObject place = server("culture/api/detail", "id=102").getJSONObject("data");
        JSONObject course = place.getJSONArray("course").getJSONObject(1);
        reserve.performClick();
        Intent pay = next(detail);
        assertEquals(ReservePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Arrays.asList(course.getString("id"), course.getString("name"), course.getString("cycle"),
                        course.getString("price"), course.getString("image")),
                Arrays.asList(pay.getStringExtra("id"), pay.getStringExtra("title"), pay.getStringExtra("cycle"),
                        pay.getStringExtra("price"), pay.getStringExtra("image")));
        // Only the course's own fields are sent to the pay screen. No school_name extra is added.
        assertFalse(pay.hasExtra("school_name"));
        tapUp(review);
        ShadowActivity.IntentForResult comment = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        // The review is started for a result with request code 901.
        assertEquals(901, comment.requestCode);
        assertEquals(Arrays.asList("102", "institutions"),
                Arrays.asList(comment.intent.getStringExtra("id"), comment.intent.getStringExtra("type")));

        row(info, 0).findViewById(R.id.de_map_btn).performClick();
        // Idling the looper commits the fragment transaction before findFragmentById looks for the
        // map.
        shadowOf(Looper.getMainLooper()).idle();
        BaseTextureSupportMapFragmentActivity map = (BaseTextureSupportMapFragmentActivity)
                detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(Arrays.asList(place.getString("lng"), place.getString("lat"), "102", "institutions"),
                Arrays.asList(map.getArguments().getString("lng"), map.getArguments().getString("lat"),
                        map.getArguments().getString("id"), map.getArguments().getString("type")));
    }
}
