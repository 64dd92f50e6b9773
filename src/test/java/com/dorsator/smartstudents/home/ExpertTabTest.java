/*
 * Checks the expert tab of the home screen against three server endpoints: pplan for the hot
 * questions, a-cate for the lectures and a-list for the Q&A. Each test starts MainActivity,
 * switches to tab 3 and waits for six questions before reading the screen. Lecture cards open a
 * VideoPlayFragment in the activity's fragment container, the more button opens the video list
 * there, and a Q&A cell starts ExpertQuestionActivity.
 */
package com.dorsator.smartstudents.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.View;

import com.dorsator.smartstudents.ExpertQuestionActivity;
import com.dorsator.smartstudents.MoreVideoActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.VideoPlayFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The 高考志愿 tab: hot questions, lectures and Q&A from the server, and what they open. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTabTest extends HomeTestBase {

    /**
     * Every endpoint this test posts to sits under this base URL.
     */
    private static final String SERVER = "http://school-api.example/index/api/";

    /**
     * Tab page 3 is the expert tab.
     */
    private View expert() {
        return tab(3);
    }

    private void openExpert() throws Exception {
        start();
        click(activity.findViewById(R.id.tabbar), R.id.rb_expert);
        // The page counts as loaded once six question views are on screen, which is the number of
        // Q&A items it shows.
        TestSupport.idleUntil("the expert page", () -> shown(expert(), R.id.tv_question).size() == 6);
    }

    /** The lectures the page shows: a-cate's list without its first item. */
    private static JSONArray videos() throws Exception {
        // Posts cate=ask_experts. Callers skip item 0 and use items 1 to 4 as the lectures.
        return TestSupport.post(SERVER + "a-cate", "cate=ask_experts").getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void pageShowsHotQuestionsLecturesAndAnswers() throws Exception {
        openExpert();
        assertEquals("高考志愿", title());
        JSONArray plan = TestSupport.post(SERVER + "pplan", "").getJSONArray("data");
        // Only the first two plan rows are shown as hot questions.
        assertEquals(column(plan, "title", 2), texts(expert(), R.id.tv_hot_question));
        assertEquals(column(plan, "content", 2), texts(expert(), R.id.tv_hot_anwser));
        JSONArray videos = videos();
        // Takes the first five lectures and drops item 0, leaving the four cards on screen.
        assertEquals(column(videos, "title", 5).subList(1, 5), texts(expert(), R.id.tv_expert_video_name));
        assertEquals(column(videos, "views", 5).subList(1, 5), texts(expert(), R.id.tv_expert_video_play_count));
        JSONArray qas = TestSupport.post(SERVER + "a-list", "").getJSONObject("data").getJSONArray("qas");
        assertEquals(column(qas, "question", 6), texts(expert(), R.id.tv_question));
        assertEquals(column(qas, "answer", 6), texts(expert(), R.id.tv_anwser));
        // the lecture and answer cards take room in their two-column grids
        for (String text : new String[]{videos.getJSONObject(1).getString("title"), qas.getJSONObject(0).getString("question")}) {
            View cell = withText(expert(), text);
            while (!(cell.getParent() instanceof GridLayout)) {
                cell = (View) cell.getParent();
            }
            assertTrue(((View) cell.getParent()).getHeight() > 0);
        }
    }

    @Test
    public void lectureCardPlaysItsVideo() throws Exception {
        openExpert();
        // Item 2 of the a-cate list is the second lecture card on screen.
        JSONObject video = videos().getJSONObject(2);
        View card = withText(expert(), video.getString("title"));
        while (!(card.getParent() instanceof GridLayout)) {
            card = (View) card.getParent();
        }
        card.performClick();
        // topFragment waits before reading the container, so the new fragment has been committed.
        Fragment player = topFragment();
        assertTrue(player instanceof VideoPlayFragment);
        Bundle args = player.getArguments();
        assertEquals(video.getString("video"), args.getString("videoUrl"));
        assertEquals(video.getString("Introduce"), args.getString("Introduce"));
        assertEquals(video.getString("title"), args.getString("title"));
        // Server field names are renamed in the arguments: video becomes videoUrl and views
        // becomes playcount.
        assertEquals(video.getString("views"), args.getString("playcount"));
        assertEquals(video.getString("avatar"), args.getString("avatar"));
    }

    @Test
    public void moreLecturesOpensTheVideoList() throws Exception {
        openExpert();
        click(expert(), R.id.btn_more_video);
        assertTrue(topFragment() instanceof MoreVideoActivity);
    }

    @Test
    public void answerCellOpensTheQuestion() throws Exception {
        openExpert();
        JSONObject qa = TestSupport.post(SERVER + "a-list", "").getJSONObject("data").getJSONArray("qas").getJSONObject(3);
        // The fourth visible Q&A cell must open qas item 3.
        shown(expert(), R.id.linear_item).get(3).performClick();
        Intent intent = nextStarted();
        assertEquals(ExpertQuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(qa.getString("question"), intent.getStringExtra("question"));
        // The extra is keyed "anwser", spelled as the activity reads it.
        assertEquals(qa.getString("answer"), intent.getStringExtra("anwser"));
        // Open the started screen to check that it sets up from these extras without throwing.
        open(intent);
    }
}
