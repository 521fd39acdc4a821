/*
 * Drives the alert-dialog and local-notification plug-ins inside Robolectric and checks what
 * reaches Android and the game. Before each test a fresh UnityPlayerProxyActivity is built, and
 * its onCreate stores it in UnityPlayer.currentActivity. Game replies are checked through the
 * "Unity" log that UnitySendMessage writes. Alarms and notifications are read from Robolectric's
 * shadow services. Firing an alarm by hand stands in for waiting out its delay.
 */
package com.dravavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.DravaVan.notifications.LocalNotifications;
import com.dravavan.alertdialogs.AlertDialogs;
import com.unity3d.player.UnityPlayerProxyActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private UnityPlayerProxyActivity activity;

    @Before
    public void startGame() {
        // setup() runs the create-start-resume lifecycle, so onCreate has set
        // UnityPlayer.currentActivity before any plug-in call in the test.
        activity = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
    }

    @Test
    public void androidStartsTheApplicationClass() {
        // Robolectric builds the application class the manifest names, so this passes only if that
        // class is SSApplication or a subclass of it.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SSApplication);
    }

    // Alert dialogs

    private AlertDialog showAlert(String negTitle, String neutTitle) {
        // "Responder" is the game object and "ctx7" the message. assertSent expects them back in
        // that order, for example "UnitySendMessage(Responder, OnPositiveClick, ctx7)".
        new AlertDialogs().ShowAlert("ctx7", "Responder", "Title", "Message", "Yes", negTitle, neutTitle);
        // The cast is needed because getLatestDialog returns a plain Dialog. It is the dialog that
        // ShowAlert just displayed.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Runs the tasks queued on the main looper, so any send the click posts has run before the
        // caller asserts.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSent(String method) {
        String sent = "UnitySendMessage(Responder, " + method + ", ctx7)";
        // Needs an exact string match, so a change in spacing or argument order in the logged line
        // fails the test.
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.equals(sent)));
    }

    @Test
    public void alertShowsAndPositivePressReachesTheResponder() {
        AlertDialog dialog = showAlert("No", "Later");
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertSent("OnPositiveClick");
    }

    @Test
    public void negativeAndNeutralPressesSendTheirOwnMethods() {
        // Each showAlert call opens a new dialog, so the neutral press below acts on the second
        // dialog and not the first.
        press(showAlert("No", "Later"), DialogInterface.BUTTON_NEGATIVE);
        assertSent("OnNegativeClick");
        press(showAlert("No", "Later"), DialogInterface.BUTTON_NEUTRAL);
        assertSent("OnNeutralClick");
    }

    @Test
    public void emptyTitlesLeaveTheirButtonsOut() {
        AlertDialog dialog = showAlert("", "");
        // Only "Yes" has text, so the positive button should be the only visible one. Buttons with
        // empty titles are expected to be GONE.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    // Local notifications

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private List<Notification> fireAlarm() throws Exception {
        // Sends the first alarm's PendingIntent right away instead of waiting for its trigger
        // time. This throws if no alarm is scheduled.
        alarms().get(0).operation.send();
        idle();
        return shown();
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void scheduleSetsOneWakeUpAlarmAtTheGivenDelay() {
        // The delay is given in seconds: 60 becomes 60000 ms. It is computed before scheduling,
        // and the 2000 ms tolerance covers the time that passes in between.
        long expected = System.currentTimeMillis() + 60000;
        LocalNotifications.scheduleLocalNotification("Name", "Title", "Label", 60);
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - expected) < 2000);
        // The alarm's intent must name LocalNotifications as its target component.
        assertEquals(LocalNotifications.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firedAlarmShowsTheNotification() throws Exception {
        LocalNotifications.scheduleLocalNotification("Name", "Title", "Label", 60);
        List<Notification> shown = fireAlarm();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Label", notification.extras.getString(Notification.EXTRA_TEXT));
        // The first argument, "Name", is expected as the ticker text, while title and label go
        // into the extras.
        assertEquals("Name", notification.tickerText);
        assertEquals(activity.getResources().getIdentifier("notif_icon", "drawable", activity.getPackageName()),
                notification.getSmallIcon().getResId());
        // Auto-cancel means tapping the notification dismisses it.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(UnityPlayerProxyActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void laterScheduleReplacesTheEarlierOne() throws Exception {
        LocalNotifications.scheduleLocalNotification("First", "First title", "Label", 60);
        LocalNotifications.scheduleLocalNotification("Second", "Second title", "Label", 120);
        // After two schedules only one alarm remains, and firing it shows the second title. The
        // later call replaces the earlier one.
        assertEquals(1, alarms().size());
        assertEquals("Second title", fireAlarm().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void cancelRemovesThePendingAlarm() {
        LocalNotifications.scheduleLocalNotification("Name", "Title", "Label", 60);
        LocalNotifications.cancelPendingLocalNotifications();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void clearRemovesTheShownNotifications() throws Exception {
        LocalNotifications.scheduleLocalNotification("Name", "Title", "Label", 60);
        assertEquals(1, fireAlarm().size());
        LocalNotifications.clearLocalNotifications();
        // clearLocalNotifications is expected to remove notifications that were already shown, not
        // only pending alarms.
        assertTrue(shown().isEmpty());
    }
}
