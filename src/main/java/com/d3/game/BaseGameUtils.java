/*
 * Handles a failed Play services connection: when the result carries a resolution it is started
 * for the caller's requestCode, otherwise message appears in a dialog whose OK button only
 * dismisses it.
 */
package com.d3.game;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

	/**
	 * Starts the failure's resolution for a result with requestCode, or shows message.
	 */
	public static void resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String message) {
		if (result.hasResolution()) {
			result.startResolutionForResult(activity, requestCode);
		} else {
			new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).show();
		}
	}
}
