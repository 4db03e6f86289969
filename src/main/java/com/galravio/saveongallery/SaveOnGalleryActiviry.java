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
			// The file name is the time in whole seconds, e.g. 12345678 ms gives "12345.png". Two
			// saves within the same second share a name.
			File storedFile = new File(sDirectoryName, pDate.getTime() / 1000
					+ ".png");
			// The return value is ignored. If the file already exists, the stream below overwrites
			// it.
			storedFile.createNewFile();

			// / write the bytes to the file
			FileOutputStream fos = new FileOutputStream(storedFile);
			fos.write(pBytes);
			fos.close();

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
