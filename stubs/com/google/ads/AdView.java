// Stand-in for the ad service's banner view: it shows no ad, takes no room and fetches nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
