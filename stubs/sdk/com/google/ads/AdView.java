// Stand-in for the legacy mobile ads SDK's banner view, which no registry serves: an empty view that
// loads and shows no ads and uses no network.
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
