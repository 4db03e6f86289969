/*
 * Runs every plug-in once, in the order a game might use them, and prints what each call gave so
 * the output can be read as a walkthrough. It relaunches the game activity after each dialog that
 * finishes it. It reuses PluginsTest's helpers to make the pictures and answer the gallery and
 * camera. The camera crop it prints is then saved to the gallery, and notifications are scheduled,
 * fired and cancelled.
 */
package com.galravio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.galravio.indicatordialog.IndicatorDialogActivity;
import com.galravio.library.cropimage.CropActivity;
import com.galravio.saveongallery.SaveOnGalleryActiviry;
import com.galravio.sendnotification.SendNotificationActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// The start. Unity, the host, can't be had here, so under Robolectric this does its part: it
// launches the game's activity, calls each plug-in's static methods as a game script would, and
// prints what each call gave. The gallery and camera answer as those apps would.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	private Activity pGame_;

	private void launch() {
		// Building the activity sets UnityPlayer.currentActivity, which the plug-ins act on.
		pGame_ = Robolectric.buildActivity(IndicatorDialogActivity.class).setup().get();
		System.out.println("game activity is UnityPlayer.currentActivity: " + (UnityPlayer.currentActivity == pGame_));
	}

	private void press(int iButton) {
		AlertDialog pAlert = ShadowAlertDialog.getLatestAlertDialog();
		pAlert.getButton(iButton).performClick();
		// Idling first lets a finish posted by the click show up as isFinishing in the printout.
		shadowOf(pGame_.getMainLooper()).idle();
		System.out.println("  \"" + shadowOf(pAlert).getMessage() + "\" cancelable " + shadowOf(pAlert).isCancelable()
			+ ", after " + pAlert.getButton(iButton).getText() + " activity finished: " + pGame_.isFinishing());
	}

	private void answer(Intent pData) {
		Intent pRequest = PluginsTest.answer(pGame_, Activity.RESULT_OK, pData);
		// The bitmap is read before SendBitmapToUnity is called, so its size can be printed
		// alongside the PNG length.
		Bitmap pCropped = CropActivity.pBitmapForSend_;
		System.out.println("  " + pRequest.getAction() + " answered, SendBitmapToUnity: " + CropActivity.SendBitmapToUnity().length
			+ " PNG bytes of " + pCropped.getWidth() + "x" + pCropped.getHeight());
	}

	@Test
	public void run() {
		launch();
		System.out.println("showNetworkErrorDialog");
		IndicatorDialogActivity.showNetworkErrorDialog("Network error.");
		press(AlertDialog.BUTTON_POSITIVE);
		// OK on the network error finished the last activity, so a fresh one is needed before the
		// next dialog.
		launch();
		System.out.println("showPopupDialog, twice");
		IndicatorDialogActivity.showPopupDialog("Quit the game?");
		press(AlertDialog.BUTTON_NEGATIVE);
		IndicatorDialogActivity.showPopupDialog("Quit the game?");
		press(AlertDialog.BUTTON_POSITIVE);
		// OK on the popup finished the game again.
		launch();
		IndicatorDialogActivity.showIndicatorDialog();
		System.out.println("showIndicatorDialog: spinner showing " + ShadowDialog.getLatestDialog().isShowing());
		IndicatorDialogActivity.closeIndicatorDialog();
		// The second close checks that closing with no spinner showing is harmless.
		IndicatorDialogActivity.closeIndicatorDialog();
		System.out.println("closeIndicatorDialog, twice: spinner showing " + ShadowDialog.getLatestDialog().isShowing());

		System.out.println("CropFromAlbum, the gallery picks a 64x48 picture");
		CropActivity.CropFromAlbum();
		// A 64x48 gallery picture is expected to print as 48x48.
		answer(new Intent().setData(PluginsTest.album(pGame_, PluginsTest.picture(64, 48))));
		System.out.println("CropFromCamera, the camera takes a 48x64 picture");
		CropActivity.CropFromCamera();
		// A 48x64 camera picture is also expected to print as 48x48.
		answer(new Intent().putExtra("data", PluginsTest.picture(48, 64)));

		// Saves the PNG of the camera crop, which is still held in pBitmapForSend_.
		SaveOnGalleryActiviry.Save("", CropActivity.SendBitmapToUnity());
		// The first listed entry is taken to be the file just written.
		File pFile = new File(SaveOnGalleryActiviry.GetOrCreatePictureDirectory()).listFiles()[0];
		System.out.println("Save: wrote " + pFile + ", " + pFile.length() + " bytes");

		ShadowAlarmManager pAlarms = shadowOf(pGame_.getSystemService(AlarmManager.class));
		SendNotificationActivity.Init();
		for (int iPeriod = 0; iPeriod <= 2; iPeriod++) {
			// Id, delay and period all follow the loop, so ids 0, 1 and 2 are due in 60, 120 and
			// 180 seconds, once, daily and weekly. Distinct ids keep all three alarms.
			SendNotificationActivity.SetLocalNotification(iPeriod, "Galravio", "Energy is full!", 60 * (iPeriod + 1), iPeriod);
			ShadowAlarmManager.ScheduledAlarm pAlarm = pAlarms.getScheduledAlarms().get(iPeriod);
			System.out.println("SetLocalNotification period " + iPeriod + ": alarm at " + new Date(pAlarm.triggerAtTime) + ", repeat " + pAlarm.interval + " ms");
		}
		// Fires id 0's one-shot alarm and idles, so the receiver posts its notification.
		pAlarms.fireAlarm(pAlarms.getScheduledAlarms().get(0));
		shadowOf(pGame_.getMainLooper()).idle();
		Notification pNotification = shadowOf(pGame_.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		System.out.println("  fired: \"" + pNotification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" / \""
			+ pNotification.extras.getCharSequence(Notification.EXTRA_TEXT) + "\", ticker \"" + pNotification.tickerText + "\"");
		// Cancelling id 2 is expected to leave the alarms of ids 0 and 1.
		SendNotificationActivity.CancelLocalNotification(2);
		System.out.println("CancelLocalNotification(2): alarms left " + pAlarms.getScheduledAlarms().size());
	}
}
