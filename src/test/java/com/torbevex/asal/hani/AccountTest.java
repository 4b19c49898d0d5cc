/*
 * Drives the registration, login, code check and profile screens end to end under Robolectric,
 * against the test server that AppTest starts and that the helpers seed through post and register.
 * Each test builds a screen, fills its fields, clicks its buttons and uses waitFor to run the main
 * looper until replies from other threads arrive. It then checks the dialog shown, the next
 * started activity, the stored preferences and what the server holds afterwards. volleyThreads is
 * compared before and after to show that the screens use the shared queue and start no new
 * dispatcher threads.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbevex.asal.hani.Activity.Authen;
import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.Edit_profile;
import com.torbevex.asal.hani.Activity.Expert_user;
import com.torbevex.asal.hani.Activity.Login;
import com.torbevex.asal.hani.Activity.User_Profile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Waits until the specialization spinner's adapter holds four items, so the list has loaded
     * from the server before a test fills the form.
     */
    private static Expert_user openRegister() throws Exception {
        Expert_user register = Robolectric.buildActivity(Expert_user.class).setup().get();
        Spinner spinner = register.findViewById(R.id.ac_ex_spinner);
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
        return register;
    }

    @Test
    public void registerStoresTheUserAndLeadsToLogin() throws Exception {
        Expert_user register = openRegister();
        field(register, R.id.nickname).setText("Sara");
        field(register, R.id.ac_ex_phone).setText("911");
        // Runs whatever the text changes posted to the main looper before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.Create_Account).performClick();

        // The confirmation dialog's ad_bnt button is what leads on to Login.
        dialogShowing(register, R.string.register_msg).findViewById(R.id.ad_bnt).performClick();
        assertEquals(Login.class.getName(), opened(register));
        assertTrue(post("Check_user.php", "username=sara").contains("true"));
        assertTrue(post("Check_phone.php", "phone=911").contains("true"));
    }

    @Test
    public void takenNameAndPhoneAreFlaggedAndRefused() throws Exception {
        // Seeds sara with phone 911 so that both values typed below are already taken.
        register("sara", "911", 1);
        Expert_user register = openRegister();
        // Thread count taken before the availability checks, to compare against once they have
        // replied.
        long threads = volleyThreads();
        EditText name = field(register, R.id.nickname);
        EditText phone = field(register, R.id.ac_ex_phone);
        name.setText("sara");
        waitFor(() -> name.getError() != null);
        phone.setText("911");
        waitFor(() -> phone.getError() != null);
        // the checks share the app's queue
        assertEquals(threads, volleyThreads());

        // The error is cleared first, so the assertion below proves the click itself refuses the
        // taken phone and sets the error again.
        phone.setError(null);
        register.findViewById(R.id.Create_Account).performClick();
        assertEquals(register.getString(R.string.checkphone), phone.getError().toString());
        // refused without a request: no progress dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerOfflineShowsTheSheet() throws Exception {
        Expert_user register = openRegister();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so the click shows the bottom sheet
        // instead of sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        register.findViewById(R.id.Create_Account).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), register.getString(R.string.no_connection)));
    }

    @Test
    public void loginSendsTheCodeAndOpensAuthen() throws Exception {
        // Specialization 2 is what the spcial extra checked below must carry.
        register("sara", "911", 2);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // 999 belongs to no user, so the first click should end in the not_register dialog.
        field(login, R.id.ac_lo_userphone).setText("999");
        login.findViewById(R.id.loginButton).performClick();
        dialogShowing(login, R.string.not_register);

        // System.out is swapped to capture the printed line that carries the code, and restored in
        // finally even when the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            field(login, R.id.ac_lo_userphone).setText("911");
            login.findViewById(R.id.loginButton).performClick();
            waitFor(login::isFinishing);
        } finally {
            System.setOut(out);
        }
        Intent authen = shadowOf(login).getNextStartedActivity();
        assertEquals(Authen.class.getName(), authen.getComponent().getClassName());
        // sara is the only registered user and ids count from 1, so her id is 1.
        assertEquals(1, authen.getIntExtra("user_id", 0));
        assertEquals(2, authen.getIntExtra("spcial", 0));
        assertEquals(4, authen.getStringExtra("code").length());
        // The printed line must hold the country code given at registration, the phone and the
        // same code that went to Authen.
        assertTrue(printed.toString().contains("+249 911: code " + authen.getStringExtra("code")));
    }

    @Test
    public void authenChecksTheCodeAndOffersResend() throws Exception {
        register("sara", "911", 2);
        // The code handed to Authen is 4821, so 1111 below is wrong.
        Intent intent = new Intent().putExtra("user_id", 1).putExtra("spcial", 2).putExtra("username", "sara")
                .putExtra("phone", "911").putExtra("code", "4821");
        Authen authen = Robolectric.buildActivity(Authen.class, intent).setup().get();
        assertEquals("911", ((TextView) authen.findViewById(R.id.ac_au_phone)).getText().toString());

        field(authen, R.id.ac_au_code).setText("1111");
        authen.findViewById(R.id.ac_au_bnt).performClick();
        dialogShowing(authen, R.string.verification_code_msg);
        // A wrong code stores nothing: the id stays at the default 0.
        assertEquals(0, prefs().getInt("EXPERT_USER_ID", 0));

        View resend = authen.findViewById(R.id.ac_au_linear);
        assertEquals(View.GONE, resend.getVisibility());
        // idleFor advances the looper's clock; 71 seconds is long enough for the countdown to
        // reveal the resend link.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(71));
        assertEquals(View.VISIBLE, resend.getVisibility());
        authen.findViewById(R.id.ac_au_resend).performClick();
        // Waits for the resend request's progress dialog to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after resend the counter still reads above 60, which shows the countdown
        // was started again.
        assertTrue(Integer.parseInt(((TextView) authen.findViewById(R.id.ac_au_counter)).getText().toString()) > 60);

        field(authen, R.id.ac_au_code).setText("4821");
        authen.findViewById(R.id.ac_au_bnt).performClick();
        // The right code stores the id, specialization and username that Login then reads.
        assertEquals(1, prefs().getInt("EXPERT_USER_ID", 0));
        assertEquals(2, prefs().getInt("SPCIAL", 0));
        assertEquals("sara", prefs().getString("USERNAME", ""));
        assertEquals(Login.class.getName(), opened(authen));
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // With a user stored, Login goes straight on to BottomNavigation.
        assertEquals(BottomNavigation.class.getName(), opened(login));
    }

    @Test
    public void profileShowsTheCountsAndEditSavesIt() throws Exception {
        answeredQuestion();
        // Marks omar's answer to question 1 as right with numbers=5; the profile below expects one
        // right answer and a rating of 5.
        post("right_Answer.php", "an_id=1&user_id=1&answer_id=2&right_number=0&ask_id=1&numbers=5");
        // Logs in as omar, user 2, in specialization 1.
        storeUser(2, 1, "omar");

        User_Profile profile = Robolectric.buildActivity(User_Profile.class).setup().get();
        waitFor(() -> "omar".equals(((TextView) profile.findViewById(R.id.username)).getText().toString()));
        assertEquals("Medicine", ((TextView) profile.findViewById(R.id.specilizationtxt)).getText().toString());
        TextView phone = profile.findViewById(R.id.phone);
        assertEquals("912", phone.getText().toString());
        ViewGroup details = (ViewGroup) phone.getParent();
        // The label is taken as the sibling just before the phone view inside the same parent.
        TextView phoneLabel = (TextView) details.getChildAt(details.indexOfChild(phone) - 1);
        assertEquals(profile.getString(R.string.phone_number), phoneLabel.getText().toString());
        // omar asked no question, so his ask count is 0.
        assertEquals("0", ((TextView) profile.findViewById(R.id.asktxt)).getText().toString());
        assertEquals("1", ((TextView) profile.findViewById(R.id.righttxt)).getText().toString());
        assertEquals("5", ((TextView) profile.findViewById(R.id.ratingtxt)).getText().toString());

        profile.findViewById(R.id.edit).performClick();
        Edit_profile edit = Robolectric.buildActivity(Edit_profile.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("omar", field(edit, R.id.edi_username).getText().toString());
        assertEquals("912", field(edit, R.id.edit_phone).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.gradute)).isChecked());
        shadowOf(Looper.getMainLooper()).idle();

        edit.findViewById(R.id.modifiydata).performClick();
        // Each click stops at the first missing field: the full name first, then the university.
        assertNotNull(field(edit, R.id.edi_fullname).getError());
        field(edit, R.id.edi_fullname).setText("Omar Ali");
        edit.findViewById(R.id.modifiydata).performClick();
        assertNotNull(field(edit, R.id.edit_univer).getError());
        field(edit, R.id.edit_univer).setText("Khartoum");

        long threads = volleyThreads();
        EditText name = field(edit, R.id.edi_username);
        field(edit, R.id.edit_phone).setText("913");
        // SARA differs only in case from the registered sara and should still be flagged as taken.
        name.setText("SARA");
        waitFor(() -> name.getError() != null);
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.modifiydata).performClick();
        // The latest dialog is unchanged, so the click opened none: saving is refused while the
        // name error stands.
        assertSame(before, ShadowDialog.getLatestDialog());

        name.setText("omar.ali");
        // Choosing student changes the level, which is read back below as user_levels 1.
        edit.findViewById(R.id.student).performClick();
        // saving is refused until the reply of the name check clears the flag
        waitFor(() -> {
            // Clicks again on each pass until a new dialog appears, because the name check's reply
            // arrives on another thread at an unknown time.
            if (ShadowDialog.getLatestDialog() == before) edit.findViewById(R.id.modifiydata).performClick();
            return ShadowDialog.getLatestDialog() != before;
        });
        dialogShowing(edit, R.string.modifiy_msg).findViewById(R.id.ad_bnt).performClick();
        // An unchanged thread count shows that the checks and the save all went through the shared
        // queue.
        assertEquals(threads, volleyThreads());
        assertEquals(BottomNavigation.class.getName(), opened(edit));
        // Reads the stored row for user 2 back from the server to check every edited field.
        JSONObject saved = new JSONObject(post("GetUserData.php", "id=2"));
        assertEquals("Omar Ali", saved.getString("full_name"));
        assertEquals("omar.ali", saved.getString("username"));
        assertEquals("Khartoum", saved.getString("univer"));
        assertEquals(1, saved.getInt("user_levels"));
        assertEquals("913", saved.getString("phone"));
    }
}
