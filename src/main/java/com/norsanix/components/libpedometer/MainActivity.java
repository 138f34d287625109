/*
 * Unity host activity that forwards Android back-key presses to Unity and routes the Google Fit
 * consent result to GoogleFitService.
 */
package com.norsanix.components.libpedometer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.internal.support.google.view.AbroadImageView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

		@Override protected void onCreate(Bundle savedInstanceState) {
			// One helper call runs before super.onCreate and the other after it.
			AbroadImageView.sbco(this);
			super.onCreate(savedInstanceState);
			AbroadImageView.jkduv(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {

        // Only ACTION_DOWN is handled, so each press sends one message and the release sends none.
        // The event still reaches super afterwards, so default handling continues.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
					Log.i("Test", "KeyDown");
					UnityPlayer.UnitySendMessage("AppContext", "OnAndroidBackButtonPressed", "OnBackButtonPressed");
					break;
			default:
				break;
            }
        }
        
        return super.dispatchKeyEvent(event);
    }

	// 用于GoogleFit的权限回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are not handled here.
		if (requestCode == GoogleFitService.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
			GoogleFitService.HandleGoogleFitRequestPermissionsResult(requestCode, resultCode, data);
		}
	}
}
