// Play Games services stand-in (see README): Play services' client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public final List<String> apis = new ArrayList<>();
	public final List<String> scopes = new ArrayList<>();
	public ConnectionCallbacks callbacks;
	public OnConnectionFailedListener failedListener;
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Connects at once, only when Games.player is set, and calls the callback or the failure
	 * listener before returning; Play services connects asynchronously and reports later.
	 */
	public void connect() {
		connected = Games.player != null;
		if (connected) {
			callbacks.onConnected(null);
		} else {
			failedListener.onConnectionFailed(new ConnectionResult(new Intent("SIGN_IN")));
		}
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public Builder addApi(String api) {
			client.apis.add(api);
			return this;
		}

		public Builder addScope(String scope) {
			client.scopes.add(scope);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
