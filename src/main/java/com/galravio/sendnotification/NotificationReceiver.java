/*
 * Runs when an alarm broadcast arrives, reading the tag, message and id extras and posting an
 * auto-cancelling notification that opens UnityPlayerActivity when tapped.
 */
package com.galravio.sendnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.android.R;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int iID;
		CharSequence from = intent.getStringExtra("tag");
		CharSequence message = intent.getStringExtra("message");
		// A missing id extra falls back to 0.
		iID = intent.getIntExtra("id", 0);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) context.getSystemService(ns);

		Intent notif = new Intent(Intent.ACTION_MAIN);
		notif.setClass(context, UnityPlayerActivity.class);
		// Using the id as request code keeps each id's PendingIntent separate.
		PendingIntent theappIntent = PendingIntent.getActivity(context, iID,
			notif , 0);

		int icon = R.drawable.app_icon;
		// Missing extras appear as "null", e.g. a message with no tag reads "null : hello".
		CharSequence tickerText = from + " : " + message;
		long when = System.currentTimeMillis();

		Notification n = new Notification(icon, tickerText, when);
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// Turns on the default sound, vibration and lights.
		n.defaults = Notification.DEFAULT_ALL;

		n.setLatestEventInfo(context, from, message, theappIntent);

		// The notification id is fixed, so each new notification replaces the last one whatever
		// iID was.
		nm.notify(820912, n);
	}

}
