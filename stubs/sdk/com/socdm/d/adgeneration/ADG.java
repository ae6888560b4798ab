// Stand-in for the ad network SDK's banner view, which no registry serves: a plain empty view with
// the members the game calls. It loads and shows no ads and uses no network.
package com.socdm.d.adgeneration;

import android.content.Context;
import android.widget.FrameLayout;

public class ADG extends FrameLayout {
	public enum AdFrameSize { SP }

	public ADG(Context context) {
		super(context);
	}

	public void setLocationId(String locationId) {
	}

	public void setAdFrameSize(AdFrameSize size) {
	}

	public void setAdListener(ADGListener listener) {
	}

	public void setReloadWithVisibilityChanged(boolean reload) {
	}

	public void setFillerRetry(boolean retry) {
	}

	public void start() {
	}

	public void pause() {
	}
}
