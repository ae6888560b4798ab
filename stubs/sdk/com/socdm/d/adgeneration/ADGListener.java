// Stand-in for the ad network SDK's listener type, which the game's AdListener classes extend.
package com.socdm.d.adgeneration;

public abstract class ADGListener {
	public abstract void onReceiveAd();

	public abstract void onFailedToReceiveAd(ADGConsts.ADGErrorCode code);

	public void onOpenUrl() {
	}

	public void onClickAd() {
	}
}
