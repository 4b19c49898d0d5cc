/*
 * Checks the background notification service. Setting up the main screen adds one Timer thread and
 * leads to ServiceNotification being started. Given the seeded answer, the service posts exactly
 * one notification whose tap opens that question, then stops itself. A second run over the same
 * data adds no second notification.
 */
package com.torbevex.asal.hani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbevex.asal.hani.Activity.BottomNavigation;
import com.torbevex.asal.hani.Activity.QuestionDetails;
import com.torbevex.asal.hani.services.ServiceNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class NotificationTest extends AppTest {

    /**
     * java.util.Timer names its thread "Timer-" plus a serial number by default, so this count
     * rises by one for each Timer created in the JVM.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void mainScreenStartsTheServiceEachSecond() throws Exception {
        long before = timers();
        // ServiceIsRun is static and survives between tests, so it is reset here; the last
        // assertion expects it to be true again.
        ServiceNotification.ServiceIsRun = false;
        Robolectric.buildActivity(BottomNavigation.class).setup();
        assertEquals(before + 1, timers());
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            return started != null && started.getComponent().getClassName().equals(ServiceNotification.class.getName());
        });
        assertTrue(ServiceNotification.ServiceIsRun);
    }

    @Test
    public void newAnswerBecomesOneNotificationThatOpensTheQuestion() throws Exception {
        answeredQuestion();
        storeUser(1, 1, "sara");
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

        // startCommand(0, 1) passes flags 0 and start id 1. The wait ends once exactly one
        // notification is posted.
        ServiceController<ServiceNotification> service = Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(manager).size() == 1);
        // Robolectric's shadow records whether the service called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuestionDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("What causes anemia?", open.getStringExtra("Question"));
        assertEquals("omar", open.getStringExtra("Name"));
        assertEquals(1, open.getIntExtra("Ask_id", 0));
        assertEquals(1, open.getIntExtra("user_id", 0));
        assertEquals(1, open.getIntExtra("Number", 0));

        // A second start, with id 2, runs against unchanged server data.
        ServiceController<ServiceNotification> again = Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 2);
        waitFor(() -> shadowOf(again.get()).isStoppedBySelf());
        // the receiver would run on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Still one notification after the looper runs, so the same answer is not announced twice.
        assertEquals(1, shadowOf(manager).size());
    }
}
