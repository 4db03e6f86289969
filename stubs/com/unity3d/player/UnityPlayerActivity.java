// Stand-in for Unity's player activity: Unity, the host, can't be had here. It only makes the
// activity UnityPlayer.currentActivity, as Unity does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
