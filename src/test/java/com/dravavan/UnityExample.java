/*
 * Plays the game's side against both plug-ins in a single Robolectric run and prints what happens.
 * It answers a quit dialog, then schedules an hour-long notification and fires it at once,
 * printing the result. Finally it schedules, cancels and clears a second notification. The game
 * activity is built first so that UnityPlayer.currentActivity is set.
 */
package com.dravavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.DravaVan.notifications.LocalNotifications;
import com.dravavan.alertdialogs.AlertDialogs;
import com.unity3d.player.UnityPlayerProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity game's part against the plug-ins, with Robolectric as Android.
 * Run with: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void playTheGame() throws Exception {
        UnityPlayerProxyActivity game = Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup().get();
        // Sends logged lines to stdout, so the "Unity" log of UnitySendMessage shows up in the
        // test output.
        ShadowLog.stream = System.out;

        // Pressing Yes should log "UnitySendMessage(Menu, OnPositiveClick, quit-1)" once the
        // looper idles.
        new AlertDialogs().ShowAlert("quit-1", "Menu", "Quit?", "Leave the game now?", "Yes", "No", "Later");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // 3600 seconds is a one-hour delay. The next line fires the alarm at once instead of
        // waiting.
        LocalNotifications.scheduleLocalNotification("Energy full", "Come back!", "Your energy is full.", 3600);
        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // With the values above this prints "Shown: Come back! / Your energy is full.".
        System.out.println("Shown: " + shown.extras.getString(Notification.EXTRA_TITLE) + " / "
                + shown.extras.getString(Notification.EXTRA_TEXT));

        LocalNotifications.scheduleLocalNotification("Daily bonus", "Bonus", "Your daily bonus waits.", 86400);
        // Cancels the pending daily-bonus alarm, then clears the notification already shown, so
        // nothing remains.
        LocalNotifications.cancelPendingLocalNotifications();
        LocalNotifications.clearLocalNotifications();
    }
}
