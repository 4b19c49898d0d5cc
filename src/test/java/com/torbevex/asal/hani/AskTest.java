/*
 * Drives the question-asking screen through Robolectric and checks three paths. A posted question
 * reaches the server with the chosen specialization and the stored user. An empty question is
 * refused before anything is stored. A failed send keeps the text as a draft in preferences, and a
 * fresh screen restores it. Each test first goes through open(), which waits for the
 * specialization spinner to fill.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbevex.asal.hani.Activity.Ask_Question;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.List.College_list;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AskTest extends AppTest {

    @Before
    public void user() throws Exception {
        // The user stored here with id 1 is the one the first test later expects as the question's
        // user_id.
        register("sara", "911", 1);
        storeUser(1, 1, "sara");
    }

    /**
     * Builds and sets up the activity, then blocks until the spinner adapter holds exactly four
     * entries. Without this wait, a selection or a click could run before the spinner has its
     * data.
     */
    private static Ask_Question open() throws Exception {
        Ask_Question ask = Robolectric.buildActivity(Ask_Question.class).setup().get();
        Spinner spinner = ask.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
        return ask;
    }

    @Test
    public void questionIsStoredInTheChosenSpecialization() throws Exception {
        Ask_Question ask = open();
        Spinner spinner = ask.findViewById(R.id.spinner);
        assertEquals("Engineering", ((College_list) spinner.getAdapter().getItem(1)).getName());
        // The second spinner entry, Engineering, is expected to arrive on the server as college_id
        // 2. Idling the main looper lets the selection callback run before the send button is
        // clicked.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) ask.findViewById(R.id.question)).setText("Why do bridges sway?");
        ask.findViewById(R.id.imglogin).performClick();

        Dialog success = dialogShowing(ask, R.string.sucess_message);
        success.findViewById(R.id.ad_bnt).performClick();
        assertEquals(BottomNavigation.class.getName(), opened(ask));
        // Reads the questions back from the server and takes index 0, which assumes this is the
        // only question stored.
        JSONObject stored = new JSONObject(post("get_AllQuestion.php", "")).getJSONArray("AllQuestion").getJSONObject(0);
        assertEquals("Why do bridges sway?", stored.getString("question"));
        assertEquals(2, stored.getInt("college_id"));
        assertEquals(1, stored.getInt("user_id"));
    }

    @Test
    public void emptyQuestionIsRefused() throws Exception {
        Ask_Question ask = open();
        ask.findViewById(R.id.imglogin).performClick();
        assertNotNull(((TextView) ask.findViewById(R.id.question)).getError());
        // Running the looper's queued work first means any request the click posted has had its
        // chance to run before the server is checked for zero questions.
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray stored = new JSONObject(post("get_AllQuestion.php", "")).getJSONArray("AllQuestion");
        assertEquals(0, stored.length());
    }

    @Test
    public void failedQuestionKeepsTheDraft() throws Exception {
        Ask_Question ask = open();
        // With the server stopped, the send fails: the test expects the InternetProblem dialog and
        // the text saved under the Ask_Question preference key.
        server.stop();
        ((TextView) ask.findViewById(R.id.question)).setText("Is this saved?");
        ask.findViewById(R.id.imglogin).performClick();
        dialogShowing(ask, R.string.InternetProblem);
        assertEquals("Is this saved?", prefs().getString("Ask_Question", ""));

        // A second, freshly built activity shows the saved text, so the draft is read back at
        // setup.
        Ask_Question again = Robolectric.buildActivity(Ask_Question.class).setup().get();
        assertEquals("Is this saved?", ((TextView) again.findViewById(R.id.question)).getText().toString());
    }
}
