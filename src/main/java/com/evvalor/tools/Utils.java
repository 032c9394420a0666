/*
 * Static helpers for an Android UI: dp-to-pixel conversion, splitting strings and parsing
 * comma-separated integers, resizing a view through its layout params, showing or hiding the soft
 * keyboard, and measuring the screen. getScreenWidth and getScreenHeight share two static fields
 * that calcScreen fills on first use, so later calls return the first measurement without
 * measuring again.
 */
package com.evvalor.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	/**
	 * Converting dp to pixel
	 */
	public static int dp2px(float dp, Context context) {
		// Scales by the display density and rounds to the nearest pixel, e.g. 25 dp at density 2.0
		// gives 50 px.
		float pix = dp * context.getResources().getDisplayMetrics().density;
		return Math.round(pix);
	}

	/**
	 * Splits on the literal separator using indexOf, not a regex, and drops empty pieces, so
	 * "a,,b," split on "," gives [a, b]; null or empty input gives an empty list.
	 */
	public static List<String> split(String s, String separator) {
		ArrayList<String> array = new ArrayList<String>();

		while (s != null && s.length() > 0) {
			int p = s.indexOf(separator);

			String v = p == -1 ? s : s.substring(0, p);
			// Becomes null once no separator is left, which ends the loop after the last piece.
			s = p == -1 ? null : s.substring(p + separator.length());

			if (v.length() > 0) {
				array.add(v);
			}
		}

		return array;
	}

	/**
	 * Parses comma-separated integers, skipping empty pieces and logging and dropping any piece
	 * Integer.valueOf rejects, so "1,x,,3" gives {1, 3}; pieces are not trimmed, so " 2" is
	 * rejected too.
	 */
	public static int[] parseIntArray(String s) {
		ArrayList<Integer> array = new ArrayList<Integer>();

		while (s != null && s.length() > 0) {
			int p = s.indexOf(",");

			String v = p == -1 ? s : s.substring(0, p);
			s = p == -1 ? null : s.substring(p + 1);

			if (v.length() > 0) {
				Integer id = null;
				try {
					id = Integer.valueOf(v);
				} catch (Exception e) {
				}
				// id is still null only when valueOf threw.
				if (id == null) {
					Log.e("+++", "Parse int Array: value is not a number:" + v);
					continue;
				}
				array.add(id);
			}
		}

		int[] ar = new int[array.size()];
		for (int i = 0; i < array.size(); i++) {
			ar[i] = array.get(i);
		}

		return ar;
	}

	/**
	 * Formats as bracketed comma-separated values, e.g. {1, 2, 3} gives "[1,2,3]" and an empty
	 * array gives "[]".
	 */
	public static String arrayToString(int[] arr) {
		String s = "[";

		for (int i = 0; i < arr.length; i++) {
			s += "" + arr[i] + ((i < arr.length - 1) ? "," : "");
		}

		return s + "]";
	}

	/**
	 * Full pixel size of the default display; unlike getScreenWidth and getScreenHeight it is not
	 * cached and no status bar is subtracted.
	 */
	public static Point getScreenSize(Context c) {
		WindowManager mgr = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		mgr.getDefaultDisplay().getMetrics(metrics);

		Point point = new Point();
		point.x = metrics.widthPixels;
		point.y = metrics.heightPixels;

		return point;
	}

	/**
	 * A value of -1 leaves that dimension unchanged; since MATCH_PARENT is also -1, passing it
	 * changes nothing.
	 */
	public static void setSize(View v, int w, int h) {
		if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
					.getLayoutParams();

			if (w != -1) {
				lp.width = w;
			}
			if (h != -1) {
				lp.height = h;
			}
			v.setLayoutParams(lp);
		} else if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
					.getLayoutParams();

			if (w != -1) {
				lp.width = w;
			}
			if (h != -1) {
				lp.height = h;
			}
			v.setLayoutParams(lp);
		} else if (v.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v
					.getLayoutParams();

			if (w != -1) {
				lp.width = w;
			}
			if (h != -1) {
				lp.height = h;
			}
			v.setLayoutParams(lp);
		}
		else if (v.getLayoutParams() instanceof ViewGroup.LayoutParams) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();

			if (w != -1) {
				lp.width = w;
			}
			if (h != -1) {
				lp.height = h;
			}
			v.setLayoutParams(lp);
		} else {
			Log.e("+++",
					"setYLP: no LayoutParams for such layout yet: "
							+ v.getParent().getClass().getName());
		}
	}

	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showKeyboard(Context context, View keyboardItem) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(keyboardItem, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Cache shared by every caller; 0 means not measured yet, so a failed or zero measurement is
	 * retried on the next call.
	 */
	static int mSavedScreenWidth = 0;
	static int mSavedScreenHeight = 0;

	/**
	 * Width is the visible frame of the activity's decor view; height is that frame minus the
	 * status bar, whose size comes from the platform dimen resource or falls back to 25 dp. E.g. a
	 * frame 1080 wide and 1920 high with a 63 px status bar gives 1080 x 1857.
	 */
	private static void calcScreen(Activity context) {
		int stbar = 0;
		try {
			int resourceId = context.getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceId > 0) {
				stbar = context.getResources().getDimensionPixelSize(resourceId);
			}
			if (stbar == 0) {
				stbar = dp2px(25.0f, context);
			}
			Rect rectangle = new Rect();
			Window window = context.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(
					rectangle);
			mSavedScreenWidth = rectangle.right - rectangle.left;
			mSavedScreenHeight = rectangle.bottom - rectangle.top - stbar;
		} catch (Exception e) {
			Log.e("+++", "Exception calc screen size");
		}
	}

	public static int getScreenWidth(Activity context) {
		if (mSavedScreenWidth == 0) {
			calcScreen(context);
		}
		return mSavedScreenWidth;
	}

	public static int getScreenHeight(Activity context) {
		if (mSavedScreenHeight == 0) {
			calcScreen(context);
		}
		return mSavedScreenHeight;
	}

	/**
	 * Measures on every call and subtracts no status bar height.
	 */
	public int getScreenHeightNow(Activity context) {
		int result = 0;
		try {
			Rect rectangle = new Rect();
			Window window = context.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(
					rectangle);
			result = rectangle.bottom - rectangle.top;
		} catch (Exception e) {
			Log.e("+++", "Exception calc screen size");
		}
		return result;
	}

	/**
	 * Gives 0 when the platform resource is not found; unlike calcScreen it has no 25 dp fallback.
	 */
	public int getStatusBarHeight(Activity context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

}
