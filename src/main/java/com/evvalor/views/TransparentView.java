/*
 * A view that takes every touch and makes its own clicks. On ACTION_UP within touch slop of the
 * ACTION_DOWN point, it calls the listener stored by setOnClickListener. Each event is also passed
 * to an optional dispatch listener, such as a Drawer's dispatchSwipe, whether or not it produced a
 * click.
 */
package com.evvalor.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TransparentView extends View {

	private static final int CLICK_THRESHOLD = 10;

	private int clickThreshold = CLICK_THRESHOLD;
	private View.OnClickListener internalOnClickListener = null;

	private float saveClickPointX;
	private float saveClickPointY;

	public TransparentView(Context context) {
		super(context);
		init(context);
	}

	public TransparentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TransparentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

    @TargetApi(21)
    public TransparentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

	private void init(Context context) {
		// Touch slop in pixels scaled for this device; it replaces the default of 10.
		clickThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Stored here and not passed to View, so View's own click handling never calls it.
	 */
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		this.internalOnClickListener = l;
	}

	private volatile boolean blocked = false;

	private View.OnTouchListener dispatchListener = null;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			saveClickPointX = event.getRawX();
			saveClickPointY = event.getRawY();
		}

		// A click needs both axes to move less than the slop between DOWN and UP; the click fires
		// before the event is forwarded.
		if (event.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(saveClickPointX - event.getRawX()) < clickThreshold
				&& Math.abs(saveClickPointY - event.getRawY()) < clickThreshold) {
			if (internalOnClickListener != null) {
				internalOnClickListener.onClick(this);
			}
		}

		if (dispatchListener != null) {
			dispatchListener.onTouch(this, event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Always true, so the view receives the whole gesture after ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	public void setDispatchListener(View.OnTouchListener l) {
		this.dispatchListener = l;
	}
}
