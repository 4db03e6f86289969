/*
 * Asks for a photo from the camera when the static iState_ is 0, and otherwise from the gallery.
 * It crops the returned picture and stores the result in CropActivity.pBitmapForSend_. Because
 * iState_ is also passed as the request code, onActivityResult can tell which source answered.
 */
package com.galravio.library.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileNotFoundException;

public class CropImage extends Activity
{
	private static final String TAG = "CropImage";

	// 0: 카메라에서 크롭, 1: 앨범에서 크롭
	public static int iState_;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent;
		if(iState_ == 0)
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		else
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Using iState_ as the request code lets onActivityResult tell the sources apart without
		// keeping any other state.
		startActivityForResult(intent, iState_);
	}

	// The picture is cropped to its largest centred square and held for SendBitmapToUnity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == RESULT_OK)
		{
			try
			{
				Bitmap pBitmap;
				// The camera answers with a bitmap in the "data" extra, while the gallery answers
				// with a content URI whose stream is decoded here.
				if(requestCode == 0)
					pBitmap = data.getParcelableExtra("data");
				else
					pBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
				int iSize = Math.min(pBitmap.getWidth(), pBitmap.getHeight());
				// For a 30x20 picture, iSize is 20, so the square starts at x 5, y 0.
				CropActivity.pBitmapForSend_ = Bitmap.createBitmap(pBitmap, (pBitmap.getWidth() - iSize) / 2,
					(pBitmap.getHeight() - iSize) / 2, iSize, iSize);
			}
			catch(FileNotFoundException e)
			{
				Log.e(TAG, e.getMessage());
			}
		}
		// The activity finishes on any result, so a cancelled request leaves pBitmapForSend_ as it
		// was.
		finish();
	}
}
