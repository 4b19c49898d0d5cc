/*
 * Covers the feedback dialog opened from the main screen's menu. A sent message reaches the
 * server. A refused one closes the progress dialog and reports an internet problem. An empty one
 * is refused, while a cancelled draft survives. Drafts live in shared preferences, and the first
 * test checks that sending clears only Dialog_Feedback and leaves the answer draft under
 * Dialog_Answer.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.Login;
import com.torbevex.asal.hani.PopMenu.Feedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class FeedbackTest extends AppTest {

    /**
     * Clicks the menu item through Robolectric's shadow and returns the newest dialog. The cast
     * throws if that dialog is not a Feedback.
     */
    private static Feedback open(BottomNavigation main) {
        shadowOf(main).clickMenuItem(R.id.action_feedback);
        return (Feedback) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackIsStoredAndLeavesTheAnswerDraft() throws Exception {
        // commit writes the answer draft synchronously, so it is already in place when the
        // activity is built.
        prefs().edit().putString("Dialog_Answer", "unsent answer").commit();
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        Feedback feedback = open(main);
        ((TextView) feedback.findViewById(R.id.txtfeedback)).setText("The list is slow");
        feedback.findViewById(R.id.bntfeedback).performClick();
        // The feedback dialog closes as soon as it sends; the success message then appears in a
        // separate dialog.
        assertFalse(feedback.isShowing());

        dialogShowing(main, R.string.feedback_msg).findViewById(R.id.ad_bnt).performClick();
        assertEquals(Login.class.getName(), opened(main));
        assertEquals("The list is slow", server.feedback.get(0));
        assertEquals("unsent answer", prefs().getString("Dialog_Answer", ""));
        assertEquals("", prefs().getString("Dialog_Feedback", ""));
    }

    @Test
    public void refusedFeedbackClosesTheProgressAndSaysSo() throws Exception {
        // User id 7 has no register call in this test, and the server refuses the feedback. The
        // test expects the same InternetProblem dialog that a network failure gives.
        storeUser(7, 1, "ghost");
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        Feedback feedback = open(main);
        ((TextView) feedback.findViewById(R.id.txtfeedback)).setText("The list is slow");
        feedback.findViewById(R.id.bntfeedback).performClick();
        dialogShowing(main, R.string.InternetProblem);
        // Every ProgressDialog ever shown must be closed, so the progress shown while sending is
        // dismissed on the refusal path too.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertTrue(server.feedback.isEmpty());
    }

    @Test
    public void emptyFeedbackIsRefusedAndCancelKeepsTheDraft() throws Exception {
        BottomNavigation main = Robolectric.buildActivity(BottomNavigation.class).setup().get();
        Feedback feedback = open(main);
        TextView text = feedback.findViewById(R.id.txtfeedback);
        feedback.findViewById(R.id.bntfeedback).performClick();
        assertNotNull(text.getError());
        assertTrue(feedback.isShowing());

        text.setText("half a thought");
        // cancel rather than send, so reopening through the menu must bring back the typed text,
        // and nothing reaches the server.
        feedback.cancel();
        Feedback again = open(main);
        assertEquals("half a thought", ((TextView) again.findViewById(R.id.txtfeedback)).getText().toString());
        assertTrue(server.feedback.isEmpty());
    }
}
