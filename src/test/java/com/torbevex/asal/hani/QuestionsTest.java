/*
 * Tests the two question lists: QuestionAreaFrag, reached from a grid cell and showing one
 * category, and Search, listing all questions. Both have a SearchView filter in the toolbar, plus
 * empty and failed-load states with retry buttons. The seed registers two users and posts three
 * questions, two in specialization 1 and one in 2, which gives the expected counts of 2, 1 and 3.
 * Every screen is also checked to end up touchable.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.QuestionAreaFrag;
import com.torbevex.asal.hani.Activity.Search;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class QuestionsTest extends AppTest {

    @Before
    public void seed() throws Exception {
        register("sara", "911", 1);
        register("omar", "912", 2);
        post("Ask_Qustion.php", "question=What+causes+anemia%3F&specialization=1&user_id=1");
        post("Ask_Qustion.php", "question=How+is+malaria+treated%3F&specialization=1&user_id=2");
        post("Ask_Qustion.php", "question=Why+do+bridges+sway%3F&specialization=2&user_id=2");
    }

    /**
     * Returns -1 while the list has no adapter yet, so a wait for a real count cannot match early.
     */
    private static int rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        return view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }

    /**
     * setQuery(query, false) changes the text without submitting it. The counts asserted right
     * after show that the lists filter on the text change alone.
     */
    private static void filter(Activity activity, int toolbar, String query) {
        Toolbar bar = activity.findViewById(toolbar);
        ((SearchView) bar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /**
     * Tests the single FLAG_NOT_TOUCHABLE bit of the window flags; any other flags are ignored.
     */
    private static boolean touchable(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    @Test
    public void categoryOpensItsQuestionsAndFiltersThem() throws Exception {
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        waitFor(() -> shows(grid, "Medicine"));
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionAreaFrag.class.getName(), open.getComponent().getClassName());
        // spcial carries the category id, and the first grid cell is category 1, medicine.
        assertEquals(1, open.getIntExtra("spcial", 0));

        QuestionAreaFrag area = openBeforeLoads(QuestionAreaFrag.class, open);
        waitFor(() -> rows(area, R.id.questionAreaListView) == 2);
        assertTrue(touchable(area));
        waitFor(() -> shows(area.findViewById(R.id.questionAreaListView), "What causes anemia?"));

        // The upper-case query still matches one question, so the filter ignores case; an empty
        // query brings back both questions.
        filter(area, R.id.area_toolbar, "MALARIA");
        assertEquals(1, rows(area, R.id.questionAreaListView));
        filter(area, R.id.area_toolbar, "");
        assertEquals(2, rows(area, R.id.questionAreaListView));
    }

    @Test
    public void emptyCategoryShowsMessageAndRetryWorks() throws Exception {
        // Specialization 4 gets no question from the seed, so the empty message is expected.
        QuestionAreaFrag area = openBeforeLoads(QuestionAreaFrag.class, new Intent().putExtra("spcial", 4));
        View empty = area.findViewById(R.id.AreaLinearLayout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(area.getString(R.string.NoQuestion), ((TextView) area.findViewById(R.id.Error_msg)).getText().toString());
        assertTrue(touchable(area));

        // This question is posted after the first load, and it shows up only once the QuestionBnt
        // retry reloads the list.
        post("Ask_Qustion.php", "question=Who+can+sign+a+contract%3F&specialization=4&user_id=1");
        area.findViewById(R.id.QuestionBnt).performClick();
        waitFor(() -> rows(area, R.id.questionAreaListView) == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void failedAreaLoadShowsTheProblemAndLeavesTheScreenUsable() throws Exception {
        server.stop();
        QuestionAreaFrag area = openBeforeLoads(QuestionAreaFrag.class, new Intent().putExtra("spcial", 1));
        View error = area.findViewById(R.id.AreaLinearLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(area.getString(R.string.InternetProblem), ((TextView) area.findViewById(R.id.Error_msg)).getText().toString());
        // When the error shows, the progress bar must be gone too.
        assertEquals(View.GONE, area.findViewById(R.id.questionArea_progress_bar).getVisibility());
        assertTrue(touchable(area));
        // nothing loaded to filter
        filter(area, R.id.area_toolbar, "anemia");
    }

    @Test
    public void searchListsEveryQuestionWithLiveFilter() throws Exception {
        Search search = openBeforeLoads(Search.class, null);
        // All three seeded questions appear, whatever their specialization.
        waitFor(() -> rows(search, R.id.list) == 3);
        assertTrue(touchable(search));
        // The lower-case query matches only the bridge question.
        filter(search, R.id.toolbar, "why");
        assertEquals(1, rows(search, R.id.list));
        waitFor(() -> shows(search.findViewById(R.id.list), "Why do bridges sway?"));
    }

    @Test
    public void failedSearchShowsRetry() throws Exception {
        server.stop();
        Search search = openBeforeLoads(Search.class, null);
        View retry = search.findViewById(R.id.SearchLinearLayout);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertTrue(touchable(search));
        // Filtering and then clearing while nothing is loaded carries no assertion; the test only
        // needs these calls not to throw.
        filter(search, R.id.toolbar, "why");
        filter(search, R.id.toolbar, "");

        startServer();
        // seed() runs again against the restarted server, so the retry has three questions to
        // load.
        seed();
        search.findViewById(R.id.SearchBnt).performClick();
        waitFor(() -> rows(search, R.id.list) == 3);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
