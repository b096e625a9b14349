/*
 * Scroller that scales every startScroll duration by a settable factor, 1 by default.
 */
package com.rensalor.util;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScaleScroller extends Scroller {
	private double durationScale = 1;

	public DurationScaleScroller(Context context, Interpolator basicInterpolator) {
		super(context, basicInterpolator);
	}

	public void setDurationScale(double durationScale) {
		this.durationScale = durationScale;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The product is truncated to int: a scale of 2.5 turns 250 ms into 625 ms, and 1.5 turns
		// 101 ms into 151.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}
}
