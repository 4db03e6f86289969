// Stand-in for Unity's player class: Unity, the host, can't be had here. It holds only what the
// plug-ins read.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
