/*
 * Robolectric tests that drive each plug-in through its static methods, as a game script would,
 * and check what Android ends up holding. Every test starts an IndicatorDialogActivity, which sets
 * UnityPlayer.currentActivity, and the plug-ins act through that. Dialog tests read the latest
 * dialog and run the main looper so that clicks and posted work take effect. Crop tests answer
 * CropImage's request as the gallery or camera would and decode the PNG that SendBitmapToUnity
 * returns. Notification tests check the alarms and fire them.
 */
package com.galravio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.galravio.indicatordialog.IndicatorDialogActivity;
import com.galravio.library.cropimage.CropActivity;
import com.galravio.library.cropimage.CropImage;
import com.galravio.saveongallery.SaveOnGalleryActiviry;
import com.galravio.sendnotification.SendNotificationActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own game activity and alarm
	 * shadow.
	 */
	private final Activity pGame_ = Robolectric.buildActivity(IndicatorDialogActivity.class).setup().get();
	/**
	 * The alarm shadow is taken from the game activity because the notification plug-in schedules
	 * its alarms through it.
	 */
	private final ShadowAlarmManager pAlarms_ = shadowOf(pGame_.getSystemService(AlarmManager.class));

	// IndicatorDialogActivity

	private static void assertUntitledTransparent(Window pWindow) {
		assertTrue(pWindow.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) shadowOf(pWindow).getBackgroundDrawable()).getColor());
	}

	/**
	 * Checks the latest alert's message and presses a button, then idles the main looper. Without
	 * the idle, work that the click posts, such as finishing the activity, would not have run by
	 * the time the caller makes its assertions.
	 */
	private AlertDialog alert(String sMessage, int iButton) {
		AlertDialog pDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sMessage, shadowOf(pDialog).getMessage());
		pDialog.getButton(iButton).performClick();
		shadowOf(pGame_.getMainLooper()).idle();
		return pDialog;
	}

	@Test
	public void gameActivityIsUntitledTransparentAndCurrent() {
		assertSame(pGame_, UnityPlayer.currentActivity);
		assertUntitledTransparent(pGame_.getWindow());
	}

	@Test
	public void networkErrorCannotBeCancelledAndOkFinishes() {
		IndicatorDialogActivity.showNetworkErrorDialog("offline");
		// A network error must not be dismissed with back, so OK is the only way out, and OK
		// finishes the game.
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
		alert("offline", AlertDialog.BUTTON_POSITIVE);
		assertTrue(pGame_.isFinishing());
	}

	@Test
	public void popupCancelOrBackOnlyClosesAndOkFinishes() {
		IndicatorDialogActivity.showPopupDialog("quit?");
		// The negative button only dismisses the dialog and leaves the game running.
		assertFalse(alert("quit?", AlertDialog.BUTTON_NEGATIVE).isShowing());
		IndicatorDialogActivity.showPopupDialog("quit?");
		// Pressing back must close the popup without finishing the game, as the next two
		// assertions check.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(pGame_.isFinishing());
		IndicatorDialogActivity.showPopupDialog("quit?");
		alert("quit?", AlertDialog.BUTTON_POSITIVE);
		assertTrue(pGame_.isFinishing());
	}

	@Test
	public void indicatorShowsSpinnerAndClosesOnce() {
		IndicatorDialogActivity.showIndicatorDialog();
		Dialog pDialog = ShadowDialog.getLatestDialog();
		assertTrue(pDialog.isShowing());
		assertFalse(shadowOf(pDialog).isCancelable());
		assertUntitledTransparent(pDialog.getWindow());
		assertTrue(((ViewGroup) pDialog.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
		IndicatorDialogActivity.closeIndicatorDialog();
		assertFalse(pDialog.isShowing());
		// A second close with nothing showing must not throw.
		IndicatorDialogActivity.closeIndicatorDialog();
	}

	@Test
	public void indicatorShownTwiceThenClosedFromUnityThread() throws Exception {
		IndicatorDialogActivity.showIndicatorDialog();
		Dialog pFirst = ShadowDialog.getLatestDialog();
		// The show and close run on a thread other than the main one, as calls from Unity do. The
		// test then expects both the first spinner and the one this thread asked for to be closed.
		Thread pUnity = new Thread(() -> { IndicatorDialogActivity.showIndicatorDialog(); IndicatorDialogActivity.closeIndicatorDialog(); });
		pUnity.start();
		pUnity.join();
		// Runs whatever the other thread posted to the main looper before the assertions are made.
		shadowOf(pGame_.getMainLooper()).idle();
		assertFalse(pFirst.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// CropActivity and CropImage

	// A picture whose centred square is red and whose sides are blue.
	static Bitmap picture(int iWidth, int iHeight) {
		// Blue fills the picture and red marks the square that CropImage should keep, so red in
		// two opposite corners of the result shows the crop is centred. For 30x20, the red square
		// spans x 5 to 24 and y 0 to 19.
		Bitmap pBitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
		pBitmap.eraseColor(Color.BLUE);
		int iSize = Math.min(iWidth, iHeight);
		for (int x = 0; x < iSize; x++)
			for (int y = 0; y < iSize; y++)
				pBitmap.setPixel((iWidth - iSize) / 2 + x, (iHeight - iSize) / 2 + y, Color.RED);
		return pBitmap;
	}

	// A gallery entry whose stream holds the picture as PNG.
	static Uri album(Activity pGame, Bitmap pPicture) {
		ByteArrayOutputStream pPng = new ByteArrayOutputStream();
		pPicture.compress(Bitmap.CompressFormat.PNG, 100, pPng);
		// Any content URI will do here, because the shadow resolver serves the registered stream
		// for it.
		Uri pUri = Uri.parse("content://media/external/images/media/7");
		shadowOf(pGame.getContentResolver()).registerInputStream(pUri, new ByteArrayInputStream(pPng.toByteArray()));
		return pUri;
	}

	// Starts the CropImage that CropActivity asked for and answers its request as the gallery or
	// camera would; gives the request, or null when CropImage did not finish.
	static Intent answer(Activity pGame, int iResult, Intent pData) {
		// CropActivity is expected to have started CropImage from the game activity, and that
		// intent is used to build it.
		CropImage pCrop = Robolectric.buildActivity(CropImage.class, shadowOf(pGame).getNextStartedActivity()).setup().get();
		// CropImage asks for a result in onCreate, so setup() has already queued the camera or
		// gallery request.
		Intent pRequest = shadowOf(pCrop).getNextStartedActivityForResult().intent;
		shadowOf(pCrop).receiveResult(pRequest, iResult, pData);
		// Returning null tells the caller that CropImage did not finish.
		return pCrop.isFinishing() ? pRequest : null;
	}

	private static void assertSentRedSquare(int iSize) {
		// Red at the first and last pixel, together with the size, shows that the sent PNG is the
		// centred square and not a side strip.
		byte[] pPng = CropActivity.SendBitmapToUnity();
		Bitmap pSent = BitmapFactory.decodeByteArray(pPng, 0, pPng.length);
		assertEquals(iSize, pSent.getWidth());
		assertEquals(iSize, pSent.getHeight());
		assertEquals(Color.RED, pSent.getPixel(0, 0));
		assertEquals(Color.RED, pSent.getPixel(iSize - 1, iSize - 1));
	}

	@Test
	public void cropFromAlbumSendsCentredSquare() {
		CropActivity.CropFromAlbum();
		// A 30x20 album picture is expected to come back as a 20x20 square.
		Intent pRequest = answer(pGame_, Activity.RESULT_OK, new Intent().setData(album(pGame_, picture(30, 20))));
		assertEquals(Intent.ACTION_PICK, pRequest.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pRequest.getData());
		assertSentRedSquare(20);
	}

	@Test
	public void cropFromCameraSendsCentredSquare() {
		CropActivity.CropFromCamera();
		// A 10x16 camera picture is expected to come back as a 10x10 square.
		Intent pRequest = answer(pGame_, Activity.RESULT_OK, new Intent().putExtra("data", picture(10, 16)));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pRequest.getAction());
		assertSentRedSquare(10);
	}

	@Test
	public void cancelledCropFinishesWithNoBitmap() {
		// The static field outlives a test, so it is cleared first so that null can only mean
		// nothing was stored.
		CropActivity.pBitmapForSend_ = null;
		CropActivity.CropFromCamera();
		// CropImage must still finish on a cancel.
		assertNotNull(answer(pGame_, Activity.RESULT_CANCELED, null));
		assertNull(CropActivity.pBitmapForSend_);
	}

	// SaveOnGalleryActiviry

	@Test
	public void saveWritesSecondsPngToPicturesAndScansIt() throws Exception {
		// The file name is compared in whole seconds, so the current time is also truncated to
		// seconds to bound it.
		long lBefore = System.currentTimeMillis() / 1000;
		SaveOnGalleryActiviry.Save("unused", new byte[] { 1, 2, 3 });
		File[] pFiles = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, pFiles.length);
		// The file is expected to be named after the Unix time in seconds, with a .png suffix.
		long lSeconds = Long.parseLong(pFiles[0].getName().replace(".png", ""));
		assertTrue(lSeconds >= lBefore && lSeconds <= System.currentTimeMillis() / 1000);
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(pFiles[0].toPath()));
		// The saved path must be passed to the media scanner so that the gallery lists the
		// picture.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(pFiles[0].toString()));
	}

	@Test
	public void nookProductsUseMntMedia() {
		// On products named NOOKcolor or NOOKTablet, the directory is expected to be /mnt/media
		// and not the public Pictures directory.
		ShadowBuild.setProduct("NOOKcolor");
		assertEquals("/mnt/media", SaveOnGalleryActiviry.GetOrCreatePictureDirectory());
		ShadowBuild.setProduct("NOOKTablet");
		assertEquals("/mnt/media", SaveOnGalleryActiviry.GetOrCreatePictureDirectory());
	}

	// SendNotificationActivity and NotificationReceiver

	// Sets id 7 with the period; a new alarm for the same id replaces the last.
	private ShadowAlarmManager.ScheduledAlarm set(int iPeriod) {
		// The 60 passed as the delay is read as seconds, so the alarm must fall between now +
		// 60000 ms and one second later.
		long lStart = Calendar.getInstance().getTimeInMillis() + 60000;
		assertTrue(SendNotificationActivity.SetLocalNotification(7, "Tag", "Message", 60, iPeriod));
		// Exactly one alarm after every call shows that setting id 7 again replaces its earlier
		// alarm.
		assertEquals(1, pAlarms_.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm pAlarm = pAlarms_.getScheduledAlarms().get(0);
		assertTrue(pAlarm.triggerAtTime >= lStart && pAlarm.triggerAtTime <= lStart + 1000);
		assertEquals(AlarmManager.RTC_WAKEUP, pAlarm.type);
		return pAlarm;
	}

	@Test
	public void alarmFiresNotificationThatOpensUnity() {
		assertTrue(SendNotificationActivity.Init());
		pAlarms_.fireAlarm(set(0));
		shadowOf(pGame_.getMainLooper()).idle();
		// The notification is looked up under id 820912, which is where the receiver is expected
		// to post it whatever the alarm's id.
		Notification pNotification = shadowOf(pGame_.getSystemService(NotificationManager.class)).getNotification(820912);
		assertEquals("Tag", pNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Message", pNotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Tag : Message", pNotification.tickerText.toString());
		// FLAG_AUTO_CANCEL is tested by masking, since other flags may be set too; tapping the
		// notification should then remove it.
		assertEquals(Notification.FLAG_AUTO_CANCEL, pNotification.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(UnityPlayerActivity.class.getName(), shadowOf(pNotification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void periodsSetOnceDailyOrWeeklyAndOthersNothing() {
		// Period 0 is a one-shot alarm, period 1 repeats every day and period 2 every seven days.
		// The first three calls replace id 7 each time.
		assertEquals(0, set(0).interval);
		assertEquals(AlarmManager.INTERVAL_DAY, set(1).interval);
		assertEquals(AlarmManager.INTERVAL_DAY * 7, set(2).interval);
		// Period 3 must schedule nothing for id 8, so only id 7's alarm stays.
		SendNotificationActivity.SetLocalNotification(8, "Tag", "Message", 60, 3);
		assertEquals(1, pAlarms_.getScheduledAlarms().size());
	}

	@Test
	public void cancelRemovesOnlyThatAlarm() {
		set(1);
		// Id 8 is one-shot, so the alarm left with interval 0 after cancelling id 7 must be id
		// 8's.
		SendNotificationActivity.SetLocalNotification(8, "Tag", "Message", 60, 0);
		assertTrue(SendNotificationActivity.CancelLocalNotification(7));
		assertEquals(1, pAlarms_.getScheduledAlarms().size());
		assertEquals(0, pAlarms_.getScheduledAlarms().get(0).interval);
	}
}
