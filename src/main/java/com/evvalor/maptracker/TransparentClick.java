/*
 * Touch listener that never consumes events, returning false so touches pass on; it keeps the
 * given parent view.
 */
package com.evvalor.maptracker;

import android.view.MotionEvent;
import android.view.View;

class TransparentClick implements View.OnTouchListener
{

	private final View mParentView;

	public TransparentClick(final View parent)
	{
		mParentView = parent;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		return false;
	}
}
