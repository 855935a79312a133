// Play Games services stand-in (see README): Play services' result callback.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
	void onResult(R result);
}
