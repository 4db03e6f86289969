/*
 * Schedules and cancels alarms that broadcast to NotificationReceiver. SetLocalNotification packs
 * tag, message and id into the intent, sets the alarm iTime seconds ahead and picks the repeat
 * from iPeriod. CancelLocalNotification rebuilds a matching PendingIntent from the same id to
 * remove the alarm.
 */
package com.galravio.sendnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Calendar;

public class SendNotificationActivity extends UnityPlayerActivity
{

	static AlarmManager am;
	public static Intent contentIntent;
	
	static public boolean Init()
	{
		return true;
	}

	static public boolean SetLocalNotification(int iID, String sTag, String sMessage, int iTime, int iPeriod)
	{
		am = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);

		Calendar cal = Calendar.getInstance();
		// For example, iTime 60 fires one minute from now.
		cal.add(Calendar.SECOND, iTime);

		Intent intent = new Intent(UnityPlayer.currentActivity, NotificationReceiver.class);
		intent.putExtra("tag", sTag);
		intent.putExtra("message", sMessage);
		intent.putExtra("id", iID);
		
		// With the same id, FLAG_UPDATE_CURRENT puts the new extras into the existing
		// PendingIntent, and setting the alarm replaces the earlier one for it.
		PendingIntent pi = PendingIntent.getBroadcast(UnityPlayer.currentActivity, iID, intent,
			PendingIntent.FLAG_UPDATE_CURRENT);

		
		// 0 fires once, 1 repeats daily, 2 weekly; any other value schedules nothing, yet true is
		// still returned.
		if(iPeriod == 0)
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
		else if( iPeriod == 1)
			am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
		else if(iPeriod == 2)
			am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);

		return true;
	}

	static public boolean CancelLocalNotification(int iID)
	{
		am = (AlarmManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

		Intent i = new Intent(UnityPlayer.currentActivity.getApplicationContext(), NotificationReceiver.class);

		// PendingIntent matching ignores extras, so this bare intent with the same id and receiver
		// matches the scheduled one and cancel removes it.
		PendingIntent pi = PendingIntent.getBroadcast(
			UnityPlayer.currentActivity.getApplicationContext(), iID, i, 0);

		am.cancel(pi);

		return true;
	}

}
