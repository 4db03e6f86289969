/*
 * Static entry points that Unity code calls to show Android dialogs on top of
 * UnityPlayer.currentActivity. Each call posts its work to the UI thread rather than building the
 * dialog on the caller's thread. The two alert popups end the activity when OK is pressed.
 * showIndicatorDialog and closeIndicatorDialog share pDialog_, which holds the loading spinner
 * that is currently up.
 */
package com.galravio.indicatordialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class IndicatorDialogActivity extends UnityPlayerActivity {

	/**
	 * Holds the spinner that is showing, or null; only UI-thread code replaces or clears it.
	 */
	public static Dialog pDialog_ = null;
	/**
	 * Each popup call replaces this with a fresh builder.
	 */
	public static AlertDialog.Builder pBuilder_ = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	//전달받은 메시지로 경고 팝업을 띄워줌. 취소할 수 없고 OK를 누르면 앱을 종료함.
	static public void showNetworkErrorDialog(final String msg)
	{
		// Android views may only be touched on the UI thread, so the whole builder setup is posted
		// there.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				pBuilder_ = new AlertDialog.Builder(UnityPlayer.currentActivity);
				
				pBuilder_.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.currentActivity.finish();
					}
				});
				// Without this, the back key or a tap outside would close the error popup and
				// leave the app running.
				pBuilder_.setCancelable(false);
				pBuilder_.setMessage(msg);
				pBuilder_.show();
			}
		});

	}
	
	//팝업을 띄워줌. OK를 누르면 앱을 종료하고 Cancel을 누르면 팝업만 닫힘.
	static public void showPopupDialog(final String msg)
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				pBuilder_ = new AlertDialog.Builder(UnityPlayer.currentActivity);
				
				pBuilder_.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.currentActivity.finish();
					}
				});	
				// The listener is empty because a button press already dismisses an AlertDialog,
				// so Cancel only closes the popup; back also closes it, since this builder is not
				// made non-cancelable.
				pBuilder_.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) 
					{

					}
				});
				pBuilder_.setMessage(msg);
				pBuilder_.show();
			}
		});
	}
	
	//로딩인디게이터를 활성화 시켜주는 역할
	static public void showIndicatorDialog()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    public void run() 
		    {
		    	// Dismissing the old spinner first keeps repeated show calls from stacking dialogs
		    	// whose references would be lost.
		    	if(pDialog_ != null)
		    		pDialog_.dismiss();
		    	pDialog_ = new Dialog(UnityPlayer.currentActivity);
		    	// Window features must be requested before content is added, so this call has to
		    	// come before addContentView.
		    	pDialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	pDialog_.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		    	pDialog_.addContentView(new ProgressBar(UnityPlayer.currentActivity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			    // Not cancelable, so the spinner stays until closeIndicatorDialog runs.
			    pDialog_.setCancelable(false);
			    pDialog_.show();
			 }
		});
	}
	
	//로딩인디게이터를 비활성화 시키는 역할.
	static public void closeIndicatorDialog()
	{
		// Posted like the show, so a close that follows a show runs after it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
		    public void run() 
		    {
			try
			{
			    // A dialog that exists but is no longer showing keeps its reference here; the next
			    // show dismisses it anyway.
			    if(pDialog_ != null && pDialog_.isShowing() == true)
			    {
			    	pDialog_.dismiss();
			    	pDialog_ = null;
			    }
			}
			catch(Exception e)
			{
				// Any failure is printed and swallowed, so the caller gets no signal.
				System.out.println(e);
			}
		    }
		});
	}
}
