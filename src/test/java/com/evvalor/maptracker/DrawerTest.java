/*
 * Checks the three drawers through their layout margins. The left drawer is switched by taps on
 * its handle, and the right drawer by drags that start on Search. A bottom drawer is checked
 * through the translation its switch animation ends on.
 */
package com.evvalor.maptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.evvalor.tools.Utils;
import com.evvalor.views.Drawer;

import org.junit.Test;

public class DrawerTest extends AppTestCase {

	/**
	 * Returns the view's left or right FrameLayout margin; the drawers are expected to sit in
	 * FrameLayouts.
	 */
	private int margin(int id, boolean left) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
		return left ? lp.leftMargin : lp.rightMargin;
	}

	@Test
	public void handleTapsSwitchTheLeftDrawer() {
		View expand = activity.findViewById(R.id.btn_expand);
		// Closed, the left drawer is held off screen by a -270 dp margin. A tap on the handle is
		// expected to move it to -30 dp, and a second tap to move it back.
		assertEquals(-Utils.dp2px(270, activity), margin(R.id.panel_wrapper, true));
		touch(expand, 20, 20);
		assertEquals(-Utils.dp2px(30, activity), margin(R.id.panel_wrapper, true));
		touch(expand, 20, 20);
		assertEquals(-Utils.dp2px(270, activity), margin(R.id.panel_wrapper, true));
	}

	@Test
	public void rightDrawerOpensByDragAndSnapsBackFromAShortOne() {
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		View search = activity.findViewById(R.id.btn_search);
		// A tap on Search while the drawer is closed opens nothing.
		touch(search, w - 10, w - 10);
		assertNull(dialog());
		// A 20 px drag is too short to open the drawer, and the margin is expected at -80 dp
		// afterwards. The full 190 px drag of openRightDrawer is expected to give -20 dp.
		touch(search, w - 10, w - 30);
		assertEquals(-Utils.dp2px(80, activity), margin(R.id.right_drawer_wrapper, false));
		openRightDrawer();
		assertEquals(-Utils.dp2px(20, activity), margin(R.id.right_drawer_wrapper, false));
	}

	@Test
	public void bottomDrawerSlidesByItsMargin() {
		// A detached FrameLayout with 100x100 layout params gives Drawer margins to work on
		// without the activity's layout.
		FrameLayout parent = new FrameLayout(activity);
		View v = new View(activity);
		parent.addView(v, new FrameLayout.LayoutParams(100, 100));
		new Drawer(v, activity, Drawer.TYPE_BOTTOM).doSwitch(1);
		Animation anim = v.getAnimation();
		// The animation is initialised and started at time 0. Asking for its transformation at its
		// duration gives the state it ends on.
		anim.initialize(100, 100, 100, 100);
		anim.setStartTime(0);
		Transformation t = new Transformation();
		anim.getTransformation(anim.getDuration(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// A bottom margin of -20 puts the view 20 pixels lower.
		assertEquals(20, m[Matrix.MTRANS_Y], 0);
	}
}
