// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common), written for
// this project from the app's calls: not the real library.
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	private ConnectionResult() {
	}
}
