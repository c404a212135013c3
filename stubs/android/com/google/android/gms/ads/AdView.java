// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), written for this project from
// the app's calls: not the real library. A plain empty view: no ad is fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void loadAd() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
