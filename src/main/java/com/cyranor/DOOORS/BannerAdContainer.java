/*
 * A FrameLayout that turns its pixel width into dp and scales a 320x50 dp base banner to fill that
 * width with the same aspect ratio. Callers run updateExpandRate once the view has been measured,
 * then read the getters.
 */
package com.cyranor.DOOORS;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

public class BannerAdContainer extends FrameLayout {
	
	/** 基準となる広告サイズ(dp) */
	private static final int BANNER_BASE_WIDTH 	= 320;
	private static final int BANNER_BASE_HEIGHT = 50;
	
	private float dpWidth;
	private float dpHeight;
	private float expandRate;
	/**
	 * Kept so updateExpandRate can reach the display metrics.
	 */
	private Context context;

	public BannerAdContainer(Context context) {
		super(context);
		this.context = context;
	}
	
	public BannerAdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * 親となる広告レイアウトの広告サイズを更新します。
	 */
	public void updateExpandRate() {
		// 端末のdensity取得・設定
		final Resources resources = this.context.getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// Example: a 1080 px wide view at density 3.0 gives 360 dp, a rate of 1.125 and a height
		// of 56.25 dp. Before layout the width is 0, so all three values come out as 0.
		final float density = metrics.density;
		
		//dpサイズ
		this.dpWidth = this.getWidth() / density;
        //拡大率
		this.expandRate = this.dpWidth / BANNER_BASE_WIDTH;
        //dpサイズ
		this.dpHeight = BANNER_BASE_HEIGHT * this.expandRate;
	}
	
	public int getDpWidth() {
		return (int)this.dpWidth;
	}
	
	public int getDpHeight() {
		// The cast truncates toward zero, so 56.25 dp is reported as 56.
		return (int)this.dpHeight;
	}
	
	public float getExpandRate() {
		return this.expandRate;
	}
}
