// Stand-in for the ad service's banner view, which no registry here serves: an empty ViewGroup
// that takes no room and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Does nothing here, while the library's loadAd fetches an ad over the network and shows it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
