// Stand-in for the ad network SDK's constants: only the error codes the game's listeners switch on.
package com.socdm.d.adgeneration;

public class ADGConsts {
	public enum ADGErrorCode { EXCEED_LIMIT, NEED_CONNECTION, NO_AD }
}
