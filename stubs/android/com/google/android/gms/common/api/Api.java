// Stand-in for Google Play services' Api (com.google.android.gms.common.api), written for this
// project from the app's calls: not the real library. Only names a service for GoogleApiClient.
package com.google.android.gms.common.api;

public final class Api {

	private final String name;

	public Api(String name) {
		this.name = name;
	}
}
