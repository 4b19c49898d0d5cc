/*
 * Exercises the question-details flow, seeded before each test with one question that has one
 * answer. It covers opening the question from the search list, which works only with a stored
 * user. It also covers showing the question and its answers, enlarging the question on tap,
 * sending a new answer through MyDialog, refusing an empty answer while keeping a cancelled draft,
 * and marking an answer as right. answers() reads the on-screen list and storedAnswers() reads the
 * server, so the tests can check both sides. The last test binds the answer adapter directly to
 * check that a reused row is redrawn for its new item.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevex.asal.hani.Activity.Maximize;
import com.torbevex.asal.hani.Activity.QuestionDetails;
import com.torbevex.asal.hani.Activity.Search;
import com.torbevex.asal.hani.Adapter.AnswerRecyclerViewAdapter;
import com.torbevex.asal.hani.List.Answer_list;
import com.torbevex.asal.hani.PopMenu.MyDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DetailsTest extends AppTest {

    /**
     * The same text goes into the Intent extra and into the assertions on the details and Maximize
     * screens.
     */
    static final String QUESTION = "What causes anemia?";

    @Before
    public void seed() throws Exception {
        answeredQuestion();
    }

    /**
     * Stores user 1 first, then builds QuestionDetails with extras for ask id 1 in college 1 with
     * rating 0. The test user appears both as asker name and as user id 1.
     */
    private static QuestionDetails openQuestion() {
        storeUser(1, 1, "sara");
        return Robolectric.buildActivity(QuestionDetails.class, new Intent().putExtra("Question", QUESTION)
                .putExtra("Name", "sara").putExtra("Ask_id", 1).putExtra("user_id", 1)
                .putExtra("Rating", 0).putExtra("College_id", 1)).setup().get();
    }

    /**
     * Returns once the adapter's item count and the number of laid-out children both equal count,
     * so the returned list already has row views to click or search.
     */
    private static RecyclerView answers(QuestionDetails details, int count) throws Exception {
        RecyclerView list = details.findViewById(R.id.answerDListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    /**
     * Counts the answers to ask id 1 directly on the server. It is 1 after the seed, which the
     * empty-answer test relies on.
     */
    private int storedAnswers() throws Exception {
        return new JSONArray(post("get_AllAnswer.php", "ask_id=1&expert_userid=1")).length();
    }

    @Test
    public void questionTapNeedsAStoredUser() throws Exception {
        // No user is stored yet, so tapping the only row is expected to show a BottomSheetDialog
        // with the login_first text instead of opening details.
        Search search = openBeforeLoads(Search.class, null);
        RecyclerView list = search.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        assertTrue(shows(sheet.getWindow().getDecorView(), search.getString(R.string.login_first)));

        // After storing user 1, the same tap starts QuestionDetails with ask id 1 and college id
        // 1.
        storeUser(1, 1, "sara");
        list.getChildAt(0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(QuestionDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("Ask_id", 0));
        assertEquals(1, open.getIntExtra("College_id", 0));
    }

    @Test
    public void detailsShowQuestionAnswersAndMaximize() throws Exception {
        QuestionDetails details = openQuestion();
        assertEquals(QUESTION, ((TextView) details.findViewById(R.id.the_question)).getText().toString());
        assertEquals("sara", ((TextView) details.findViewById(R.id.the_user_name)).getText().toString());
        RecyclerView list = answers(details, 1);
        assertTrue(shows(list, "Too little iron."));
        assertTrue(shows(list, "omar"));

        // Tapping the question starts Maximize. The captured Intent is fed into a built Maximize
        // to check that it shows the question text and the asker name.
        details.findViewById(R.id.the_question).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        Maximize maximize = Robolectric.buildActivity(Maximize.class, open).setup().get();
        assertEquals(QUESTION, ((TextView) maximize.findViewById(R.id.m_the_answer)).getText().toString());
        assertEquals("sara", ((TextView) maximize.findViewById(R.id.m_expert_user)).getText().toString());
    }

    @Test
    public void answerIsSentAndListed() throws Exception {
        QuestionDetails details = openQuestion();
        answers(details, 1);
        details.findViewById(R.id.answer_id).performClick();
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.txtanswer)).setText("Blood loss, too.");
        // Sending is expected to grow the list from one row to two, and answers() waits for that.
        dialog.findViewById(R.id.the_answers).performClick();
        assertTrue(shows(answers(details, 2), "Blood loss, too."));
    }

    @Test
    public void emptyAnswerIsRefusedAndCancelKeepsTheDraft() throws Exception {
        QuestionDetails details = openQuestion();
        // popanswer is called directly with a null View instead of through a click.
        details.popanswer(null);
        MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.txtanswer);
        // An empty send sets an error on the text field, keeps the dialog open and stores nothing,
        // so the server still holds just the seeded answer.
        dialog.findViewById(R.id.the_answers).performClick();
        assertNotNull(text.getError());
        assertTrue(dialog.isShowing());
        assertEquals(1, storedAnswers());

        text.setText("half written");
        // After cancel, the next dialog that popanswer builds is expected to hold the text typed
        // before it.
        dialog.cancel();
        details.popanswer(null);
        MyDialog again = (MyDialog) ShadowDialog.getLatestDialog();
        assertEquals("half written", ((TextView) again.findViewById(R.id.txtanswer)).getText().toString());
    }

    @Test
    public void rightAnswerGetsTheMark() throws Exception {
        QuestionDetails details = openQuestion();
        // Before marking, the right-answer image is hidden and the RequestUserIdLinear panel is
        // shown for this row.
        View row = answers(details, 1).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.imgconrret).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.RequestUserIdLinear).getVisibility());

        row.findViewById(R.id.rank).performClick();
        // Clicking rank raises an AlertDialog, and its positive button confirms the mark.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = details.findViewById(R.id.answerDListView);
        // The wait demands a different View object at position 0 as well as the visible mark, so
        // the list must have been rebound after the confirmation.
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0) != row
                && list.getChildAt(0).findViewById(R.id.imgconrret).getVisibility() == View.VISIBLE);
        ImageView mark = list.getChildAt(0).findViewById(R.id.imgconrret);
        // Robolectric records which resource a drawable was created from, so this pins the mark to
        // ic_right. A 5 must also appear somewhere in the list.
        assertEquals(R.mipmap.ic_right, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertTrue(shows(list, "5"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recycledRowShowsItsOwnMarkAndPanel() {
        // unrated, seen from its specialization; then rated 5, seen from another
        RecyclerView.Adapter adapter = new AnswerRecyclerViewAdapter(context(), new ArrayList<>(Arrays.asList(
                new Answer_list("omar", "Too little iron.", "1", 0, 1, 2, 1, 0, 1, 1),
                new Answer_list("omar", "Blood loss.", "2", 5, 1, 2, 1, 5, 2, 1))));
        // One ViewHolder is bound to position 0 and then to position 1, as a RecyclerView does
        // when it reuses a row. Any visibility left over from the first bind would show up in the
        // second.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.RequestUserIdLinear).getVisibility());
        // The second bind must override the first: the mark is shown and the panel hidden, the
        // opposite of what position 0 needed.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.imgconrret).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.RequestUserIdLinear).getVisibility());
    }
}
