package com.galravio.saveongallery;

import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class SaveOnGalleryActiviry extends UnityPlayerActivity {

	public static void Save(String path, byte[] pBytes) {
		try {
			String sDirectoryName = GetOrCreatePictureDirectory();

			// / create the file, named after the current time in seconds
			Date pDate = new Date();
			// The file name is the time in whole seconds, e.g. 12345678 ms gives "12345.png". A taken
			// name moves on a second, so no earlier picture is overwritten.
			long lSeconds = pDate.getTime() / 1000;
			File storedFile = new File(sDirectoryName, lSeconds + ".png");
			while (!storedFile.createNewFile())
				storedFile = new File(sDirectoryName, ++lSeconds + ".png");

			// / write the bytes to the file
			try (FileOutputStream fos = new FileOutputStream(storedFile)) {
				fos.write(pBytes);
			}

			// Scanning the file makes it appear in gallery apps.
			MediaScannerConnection.scanFile(UnityPlayer.currentActivity,
					new String[] { storedFile.toString() }, null, null);
		} catch (IOException e) {
			Log.e("1", e.getMessage());
		}
	}

	public static String GetOrCreatePictureDirectory() {
		File picDir;

		// These two products use /mnt/media rather than the public Pictures directory.
		if (Build.PRODUCT.equals("NOOKcolor")) {
			picDir = new File("/mnt/media");
		} else if (Build.PRODUCT.equals("NOOKTablet")) {
			picDir = new File("/mnt/media");
		} else {
			picDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}

		Log.d("1", picDir.getAbsolutePath());
		return picDir.getAbsolutePath();
	}
}
