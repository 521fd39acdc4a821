/*
 * Schedules a one-shot alarm from Unity that later posts a system notification, and lets Unity
 * cancel the pending alarm or clear posted notifications. The static methods work through
 * UnityPlayer.currentActivity. scheduleLocalNotification stores name, title and label as extras on
 * a broadcast Intent aimed back at this receiver, and onReceive reads them to build the
 * notification. Scheduling and canceling both use request code 0 on an Intent for this class, so
 * they address one shared alarm slot and a new schedule replaces the previous one.
 */
package com.DravaVan.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotifications extends BroadcastReceiver
{
    public static void scheduleLocalNotification(String name, String title, String label, int secondsUntil) {
		Activity activity = UnityPlayer.currentActivity;
		
	    Log.i("Unity", "Scheduling Notification..." + secondsUntil);
	
	    // Get future date
	    Calendar future = Calendar.getInstance();
	    // Offsets the current wall-clock time, so a secondsUntil of 90 gives now plus 90000 ms; a
	    // time already in the past makes the alarm fire at once.
	    future.add(Calendar.SECOND, secondsUntil);
	    long alarmTimeMillis = future.getTimeInMillis();
	    
	    // Schedule broadcast
	    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(activity, LocalNotifications.class); 
	    intent.putExtra("name", name);
	    intent.putExtra("title", title);
	    intent.putExtra("label", label);
	    // Intent matching ignores extras, so FLAG_CANCEL_CURRENT drops any earlier PendingIntent
	    // for this receiver and the new extras take effect.
	    PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    // RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
	    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTimeMillis, alarmIntent);
    }
	
	@Override
    public void onReceive(Context context, Intent intent) 
    {
		Log.d("Unity", "Alarm Recieved!");
		NotificationManager notificationManager;
	     
	    // Get notifications manager
	    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);     
	    Bundle bundle = intent.getExtras();
	    
	    // Get class
		Class classToLaunch = null;
		try {
			// The tap target is loaded by name, and if that class is absent the method returns
			// without posting anything.
			classToLaunch = context.getClassLoader().loadClass("com.unity3d.player.UnityPlayerProxyActivity");
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
        
	    // Get package manager
	    PackageManager packageManager = context.getPackageManager();
	    ApplicationInfo appInfo = null;
	    try { appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA); } 
	    catch (PackageManager.NameNotFoundException e) {  e.printStackTrace(); return; }
	    int appIcon = appInfo.icon;   
	    
	    // Use the notif_icon drawable on Lollipop and later
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	// getIdentifier returns 0 when no drawable named notif_icon exists.
        	appIcon = context.getResources().getIdentifier("notif_icon", "drawable", context.getPackageName());
	    }
	    
	    String title = (String) bundle.get("title");
	    String label = (String) bundle.get("label");
	    String name = (String) bundle.get("name");
	    // Picks an id from 1 to 10000, so a random draw of 0.5 gives 5001; different ids let
	    // several notifications show at once, while a repeated id replaces the earlier one.
	    int id = (int) (Math.random() * 10000.0) + 1;
	    
	    // Passing id as the request code keeps each notification's tap PendingIntent separate.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, classToLaunch), 0);
	    Notification notification = new NotificationCompat.Builder(context)
	    	.setSmallIcon(appIcon) 
	        .setTicker(name) 
	        .setContentTitle(title) 
	        .setContentText(label) 
	        .setDefaults(Notification.DEFAULT_ALL)
	        .setAutoCancel(true)
	        .setContentIntent(contentIntent)
	        .build();
	    
	    // Send notif
		Log.i("Unity", "notify(" + id + ") with " + title + ", " + label);
	    notificationManager.notify(id, notification); 
    }
	
    public static void cancelPendingLocalNotifications() {  
    	Log.i("Unity", "Canceling Notifications...");
		Activity activity = UnityPlayer.currentActivity;
	    Intent intent = new Intent(activity, LocalNotifications.class);
	    // Builds an Intent equal to the scheduled one so that cancel matches the pending alarm
	    // even without the extras.
	    PendingIntent sender = PendingIntent.getBroadcast(activity, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(sender);
    }
    
    public static void clearLocalNotifications() {
    	Log.i("Unity", "Clearing Notifications...");
		Activity activity = UnityPlayer.currentActivity;
	    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	    // Removes every notification this app has posted but leaves any scheduled alarm in place.
	    notificationManager.cancelAll();
    }
}
