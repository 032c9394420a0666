/*
 * Slides a view in from one screen edge by changing that edge's layout margin as the finger drags.
 * On release it snaps to the nearest of a set of stable margins with a TranslateAnimation, then
 * reports the state change to a listener. Touches arrive through the view's own touch listener, or
 * through dispatchSwipe from another view. handleTouch turns raw coordinates into a distance from
 * the drawer's edge, and setPos writes the margin. transition and drawerState hold the current
 * margin and the settled state between gestures.
 */
package com.evvalor.views;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evvalor.tools.Utils;

public class Drawer {

	public static final int TYPE_TOP = 0;
	public static final int TYPE_LEFT = 1;
	public static final int TYPE_RIGHT = 2;
	public static final int TYPE_BOTTOM = 3;

	private int type = TYPE_TOP;
	/**
	 * Index into stableStates of the last settled position; -1 until the first snap.
	 */
	private int drawerState = -1;
	private View movingView;
	/**
	 * Margin in pixels the drawer last settled at or was released at; each drag starts from it.
	 */
	private float transition = 0;
	/**
	 * Number of MOVE events in the current gesture; zero at release means a click.
	 */
	private int moves = 0;
	private Animation anim = null;
	private OnChangeListener listener = null;
	/**
	 * Upper bound on the margin a drag can reach, enforced by limit.
	 */
	private int posLimit = 1000;

	private final int screenWidth, screenHeight;
	/**
	 * Margins to snap to; the default is {-200, -20}.
	 */
	private int[] stableStates;

	/**
	 * Returns false, so a view that forwards its touches here still sees them as unhandled.
	 */
	public View.OnTouchListener dispatchSwipe = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			handleTouch(event);
			return false;
		}

	};

	public Drawer(View aView, Activity activity, int aType) {
		type = aType;
		movingView = aView;

		// Screen size is read once here and used to mirror coordinates for RIGHT and BOTTOM
		// drawers.
		screenWidth = Utils.getScreenWidth(activity);
		screenHeight = Utils.getScreenHeight(activity);

		stableStates = new int[] {-200, -20 };
		this.movingView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return handleTouch(event);
			}
		});
	}

	/**
	 * Finger position and margin at ACTION_DOWN; each drag position is computed as an offset from
	 * these.
	 */
	private float startFingerPos = 0;
	private float startViewPos = 0;

	private boolean handleTouch(MotionEvent event) {
		final int act = event.getAction();

		if (act == MotionEvent.ACTION_DOWN) {
			moves = 0;

			switch (type) {
			case TYPE_TOP:
				startFingerPos = event.getRawY();
				break;
			case TYPE_LEFT:
				startFingerPos = event.getRawX();
				break;
			// For RIGHT and BOTTOM the distance is measured from the far edge, so moving toward
			// the screen centre grows the value as it does for TOP and LEFT, e.g. raw x 1000 on a
			// 1080-wide screen gives 80.
			case TYPE_RIGHT:
				startFingerPos = screenWidth - event.getRawX();
				break;
			case TYPE_BOTTOM:
				startFingerPos = screenHeight - event.getRawY();
				break;
			}
			startViewPos = transition;
		}
		if (act == MotionEvent.ACTION_MOVE) {
			moves++;

			float fingerPos = 0;
			switch (type) {
			case TYPE_TOP:
				fingerPos = event.getRawY();
				break;
			case TYPE_LEFT:
				fingerPos = event.getRawX();
				break;
			case TYPE_RIGHT:
				fingerPos = screenWidth - event.getRawX();
				break;
			case TYPE_BOTTOM:
				fingerPos = screenHeight - event.getRawY();
				break;
			}
			fingerPos = limit(fingerPos);
			// Margin is the start margin plus the finger travel, e.g. start margin -200, start
			// finger 50, finger now 170 gives -80.
			setPos((int) (startViewPos + (fingerPos - startFingerPos)));
		}
		if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
			float fingerPos = 0;
			switch (type) {
			case TYPE_TOP:
				fingerPos = event.getRawY();
				break;
			case TYPE_LEFT:
				fingerPos = event.getRawX();
				break;
			case TYPE_RIGHT:
				fingerPos = screenWidth - event.getRawX();
				break;
			case TYPE_BOTTOM:
				fingerPos = screenHeight - event.getRawY();
				break;
			}
			fingerPos = limit(fingerPos);
			setPos((int) (startViewPos + (fingerPos - startFingerPos)));

			transition = (startViewPos + (fingerPos - startFingerPos));

			// A gesture with no MOVE events counts as a click, unless cancelled: the listener's
			// onClick gets the current state and the view does not snap.
			if (moves != 0) {
				float targetPos = 0;
				int futureState = -1;
				int minDiff = Integer.MAX_VALUE;

				// Picks the nearest stable margin, keeping the earlier index on a tie, e.g. -80
				// against {-200, -20} has distances 120 and 60, so it picks index 1 and target
				// -20. With an empty array it animates to 0 and reports state -1.
				for (int c = 0; c < stableStates.length; c++) {
					final int diff = (int) Math.abs(transition
							- stableStates[c]);
					if (diff < minDiff) {
						minDiff = diff;
						futureState = c;
						targetPos = stableStates[c];
					}
				}

				final int intention = futureState;
				// onChange fires only after the animation ends, even when the state index is
				// unchanged, and drawerState is updated after the call so the listener still sees
				// the old value.
				moveDrawer(transition, targetPos, new Runnable() {
					@Override
					public void run() {
						final int prev_state = drawerState;
						if (listener != null) {
							listener.onChange(prev_state, intention);
						}
						drawerState = intention;
					}
				});
			} else {
				if (listener != null && act == MotionEvent.ACTION_UP) {
					listener.onClick(drawerState);
				}
			}
		}
		return true;
	}
	
	/**
	 * Caps the finger position so the resulting margin, startViewPos plus the travel, never goes
	 * above posLimit; there is no lower bound.
	 */
	private float limit(float fingerPos) {
		return fingerPos > posLimit - startViewPos + startFingerPos ? posLimit
				- startViewPos + startFingerPos : fingerPos;
	}

	private static final int ANIM_TIME = 200;

	/**
	 * The margin is reset to 0 first because TranslateAnimation offsets the view from its laid-out
	 * position, so it can animate from the absolute "from" to "to". At the end the posted runnable
	 * clears the animation and sets the real margin to "to".
	 */
	private void moveDrawer(float from, final float to, final Runnable listener) {
		setPos(0);

		switch (type) {
		case TYPE_TOP:
			anim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, from,
					Animation.ABSOLUTE, to);
			break;

		case TYPE_LEFT:
			anim = new TranslateAnimation(Animation.ABSOLUTE, from,
					Animation.ABSOLUTE, to, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f);
			break;
		case TYPE_RIGHT:
			// Negated because a right margin shifts the view left.
			anim = new TranslateAnimation(Animation.ABSOLUTE, -from,
					Animation.ABSOLUTE, -to, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f);
			break;
		case TYPE_BOTTOM:
			// Negated like RIGHT: a bottom margin pushes the view up.
			anim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -from,
					Animation.ABSOLUTE, -to);

		}
		anim.setDuration(ANIM_TIME);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				movingView.post(new Runnable() {
					@Override
					public void run() {
						movingView.clearAnimation();
						transition = to;
						setPos((int) to);
						if (listener != null) {
							listener.run();
						}
					}
				});
			}
		});

		movingView.startAnimation(anim);
	}

	/**
	 * Writes the margin only on the drawer's own edge, and only when the parent is a LinearLayout,
	 * RelativeLayout or FrameLayout; under any other parent nothing changes.
	 */
	private void setPos(int margin) {
		if (movingView.getParent() instanceof LinearLayout) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) movingView
					.getLayoutParams();
			switch (type) {
			case TYPE_TOP:
				lp.topMargin = margin;
				break;
			case TYPE_LEFT:
				lp.leftMargin = margin;
				break;
			case TYPE_RIGHT:
				lp.rightMargin = margin;
				break;
			case TYPE_BOTTOM:
				lp.bottomMargin = margin;
				break;
			}
			movingView.setLayoutParams(lp);
		}
		if (movingView.getParent() instanceof RelativeLayout) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movingView
					.getLayoutParams();
			switch (type) {
			case TYPE_TOP:
				lp.topMargin = margin;
				break;
			case TYPE_LEFT:
				lp.leftMargin = margin;
				break;
			case TYPE_RIGHT:
				lp.rightMargin = margin;
				break;
			case TYPE_BOTTOM:
				lp.bottomMargin = margin;
				break;
			}
			movingView.setLayoutParams(lp);
		}

		if (movingView.getParent() instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) movingView
					.getLayoutParams();
			switch (type) {
			case TYPE_TOP:
				lp.topMargin = margin;
				break;
			case TYPE_LEFT:
				lp.leftMargin = margin;
				break;
			case TYPE_RIGHT:
				lp.rightMargin = margin;
				break;
			case TYPE_BOTTOM:
				lp.bottomMargin = margin;
				break;
			}
			movingView.setLayoutParams(lp);
		}
	}

	public void setSize(int w, int h) {
		Utils.setSize(movingView, w, h);
	}

	public void setOnChangeListener(OnChangeListener l) {
		this.listener = l;
	}

	/**
	 * Animates from the current margin to stableStates[st] and does nothing if already in that
	 * state; st must be a valid index.
	 */
	public void doSwitch(final int st) {
		if (drawerState != st) {
			final float targetPos = stableStates[st];
			moveDrawer(transition, targetPos, new Runnable() {
				@Override
				public void run() {
					final int prev_state = drawerState;
					if (listener != null) {
						listener.onChange(prev_state, st);
					}
					drawerState = st;
				}
			});
		}
	}

	public int getState() {
		return drawerState;
	}

	public void setType(int t) {
		this.type = t;
	}

	/**
	 * Replaces the array as given; drawerState keeps its old index, which now refers to the new
	 * array.
	 */
	public void setStableStates(int[] states) {
		this.stableStates = states;
	}

	public interface OnChangeListener {
		public void onClick(int state);

		public void onChange(int prevState, int newState);
	}

	/**
	 * Largest margin a drag can reach; the default is 1000.
	 */
	public void setLimit(int l) {
		this.posLimit = l;
	}
}
