/*
 * Checks the school detail screen against the live server in Robolectric: the info page built from
 * school/api/detail, the comment page built from school/api/remark, and the screens it opens.
 * Those are the photo viewer, the map fragment, the comment and pay screens, and login. Each test
 * opens the detail screen with a school id and a type, where "0" lands on the info page and "1" on
 * the comment page. Expected values are read back from the server rather than written into the
 * test, but some tests rely on fixed data, such as school 27 having no comments. Within a test,
 * freshUser switches from logged out to logged in.
 */
package com.dorsator.smartstudents.detail;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorsator.smartstudents.CommentActivity;
import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.ReservePayActivity;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.adapter.ViewPageAdapter;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolDetailTest extends DetailTestBase {

    @Test
    public void schoolRowOpensItsDetailFromServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first row of the school tab's list on the home screen.
        View first = tabList(main, R.id.rb_school).getChildAt(0);
        String title = text(first, R.id.ll_school_name);
        first.performClick();
        Intent intent = next(main);
        assertEquals(SchoolDateilActivity.class.getName(), intent.getComponent().getClassName());
        // A list row always opens the info page, type "0".
        assertEquals("0", intent.getStringExtra("type"));
        JSONObject school = server("school/api/detail", "id=" + intent.getStringExtra("id")).getJSONObject("data");
        assertEquals(title, school.getString("title"));

        // Reuse the started intent so the detail screen gets exactly the id and type the row sent.
        SchoolDateilActivity detail = Robolectric.buildActivity(SchoolDateilActivity.class, intent).setup().get();
        RecyclerView info = rows(detail, R.id.rv_school_info);
        assertEquals(0, ((ViewPager) detail.findViewById(R.id.vp_school_detail)).getCurrentItem());
        assertTrue(texts(detail.findViewById(R.id.topbar)).contains("学校详情"));
        assertEquals(Arrays.asList("学校信息", "学校圈子"), texts(detail.findViewById(R.id.pt_page_indicator)));
        // The info list has fixed rows: 0 is the header, 1 the courses, 2 the intro web view and 3
        // the honors pager.
        View head = row(info, 0);
        assertEquals(Arrays.asList(title, school.getString("area_name"), school.getString("address"), school.getString("score")),
                Arrays.asList(text(head, R.id.de_school_name), text(head, R.id.de_school_area),
                        text(head, R.id.de_school_address), text(head, R.id.de_school_score)));
        JSONArray courses = school.getJSONArray("course");
        RecyclerView courseList = (RecyclerView) row(info, 1).findViewById(R.id.rv_reserve);
        assertEquals(courses.length(), courseList.getAdapter().getItemCount());
        assertEquals(courses.getJSONObject(0).getString("name"), text(row(courseList, 0), R.id.my_preapply_title));
        WebView intro = (WebView) row(info, 2).findViewById(R.id.de_school_intro);
        // The intro HTML goes in as the data of loadDataWithBaseURL, so it must match the server
        // field verbatim.
        assertEquals(school.getString("intro"), shadowOf(intro).getLastLoadDataWithBaseURL().data);
        ViewPager honors = (ViewPager) row(info, 3).findViewById(R.id.vp_school_honor);
        assertEquals(school.getJSONArray("honor").length(), honors.getAdapter().getCount());

        detail.findViewById(R.id.left_back_view).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void typeOneOpensCommentsWithTheirPhotos() throws Exception {
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "1", "1");
        RecyclerView comments = rows(detail, R.id.rv_school_comment);
        // Type "1" opens on the comment page, index 1 of the pager.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_school_detail)).getCurrentItem());
        JSONArray remarks = server("school/api/remark", "id=1").getJSONArray("data");
        assertEquals(remarks.length(), comments.getAdapter().getItemCount());
        int n = 0;
        // Finds the first remark that has an album. If none has one, getJSONObject runs past the
        // end and throws, so school 1 needs at least one remark with photos.
        while (!remarks.getJSONObject(n).has("album")) {
            n++;
        }
        JSONObject remark = remarks.getJSONObject(n);
        View item = row(comments, n);
        assertEquals(Arrays.asList(remark.getString("content"), remark.getString("user_name"), remark.getString("support")),
                Arrays.asList(text(item, R.id.rl_comment_content), text(item, R.id.rl_comment_username), text(item, R.id.rl_comment_supp)));
        RecyclerView photos = (RecyclerView) item.findViewById(R.id.recyclerView);
        // The photo grid fills after the row binds, so wait for its first child.
        TestSupport.idleUntil("photo grid", () -> photos.getChildCount() > 0);
        // iv_grid_1 is the second image in the first grid row, which is why the viewer opens at
        // index 1. The expected list also fixes that album at exactly two photos, each with the
        // media host put before its path.
        photos.getChildAt(0).findViewById(R.id.iv_grid_1).performClick();
        Intent viewer = next(detail);
        assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://media.example" + remark.getJSONArray("album").getString(0),
                "http://media.example" + remark.getJSONArray("album").getString(1)), viewer.getStringArrayListExtra("image_urls"));
        assertEquals(1, viewer.getIntExtra("image_index", -1));
    }

    @Test
    public void photoOpensFullScreenAtTheTappedOneAndPages() throws Exception {
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "2", "0");
        View head = row(rows(detail, R.id.rv_school_info), 0);
        // Tap the main image on the header pager's visible page. The viewer gets all three header
        // photos and index 1.
        shownPage((ViewPager) head.findViewById(R.id.viewPager)).findViewById(R.id.cv_main_img).performClick();
        Intent intent = next(detail);
        assertEquals(Arrays.asList("http://media.example/images/school/2-m1.jpg", "http://media.example/images/school/2-m2.jpg",
                "http://media.example/images/school/2-m3.jpg"), intent.getStringArrayListExtra("image_urls"));

        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_image_pager);
        assertEquals(1, intent.getIntExtra("image_index", -1));
        assertEquals(1, pager.getCurrentItem());
        // The indicator reads position plus one over the total, so index 1 of 3 shows "2/3".
        assertEquals("2/3", text(viewer.getWindow().getDecorView(), R.id.tv_image_indicator));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer.getWindow().getDecorView(), R.id.tv_image_indicator));
        ((ViewPageAdapter<?>) pager.getAdapter()).getItem(2).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void mapButtonOpensTheMapOnTheSchool() throws Exception {
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "3", "0");
        row(rows(detail, R.id.rv_school_info), 0).findViewById(R.id.de_map_btn).performClick();
        // Run the pending fragment transaction so the map fragment can be found in
        // fragment_container.
        shadowOf(Looper.getMainLooper()).idle();
        BaseTextureSupportMapFragmentActivity map = (BaseTextureSupportMapFragmentActivity)
                detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        JSONObject school = server("school/api/detail", "id=3").getJSONObject("data");
        // The map receives the coordinates as strings taken straight from the server, along with
        // the school id and the type "school".
        assertEquals(Arrays.asList(school.getString("lng"), school.getString("lat"), "3", "school"),
                Arrays.asList(map.getArguments().getString("lng"), map.getArguments().getString("lat"),
                        map.getArguments().getString("id"), map.getArguments().getString("type")));
    }

    @Test
    public void reviewAsksLoginFirstThenOpensCommentScreen() throws Exception {
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "4", "0");
        rows(detail, R.id.rv_school_info);
        // The review button is driven with a touch-up rather than performClick. While logged out
        // it opens LoginActivity.
        tapUp(currentPage(detail).findViewById(R.id.ll_comment_remark));
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        freshUser();
        // After logging in, switch to the comment page before tapping again.
        chooseTab(detail, 1);
        tapUp(currentPage(detail).findViewById(R.id.ll_comment_remark));
        ShadowActivity.IntentForResult review = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CommentActivity.class.getName(), review.intent.getComponent().getClassName());
        // The comment screen is started for a result with request code 201 and type "message".
        assertEquals(201, review.requestCode);
        assertEquals(Arrays.asList("4", "message"), Arrays.asList(review.intent.getStringExtra("id"), review.intent.getStringExtra("type")));
    }

    @Test
    public void reserveAsksLoginFirstThenOpensPayForTheCourse() throws Exception {
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "2", "0");
        // The second course of school 2. The same view is tapped before and after login.
        View course = row((RecyclerView) row(rows(detail, R.id.rv_school_info), 1).findViewById(R.id.rv_reserve), 1);
        course.findViewById(R.id.btn_reserve).performClick();
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        freshUser();
        course.findViewById(R.id.btn_reserve).performClick();
        Intent pay = next(detail);
        assertEquals(ReservePayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject school = server("school/api/detail", "id=2").getJSONObject("data");
        JSONObject c = school.getJSONArray("course").getJSONObject(1);
        // The pay intent takes the course's id, name, cycle, price and image plus the school
        // title; name becomes "title" and the school title becomes "school_name".
        assertEquals(Arrays.asList(c.getString("id"), c.getString("name"), c.getString("cycle"), c.getString("price"),
                        c.getString("image"), school.getString("title")),
                Arrays.asList(pay.getStringExtra("id"), pay.getStringExtra("title"), pay.getStringExtra("cycle"),
                        pay.getStringExtra("price"), pay.getStringExtra("image"), pay.getStringExtra("school_name")));
    }

    @Test
    public void likeAddsOneAndTheServerKeepsIt() throws Exception {
        String token = freshUser();
        // The nano-time suffix makes the text unique, so it marks this test's comment among
        // earlier runs.
        String content = "点赞测试 " + System.nanoTime();
        server("comment/api/update", "token=" + token + "&type=1&school_id=5&content=" + TestSupport.encode(content));
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "5", "1");
        // Row 0 must be the comment just posted; the check below confirms it.
        View item = row(rows(detail, R.id.rv_school_comment), 0);
        assertEquals(content, text(item, R.id.rl_comment_content));
        // Like twice. The first like succeeds and the second is rejected as already liked, so the
        // count reads 1 after both, which assumes the comment started at 0.
        for (String answer : new String[]{"点赞成功", "您已经点过赞了"}) {
            item.findViewById(R.id.iv_thumbs).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.like).performClick();
            TestSupport.idleUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1", text(item, R.id.rl_comment_supp));
        }
        assertEquals("1", server("school/api/remark", "id=5").getJSONArray("data").getJSONObject(0).getString("support"));
    }

    @Test
    public void schoolWithoutCommentsShowsNoData() throws Exception {
        // School 27 must have no comments on the server.
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "27", "1");
        View page = currentPage(detail);
        TestSupport.idleUntil("no data", () -> page.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.rv_school_comment).getVisibility());
    }

    @Test
    public void firstCommentShowsOnReloadAfterNoData() throws Exception {
        // School 24 starts without comments. The shared helper adds one and expects it to appear
        // on reload.
        firstCommentShowsOnReload(SchoolDateilActivity.class, "24", "1");
    }

    @Test
    public void reloadedCommentsKeepNoPhotosOrAvatarOfAnotherComment() throws Exception {
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "1", "1");
        RecyclerView comments = rows(detail, R.id.rv_school_comment);
        View first = row(comments, 0);
        // Wait until the first row has bound its photos, so a recycled row could carry them over.
        TestSupport.idleUntil("photos of the first comment", () -> ((RecyclerView) first.findViewById(R.id.recyclerView)).getChildCount() > 0);

        // a user without avatar writes a comment without photos; it comes first on reload
        String token = freshUser();
        String content = "无图点评 " + System.nanoTime();
        server("comment/api/update", "token=" + token + "&type=1&school_id=1&content=" + TestSupport.encode(content));
        // Leaving the comment page and coming back reloads it, putting the new comment first.
        chooseTab(detail, 0);
        chooseTab(detail, 1);
        TestSupport.idleUntil("the new comment", () -> content.equals(text(row(comments, 0), R.id.rl_comment_content)));
        View item = row(comments, 0);
        RecyclerView photos = (RecyclerView) item.findViewById(R.id.recyclerView);
        // The new comment has no photos, so its grid must have no adapter or an empty one, never
        // the photos of the row it may reuse.
        assertTrue(photos.getAdapter() == null || photos.getAdapter().getItemCount() == 0);
        ImageView avatar = (ImageView) item.findViewById(R.id.rl_comment_head);
        // An author without an avatar must show the default head drawable, not an avatar left from
        // another comment.
        assertEquals(R.drawable.ic_default_head, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
