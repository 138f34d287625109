/*
 * Checks the launch wiring and the back key. The launched activity becomes
 * UnityPlayer.currentActivity, and the application is App with its context stored. One down-and-up
 * pair of the back key sends exactly one message, OnBackButtonPressed, to the AppContext object.
 */
package com.norsanix.components.libpedometer;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class MainActivityTest extends UnityHost {

	@Test
	public void launchRunsUnderAppAndSetsCurrentActivity() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(App.class, activity.getApplication().getClass());
		assertSame(activity.getApplication(), App.getAppContext());
	}

	@Test
	public void oneBackPressNotifiesUnityOnce() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("[OnBackButtonPressed]", sent("AppContext", "OnAndroidBackButtonPressed").toString());
	}
}
