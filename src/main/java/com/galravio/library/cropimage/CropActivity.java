/*
 * Static entry points that start the CropImage activity after setting CropImage.iState_ to pick
 * the source. SendBitmapToUnity encodes pBitmapForSend_ as PNG bytes for Unity; the field has to
 * be set before that call.
 */
package com.galravio.library.cropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;

public class CropActivity extends UnityPlayerActivity
{
	private static final String TAG = "TestImageCropActivity";
	
	public static Bitmap pBitmapForSend_;
	static public void CropFromAlbum()
	{
		Log.d(TAG, "init start");
		// 1: 앨범에서 크롭
		CropImage.iState_ = 1;
		// The mode is set on a static field before startActivity, so it is already in place when
		// CropImage starts.
		Intent intent = new Intent(UnityPlayer.currentActivity, CropImage.class);
		UnityPlayer.currentActivity.startActivity(intent);
		Log.d(TAG, "init end");
	}
	
	static public void CropFromCamera()
	{
		Log.d(TAG, "crop from camera");
		// 0: 카메라에서 크롭
		CropImage.iState_ = 0;
		Intent intent = new Intent(UnityPlayer.currentActivity, CropImage.class);
		UnityPlayer.currentActivity.startActivity(intent);
		Log.d(TAG, "init end");
	}
	static public byte[] SendBitmapToUnity()
	{
		Log.e(TAG, "Start Send String TO Unity" );
		ByteArrayOutputStream pStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output; a null
		// pBitmapForSend_ throws here.
		pBitmapForSend_.compress(Bitmap.CompressFormat.PNG, 100, pStream);
		return pStream.toByteArray();
	}
}
