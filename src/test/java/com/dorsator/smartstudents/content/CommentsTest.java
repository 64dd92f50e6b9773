/*
 * Robolectric tests drive the app's review screens against a live server. They cover writing a
 * review with two gallery photos, the hot-review list sorted four ways and paged to its end, and
 * the user's own reviews and system messages with selection and multi-delete. They also cover
 * three failures: an order load failing while the list scrolls, a page failing to load, and a
 * picked picture the system can't find. Screens are reached through the ContentTestBase helpers,
 * and each step waits on the main looper with TestSupport.idleUntil until a toast or a list count
 * shows the result. The UI is then checked against what TestSupport.post reads back from the same
 * server.
 */
package com.dorsator.smartstudents.content;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.CommentActivity;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.NewCommentsActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.institutionsdetail.InstitutionsCommentController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends ContentTestBase {

    /**
     * Reads page 0 of the hot reviews straight from the server in the given order, so the app's
     * rows can be compared with the server's. A page size of 20 matches the app's first page; 1000
     * is used to get the whole list in one reply.
     */
    private static JSONArray hot(String order, int pageSize) throws Exception {
        return TestSupport.post("http://api.example/index/api/commentajax",
                "order=" + order + "&page=0&pagesize=" + pageSize).getJSONArray("data");
    }

    /** Picks a small real JPEG from the gallery for the photo slot, as the user and the system do. */
    private static void pickPhoto(CommentActivity screen, int slot, Color colour) throws Exception {
        // Writes a 64×48 JPEG in one solid colour, one file per slot id, so the second pick
        // doesn't overwrite the first. The DCIM directory is made first because ImageIO.write
        // needs the directory to exist.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + slot + ".jpg");
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        // The path is stored on TestSupport.Gallery before the result is delivered, so it is
        // already set when the screen reads the picked URI.
        TestSupport.Gallery.path = file.getAbsolutePath();
        // Tapping a slot opens a dialog, and it is that dialog's dialog_wall button that starts
        // the pick; the next line checks that the pick is an ACTION_PICK.
        screen.findViewById(slot).performClick();
        dialog().findViewById(R.id.dialog_wall).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick with RESULT_OK and a media-store image URI, as the gallery would. Both
        // picks return the same item number.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
    }

    /**
     * CM1: from a hot review on the home page to the institution's 学校圈子 and 我要点评; two
     * photos are uploaded as picked, the review is refused while empty, then sent, and the server
     * lists it with both photos.
     */
    @Test
    public void reviewWithPhotosIsUploadedAndListed() throws Exception {
        // A logged-in user is needed to post the review and upload photos.
        freshUser();
        // Registers the Gallery provider under the "media" authority, so the MediaStore URI
        // returned by pickPhoto reaches it.
        Robolectric.setupContentProvider(TestSupport.Gallery.class, "media");
        MainActivity home = home();
        // The hot-review pager sits in row 3 of the home list. Its first row opens an institution,
        // whose id is read from the detail screen's intent.
        RecyclerView hotList = row((RecyclerView) home.findViewById(R.id.rv_main), 3).findViewById(R.id.vp_new_and_hot_comment);
        row(hotList, 0).performClick();
        InstitutionsDetailActivity detail = next(home, InstitutionsDetailActivity.class);
        String id = detail.getIntent().getStringExtra("id");
        ViewGroup pages = detail.findViewById(R.id.vp_school_detail);
        // Only the InstitutionsCommentController page of the detail pager holds the 我要点评 entry. It
        // is tapped with touch() because that view acts on touch events.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof InstitutionsCommentController) {
                touch(pages.getChildAt(i).findViewById(R.id.ll_comment_remark));
            }
        }
        final CommentActivity screen = next(detail, CommentActivity.class);
        assertEquals("我要点评", title(screen));

        pickPhoto(screen, R.id.reg_phone1, Color.RED);
        // Both conditions are awaited: the toast alone would not prove that slot 2 is visible and
        // ready for the next pick.
        TestSupport.idleUntil("the first upload", () -> "上传成功".equals(toast())
                && screen.findViewById(R.id.reg_phone2).getVisibility() == View.VISIBLE);
        // Clears the first 上传成功 so that the second wait can't pass on the old toast.
        ShadowToast.reset();
        pickPhoto(screen, R.id.reg_phone2, Color.BLUE);
        TestSupport.idleUntil("the second upload", () -> "上传成功".equals(toast())
                && screen.findViewById(R.id.reg_phone3).getVisibility() == View.VISIBLE);

        // With the text still empty, the send must be refused with this toast before any content
        // is typed.
        screen.findViewById(R.id.sure_btn).performClick();
        assertEquals("您还没写点评内容", toast());
        // The nanoTime suffix makes the content unique, so this review can be told apart from
        // every other remark on the institution, including remarks left by earlier runs.
        String content = "环境好，老师负责 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.comment_content)).setText(content);
        screen.findViewById(R.id.sure_btn).performClick();
        TestSupport.idleUntil("the review sent", () -> "发布成功".equals(toast()) && screen.isFinishing());

        // Reads the institution's remarks back and keeps the last one with exactly this content.
        // If none matches, mine stays null and the album check fails with a NullPointerException.
        JSONArray remarks = TestSupport.post("http://api.example/culture/api/remark", "id=" + id).getJSONArray("data");
        JSONObject mine = null;
        for (int i = 0; i < remarks.length(); i++) {
            if (remarks.getJSONObject(i).getString("content").equals(content)) {
                mine = remarks.getJSONObject(i);
            }
        }
        // Two album entries mean that both picked photos were attached to the review.
        assertEquals(2, mine.getJSONArray("album").length());
    }

    /** CM2: 圈子热评 lists the server's reviews in each of the four orders and pages to the end. */
    @Test
    public void hotReviewsSortFourWaysAndPageToTheEnd() throws Exception {
        MainActivity home = home();
        // Nav button 7 of the home grid opens 圈子热评; the first page is complete at 20 rows.
        nav(home, 7);
        final NewCommentsActivity screen = next(home, NewCommentsActivity.class);
        final RecyclerView list = screen.findViewById(R.id.rv_comments);
        TestSupport.idleUntil("the first page", () -> count(list) == 20);
        assertEquals("最新热评", title(screen));

        // Picker option i is expected to list the reviews as the server does for orders[i]; the
        // empty string is the default order.
        String[] orders = {"", "1", "2", "3"};
        for (int i = 0; i < orders.length; i++) {
            screen.findViewById(R.id.tv_new_comments).performClick();
            View picker = dialog().findViewById(R.id.optionspicker);
            ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.options1)).getChildAt(0)).getChildAt(i).performClick();
            picker.getRootView().findViewById(R.id.btn_sure_sort).performClick();
            // The wait passes only when the list is back at 20 rows and row 0 shows the server's
            // first created_time and supp. A list still showing the previous order therefore can't
            // pass.
            JSONObject first = hot(orders[i], 20).getJSONObject(0);
            TestSupport.idleUntil("order " + orders[i], () -> count(list) == 20
                    && text(row(list, 0), R.id.new_comments_time).equals(first.getString("created_time"))
                    && text(row(list, 0), R.id.new_comments).equals(first.getString("supp")));
        }

        // Order "3" is still selected after the loop, so its full length is the number of rows the
        // paging must reach.
        final int total = hot("3", 1000).length();
        ViewGroup refresh = screen.findViewById(R.id.refresh_view);
        // Each pull must add rows, and the loop stops once the count reaches the server's total.
        // For example, with 47 reviews and 20-row pages, the count goes 20, 40, 47 over two pulls.
        while (count(list) < total) {
            final int before = count(list);
            pullUp(list, refresh);
            TestSupport.idleUntil("the next page", () -> count(list) > before);
        }
        pullUp(list, refresh); // the empty page after the last
        // Waits long enough for a wrongly appended page to show up before the count is checked.
        TestSupport.idleFor(500);
        assertEquals(total, count(list));
        // The last child of refresh_view is the footer, which shows 没有更多了 once the end of the list
        // is reached.
        assertEquals("没有更多了", ((TextView) refresh.getChildAt(refresh.getChildCount() - 1)).getText().toString());
        // The last row matching the server's last row shows that the pages were appended in order.
        assertEquals(hot("3", 1000).getJSONObject(total - 1).getString("created_time"),
                text(row(list, total - 1), R.id.new_comments_time));
    }

    /**
     * CM4: 我的留言 from the home top bar lists the user's reviews (photos only on the review that
     * has them, also on recycled rows) and the system messages; 编辑 selects rows, one by one or
     * all, and deletes the selected ones on the server.
     */
    @Test
    public void myCommentsAndMessagesListSelectAndDelete() throws Exception {
        String token = freshUser();
        // Uploads an image as a data URI and keeps the id the server returns under data.data.
        String photo = TestSupport.post("http://api.example/web_user/api/uploadimg", "token=" + token
                + "&userimg=" + TestSupport.encode("data:image/jpeg;base64,/9j/4AAQSkZJRg==")).getJSONObject("data")
                .getJSONObject("data").getString("id");
        // Posts one review with the photo (type 1, school 1) and seven without (type 4, school
        // 101), so the list should hold 8 rows.
        TestSupport.post("http://api.example/comment/api/update", "token=" + token
                + "&type=1&school_id=1&content=" + TestSupport.encode("有照片") + "&album=" + photo);
        for (int i = 0; i < 7; i++) {
            TestSupport.post("http://api.example/comment/api/update", "token=" + token
                    + "&type=4&school_id=101&content=" + TestSupport.encode("无照片" + i) + "&album=");
        }
        MainActivity home = home();
        home.findViewById(R.id.comment_button).performClick();
        View screen = top(home).getView();
        final RecyclerView list = screen.findViewById(R.id.rv_my_message);
        TestSupport.idleUntil("my comments", () -> count(list) == 8);
        // Walks down through all 8 rows and back up, so row views are recycled and bound again.
        // Each row must show one photo only if its content is 有照片, and none otherwise.
        for (int i : new int[] {0, 1, 2, 3, 4, 5, 6, 7, 6, 5, 4, 3, 2, 1, 0}) {
            View row = row(list, i);
            boolean hasPhoto = text(row, R.id.user_content).equals("有照片");
            assertEquals(hasPhoto ? 1 : 0, count((RecyclerView) row.findViewById(R.id.recyclerView)));
        }

        // A new user has exactly one system message, the welcome text. The test then switches back
        // to the reviews tab for editing.
        screen.findViewById(R.id.rb_sys_message).performClick();
        idle();
        assertEquals(1, count(list));
        assertEquals("欢迎使用智慧学生，祝您找到心仪的学校！", text(row(list, 0), R.id.my_content));
        screen.findViewById(R.id.rb_my_comment).performClick();

        // right_back_view switches the list into selection mode, showing the check boxes.
        screen.findViewById(R.id.right_back_view).performClick();
        CheckBox all = screen.findViewById(R.id.cb_select_all);
        // Checking one row shows the bottom bar, while the select-all box still reads 全选.
        row(list, 0).findViewById(R.id.check_box).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_bottom_layout).getVisibility());
        assertEquals("全选", all.getText().toString());
        all.performClick();
        assertEquals("全不选", all.getText().toString());
        for (int i = 0; i < 8; i++) {
            assertTrue(((CheckBox) row(list, i).findViewById(R.id.check_box)).isChecked());
        }
        // A second tap on select-all clears every row and hides the bottom bar again.
        all.performClick();
        assertEquals("全选", all.getText().toString());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.check_box)).isChecked());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_bottom_layout).getVisibility());

        // Row 1's text is read before it is deleted. The part after 的评论中 (4 characters) is then
        // looked for in the server's list, which must no longer contain it.
        String deleted = text(row(list, 1), R.id.my_content);
        row(list, 1).findViewById(R.id.check_box).performClick();
        row(list, 2).findViewById(R.id.check_box).performClick();
        // Rows 1 and 2 are deleted together, leaving 6 of the 8 in the app and on the server.
        screen.findViewById(R.id.btn_multi_delete).performClick();
        TestSupport.idleUntil("the deletion", () -> count(list) == 6);
        JSONArray left = TestSupport.post("http://api.example/web_user/api/mymessage", "token=" + token)
                .getJSONObject("data").getJSONArray("list");
        assertEquals(6, left.length());
        assertFalse(left.toString().contains(deleted.substring(deleted.indexOf("的评论中") + 4)));
    }

    /** 圈子热评 with its first page in. */
    private static RecyclerView hotReviews(NewCommentsActivity screen) throws Exception {
        // Waits for the first page and for the latest dialog to close, so that later taps don't
        // race the first load.
        final RecyclerView list = screen.findViewById(R.id.rv_comments);
        TestSupport.idleUntil("the first page", () -> count(list) == 20 && !dialog().isShowing());
        return list;
    }

    /** Scrolling while a new order loads, and fails to, shows no rows of the old order. */
    @Test
    public void hotReviewsScrolledWhileAnOrderFails() throws Exception {
        // Built directly rather than through the home screen; no login is needed to read hot
        // reviews.
        NewCommentsActivity screen = Robolectric.buildActivity(NewCommentsActivity.class).setup().get();
        RecyclerView list = hotReviews(screen);
        TestSupport.offline(screen, true);
        screen.findViewById(R.id.tv_new_comments).performClick();
        // Confirms the sort without changing the option, which starts a reload while the app is
        // offline.
        dialog().findViewById(R.id.btn_sure_sort).performClick();
        // Scrolls while the reload is in flight; once the error toast shows, no rows of the
        // previous order may remain laid out.
        list.scrollBy(0, list.getHeight());
        TestSupport.idleUntil("the error", () -> "服务器出错".equals(toast()) && !dialog().isShowing());
        assertEquals(0, list.getChildCount());
    }

    /** A page that failed to load is asked for again on the next pull, not skipped. */
    @Test
    public void hotReviewsFailedPageIsLoadedNext() throws Exception {
        NewCommentsActivity screen = Robolectric.buildActivity(NewCommentsActivity.class).setup().get();
        final RecyclerView list = hotReviews(screen);
        ViewGroup refresh = screen.findViewById(R.id.refresh_view);
        // The first pull fails while offline. The second pull, made online, must bring row 20 as
        // the server's 21st entry in the default order, so the failed page was not skipped.
        TestSupport.offline(screen, true);
        pullUp(list, refresh);
        TestSupport.idleUntil("the error", () -> "服务器出错".equals(toast()));
        TestSupport.offline(screen, false);
        pullUp(list, refresh);
        TestSupport.idleUntil("the second page", () -> count(list) > 20);
        assertEquals(hot("", 40).getJSONObject(20).getString("created_time"), text(row(list, 20), R.id.new_comments_time));
    }

    /** A picked picture the system can't find leaves the slot empty and the screen usable. */
    @Test
    public void pickedPictureNotFoundLeavesTheSlot() throws Exception {
        // Opens the review screen for institution 101 directly with the extras it reads.
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("id", "101").putExtra("type", "institutions")).setup().get();
        screen.findViewById(R.id.reg_phone1).performClick();
        dialog().findViewById(R.id.dialog_wall).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/7")));
        idle();
        // The dialog is closed and slot 2 stays GONE, which shows that no photo was taken into
        // slot 1.
        assertFalse(dialog().isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.reg_phone2).getVisibility());
    }
}
