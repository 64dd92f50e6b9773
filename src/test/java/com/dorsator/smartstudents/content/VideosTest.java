/*
 * Robolectric tests of the lectures and questions on the 高考志愿 tab. expertTab waits until the tab's
 * last row holds a question grid with children, since both tests read rows from that list. The
 * lecture test fetches the lecture list from the server and registers one video's URL with
 * ShadowMediaPlayer. It then follows 更多, a row and the controller's full-screen toggle, checking
 * the top bar and window state at each step. The question test compares a grid cell with the
 * screen it opens and with the server's qas list.
 */
package com.dorsator.smartstudents.content;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorsator.media.player.widget.IjkVideoView;
import com.dorsator.smartstudents.ExpertQuestionActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.MoreVideoActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.VideoPlayFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosTest extends ContentTestBase {

    /** The 高考志愿 tab with its lectures and questions in. */
    private static RecyclerView expertTab(final MainActivity home) throws Exception {
        home.findViewById(R.id.rb_expert).performClick();
        final RecyclerView list = home.findViewById(R.id.rl_expert);
        // There are three conditions because the grid is filled after its row appears: rows exist,
        // the last row has the grid, and the grid has children.
        TestSupport.idleUntil("the expert tab", () -> count(list) > 0
                && row(list, count(list) - 1).findViewById(R.id.gl_expert_question_list) != null
                && ((ViewGroup) row(list, count(list) - 1).findViewById(R.id.gl_expert_question_list)).getChildCount() > 0);
        return list;
    }

    /**
     * Finds a view by its shown label, which is how the controller's 全屏 button is reached without
     * an id.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When no view has the text, get(0) throws, and that fails the test.
        return found.get(0);
    }

    /**
     * VD1-VD3: 更多 lists the server's lectures after the first; a row opens 专家讲座, which plays the
     * video URL, shows the title, views and introduction (white text made black, sizes made
     * smaller), and toggles full screen from the controller, the back key leaving full screen first.
     */
    @Test
    public void moreLecturesPlayAndGoFullScreen() throws Exception {
        JSONArray videos = TestSupport.post("http://portal.example/index/api/a-cate", "cate=ask_experts")
                .getJSONObject("data").getJSONArray("list");
        // Index 2 of the server's list is row 1 on the 更多 screen, because that screen leaves out
        // the first lecture.
        final JSONObject video = videos.getJSONObject(2);
        // The shadow player gets a 60000 ms duration and no preparation delay for this URL, so the
        // video view can reach the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getString("video")),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MainActivity home = home();
        RecyclerView expert = expertTab(home);
        // Clicks the 更多 button of the first row that has one, then stops looking.
        for (int i = 0; i < count(expert); i++) {
            View more = row(expert, i).findViewById(R.id.btn_more_video);
            if (more != null) {
                more.performClick();
                break;
            }
        }
        MoreVideoActivity more = (MoreVideoActivity) top(home);
        assertEquals("专家视频", title(more.getView()));
        final RecyclerView list = more.getView().findViewById(R.id.rl_view);
        // The expected count is videos.length() - 1, because the first lecture is left out.
        TestSupport.idleUntil("the lectures", () -> count(list) == videos.length() - 1);
        assertEquals(video.getString("title"), text(row(list, 1), R.id.more_content));
        assertEquals(video.getString("views"), text(row(list, 1), R.id.video_play_count));

        row(list, 1).performClick();
        VideoPlayFragment player = (VideoPlayFragment) top(home);
        View screen = player.getView();
        assertEquals("专家讲座", title(screen));
        assertEquals(video.getString("title"), text(screen, R.id.video_title));
        assertEquals(video.getString("views"), text(screen, R.id.video_play_count));
        String intro = shadowOf((WebView) screen.findViewById(R.id.video_webview)).getLastLoadDataWithBaseURL().data;
        // Builds the expected HTML from the server's Introduce by applying three replacements in
        // turn: white becomes black, 18px becomes 12px and 14px becomes 11px.
        assertEquals(video.getString("Introduce").replace("#ffffff", "#000000")
                .replace("font-size: 18px", "font-size: 12px").replace("font-size: 14px", "font-size: 11px"), intro);
        final IjkVideoView videoView = screen.findViewById(R.id.videoView);
        TestSupport.idleUntil("playing", videoView::isPlaying);

        // The window flags are saved before the toggle. The asserts below show that full screen
        // changes only the decor view's system UI visibility, not these flags.
        int windowFlags = home.getWindow().getAttributes().flags;
        // The touch comes before the search for 全屏, so the controller is shown and its button can
        // be found.
        touch(videoView);
        withText(videoView, "全屏").performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.topbar).getVisibility());
        int flags = home.getWindow().getDecorView().getSystemUiVisibility();
        // Masks the visibility down to the two flags, so any other bits that are set do not
        // matter.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                flags & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        assertEquals(windowFlags, home.getWindow().getAttributes().flags);

        // The first back press only leaves full screen: the player stays on top, the top bar
        // returns and the system UI visibility goes back to 0.
        home.onBackPressed();
        assertEquals(player, top(home));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.topbar).getVisibility());
        assertEquals(0, home.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(windowFlags, home.getWindow().getAttributes().flags);
        assertFalse(videoView.isFullScreen());
        // The second back press pops the player and returns to the lecture list.
        home.onBackPressed();
        assertEquals(more, top(home));
    }

    /** VD4: a cell of 专家答疑 opens its question and answer. */
    @Test
    public void questionCellShowsQuestionAndAnswer() throws Exception {
        MainActivity home = home();
        RecyclerView expert = expertTab(home);
        ViewGroup cells = row(expert, count(expert) - 1).findViewById(R.id.gl_expert_question_list);
        // Uses the second cell, so the grid must hold at least two.
        View cell = cells.getChildAt(1);
        String question = text(cell, R.id.tv_question), answer = text(cell, R.id.tv_anwser);
        cell.findViewById(R.id.linear_item).performClick();
        ExpertQuestionActivity screen = next(home, ExpertQuestionActivity.class);
        assertEquals("专家答疑", title(screen));
        assertEquals(question, text(screen, R.id.question_content));
        assertEquals(answer, text(screen, R.id.anwser_content));
        JSONArray qas = TestSupport.post("http://portal.example/index/api/a-list", "").getJSONObject("data").getJSONArray("qas");
        // The isEmpty check matters because contains("") is always true, so an empty question
        // would otherwise pass.
        assertTrue(qas.toString().contains(question) && qas.toString().contains(answer) && !question.isEmpty());
    }
}
