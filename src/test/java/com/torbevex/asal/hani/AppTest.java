package com.torbevex.asal.hani;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.torbevex.asal.hani.Activity.BottomNavigation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/**
 * Shared set-up: a fresh server stand-in in this JVM for each test, and small helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        BottomNavigation.Url = server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as replies come from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Opens the screen with its AsyncTask loads held until it is up with its menu, as on a device,
     * where the reply comes after the first frame.
     */
    protected static <T extends Activity> T openBeforeLoads(Class<T> type, Intent intent) {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable load : held) {
            new Thread(load).start();
        }
        return activity;
    }

    /** Volley's network threads alive now: each request queue starts its own, which live on. */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Whether a shown TextView under the view holds the text. */
    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.isShown() && text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Waits for a shown dialog that holds the string. */
    protected static Dialog dialogShowing(Context context, int text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(text)));
        return ShadowDialog.getLatestDialog();
    }

    /** Posts a form to one of the stand-in's scripts, as the app does, and returns the reply. */
    protected String post(String script, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(BottomNavigation.Url + script).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** Registers a user through the stand-in; the ids count from 1. */
    protected void register(String username, String phone, int specialization) throws Exception {
        post("Expert_user.php", "register=USERS&username=" + username + "&phone_code=249&phone=" + phone
                + "&special_id=" + specialization);
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("PREFERENCES_USER_DATA", Context.MODE_PRIVATE);
    }

    /** The class of the screen that the activity opened last. */
    protected static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** sara (1) and omar (2) in Medicine; sara asks "What causes anemia?" (1), omar answers it (1). */
    protected void answeredQuestion() throws Exception {
        register("sara", "911", 1);
        register("omar", "912", 1);
        post("Ask_Qustion.php", "question=What+causes+anemia%3F&specialization=1&user_id=1");
        post("Answer_Question.php", "answer=Too+little+iron.&user_id=1&expert_user_id=2&ask_id=1&college_id=1");
    }

    /** Stores the user as Authen does after the right code. */
    protected static void storeUser(int id, int specialization, String username) {
        prefs().edit()
                .putInt("EXPERT_USER_ID", id).putInt("SPCIAL", specialization)
                .putString("USERNAME", username).commit();
    }
}
