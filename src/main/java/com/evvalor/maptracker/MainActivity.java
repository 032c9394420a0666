/*
 * Runs the map screen. It builds an osmdroid map from a saved tile-source choice and sets up two
 * slide-out drawers of buttons and a record toggle. It adds two overlays: one draws the current
 * track as a line, and one holds icon markers. Location updates go to the listener set on
 * App.myLocation, which logs track points while recording, recenters the map when following, and
 * redraws the own-location marker. TracksData.pathId is shared state that selects the path that
 * loadPath shows and the edit dialog changes. initMarkers must run before any location callback,
 * because the listener reads markersOverlay.
 */
package com.evvalor.maptracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvalor.dialogs.EditDialog;
import com.evvalor.dialogs.InputTextDialog;
import com.evvalor.dialogs.MenuDialog;
import com.evvalor.network.ResultCallback;
import com.evvalor.tools.MyLocation;
import com.evvalor.tools.MySparseArray;
import com.evvalor.tools.Prefs;
import com.evvalor.tools.Utils;
import com.evvalor.views.Drawer;
import com.evvalor.views.TransparentView;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

public class MainActivity extends Activity {

	/**
	 * Size in dp; the right drawer's first stable state shows 40% of it, which is 20dp.
	 */
	private static final float HANDLE_SIZE = 50;
	/**
	 * Smallest move, in meters, that logs a new track point.
	 */
	protected static final double TRACKING_STEP = 2.0000000233721948e-07;
	/**
	 * Values for MarkerOverlayItem.id; the location listener finds and replaces the own-location
	 * marker by MARKER_ME.
	 */
	private static final int MARKER_SEARCH = 1;
	private static final int MARKER_ME = 0;
	private static final int INITAL_ZOOM = 16;
	/**
	 * Prefs key for the index of the tile source picked in the map dialog; onCreate falls back to
	 * index 0 when the key is absent.
	 */
	private static final String PREF_DEFAULT_MAP = "defaultMap";
	/**
	 * The start point: initMap always centers on it, whatever the current fix is.
	 */
	private Location PITER = MyLocation.valueOf(59.9174461364746094, 30.325057983398438);
	/**
	 * Shared by the map view and the markers overlay.
	 */
	private ResourceProxy resourceProxy = null;

	/**
	 * Track line overlay; initPath replaces it with an empty one each time it runs.
	 */
	private PathOverlay pathOverlay = null;
	private MapView mapView;
	private IMapController mapController;
	/**
	 * Most recent own-location marker; non-GPS callbacks remove it from the overlay.
	 */
	private MarkerOverlayItem marker;
	private Drawable markerDrawableMe, markerDrawableSearch;
	/**
	 * Holds both the own-location marker and every search marker.
	 */
	private ItemizedIconOverlay<MarkerOverlayItem> markersOverlay;
	private MySparseArray<MarkerOverlayItem> markers;
	private LinearLayout panelWrapper, rightPanelWrapper;
	private Drawer panel, rightPanel;
	/**
	 * True from a touch down to a touch up on the map; while it is true, location updates leave
	 * the center alone.
	 */
	private boolean mapDragging = false;
	/**
	 * Toggled by the follow button; when on, each location update outside a drag recenters the
	 * map.
	 */
	private boolean flagFollow = true;
	private RotateAnimation rotate;
	private ImageView spinner;
	private TextView meters;
	private MyMapSource myMapSource;
	private TextView labelTrackName;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Button editBtn = (Button) findViewById(R.id.edit);
		editBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each left-drawer button first returns the drawer to state 0, then opens its
				// dialog.
				panel.doSwitch(0);
				showEditDlg();
			}
		});

		Button listBtn = (Button) findViewById(R.id.list);
		listBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				panel.doSwitch(0);
				showListDlg();
			}
		});

		Button map = (Button) findViewById(R.id.map);
		map.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				myMapSource.chooseDialog(MainActivity.this, new ResultCallback<Integer>() {

					public void onResult(int code, Integer data) {
						// The index is saved before the tile source is swapped, so the next
						// onCreate starts on the same source.
						Prefs.addIntProperty(PREF_DEFAULT_MAP, data);
						ITileSource tileSource = myMapSource.getTileSource(data);
						mapView.setTileSource(tileSource);
					}
				});
				panel.doSwitch(0);
			}
		});

		Button btnSync = (Button) findViewById(R.id.btn_sync);
		btnSync.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				TracksAPI.showSyncDialog(MainActivity.this);
			}
		});

		labelTrackName = (TextView) findViewById(R.id.track_name);

		// Spins the image around its own center. At 2000 ms per turn, 10000 repeats last about 5.5
		// hours.
		rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(2000);
		rotate.setRepeatCount(10000);
		rotate.setInterpolator(new LinearInterpolator());

		spinner = (ImageView) findViewById(R.id.main_spinner);
		meters = (TextView) findViewById(R.id.main_meters);

		FrameLayout mainBtn = (FrameLayout) findViewById(R.id.bt_main);
		mainBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// TracksData.recording decides which way the tap toggles: starting resets the
				// shown distance to "0" and spins the image, and stopping hides it.
				if (TracksData.recording == false) {
					spinner.startAnimation(rotate);
					spinner.setVisibility(View.VISIBLE);
					meters.setText("0");
					TracksData.startRecording(MainActivity.this);
				} else {
					spinner.clearAnimation();
					spinner.setVisibility(View.GONE);
					TracksData.stopRecording(MainActivity.this);
				}
			}
		});

		// left panel
		panelWrapper = (LinearLayout) findViewById(R.id.panel_wrapper);
		panel = new Drawer(panelWrapper, this, Drawer.TYPE_LEFT);
		int panelW = Utils.dp2px(320, this);
		int inital = Utils.dp2px(30, this);
		// For the 320dp panel, state 0 is -320+50 = -270dp and state 1 is -30dp, both converted to
		// px; the limit is -30+16 = -14dp.
		panel.setStableStates(new int[] {
				-panelW + Utils.dp2px(50, this),
				-inital
		});
		panel.setLimit(-inital + Utils.dp2px(16, this));
		panel.doSwitch(0);
		panel.setOnChangeListener(new Drawer.OnChangeListener() {

			public void onClick(int current_state) {
			}

			public void onChange(int prev_state, int new_state) {
			}
		});

		// expand/collapse button
		TransparentView expand = (TransparentView) findViewById(R.id.btn_expand);
		// Touches on this button are also fed to the drawer's swipe handler, so the panel can be
		// dragged from it; a tap flips between states 0 and 1.
		expand.setDispatchListener(panel.dispatchSwipe);
		expand.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				panel.doSwitch(panel.getState() == 0 ? 1 : 0);
			}
		});

		// right panel
		rightPanelWrapper = (LinearLayout) findViewById(R.id.right_drawer_wrapper);
		rightPanel = new Drawer(rightPanelWrapper, this, Drawer.TYPE_RIGHT);
		int rightPanelW = Utils.dp2px(100, this);
		int rightInital = Utils.dp2px(-20, this);
		// State 0 is -100+20 = -80dp and state 1 is -20dp; the limit equals state 1.
		rightPanel.setStableStates(new int[] {
				-rightPanelW + Utils.dp2px(HANDLE_SIZE * 0.4f, this),
				rightInital
		});
		rightPanel.setLimit(rightInital);
		rightPanel.doSwitch(0);
		rightPanel.setOnChangeListener(new Drawer.OnChangeListener() {

			public void onClick(int current_state) {
			}

			public void onChange(int prev_state, int new_state) {
			}
		});

		// Search btn
		TransparentView searchBtn = (TransparentView) findViewById(R.id.btn_search);
		searchBtn.setDispatchListener(rightPanel.dispatchSwipe);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The action runs only when the drawer is in state 1; in either case the tap then
				// switches the drawer back to state 0.
				if (rightPanel.getState() == 1) {
					showSearch();
				}
				rightPanel.doSwitch(0);
			}
		});

		// Home btn
		TransparentView homeBtn = (TransparentView) findViewById(R.id.btn_home);
		homeBtn.setDispatchListener(rightPanel.dispatchSwipe);
		homeBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (rightPanel.getState() == 1) {
					panHome();
				}
				rightPanel.doSwitch(0);
			}
		});

		// Follow btn
		TransparentView followBtn = (TransparentView) findViewById(R.id.btn_follow);
		followBtn.setDispatchListener(rightPanel.dispatchSwipe);
		followBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (rightPanel.getState() == 1) {
					switchFollow();
				}
				rightPanel.doSwitch(0);
			}
		});

		// init map
		resourceProxy = new ResourceProxyImpl(this);

		// initialize map tiles source
		int mapIndex;
		// With no saved choice, index 0 is used.
		if (Prefs.containsKey(PREF_DEFAULT_MAP)) {
			mapIndex = Prefs.getIntProperty(PREF_DEFAULT_MAP);
		} else {
			mapIndex = 0;
		}
		myMapSource = new MyMapSource(getApplicationContext());
		ITileSource tileSource = myMapSource.getTileSource(mapIndex);
		final MapTileProviderBasic tileProvider = new MapTileProviderBasic(this, tileSource);
		mapView = new BoundedMapView(this, 256, resourceProxy, tileProvider);
		mapView.setTileSource(tileSource);
		mapView.setUseDataConnection(true);
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(false);
		mapView.setMultiTouchControls(true);

		LinearLayout holder = (LinearLayout) findViewById(R.id.map_holder);
		holder.addView(mapView);
		mapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mapController = mapView.getController();

		mapView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// Returns false so that the map still gets every event for panning and zooming; only the
		// drag flag is updated here.
		mapView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					mapDragging = true;
				if (event.getAction() == MotionEvent.ACTION_UP)
					mapDragging = false;
				return false;
			}
		});

		// markers marker overlays
		markers = new MySparseArray<MarkerOverlayItem>();
		markerDrawableMe = getResources().getDrawable(R.drawable.marker_default);
		markerDrawableSearch = getResources().getDrawable(R.drawable.marker_green);

		// add current location marker
		App.myLocation.setListener(new MyLocation.ExternalLocationListener() {

			public void OnLocationChanged(Location point, int status) {
				// Only a GPS fix logs a track point (while recording) or redraws the own-location
				// marker. Every other callback removes the current marker.
				if (point != null && TracksData.recording && status == MyLocation.SOURCE_GPS) {
					TracksData.logTrackPoint(MainActivity.this, point);
				} else {
					// remove old marker
					if (markersOverlay.size() > 0) {
						markersOverlay.removeItem(marker);
					}
				}

				// A fix recenters only if following is on and no finger is on the map.
				if (point != null && mapDragging == false) {
					if (flagFollow) {
						// Degrees are scaled to integer millionths for the int GeoPoint
						// constructor; for example, 59.5 becomes 59500000, and the cast drops any
						// further digits.
						int lat = (int) (point.getLatitude() * 1e6);
						int lng = (int) (point.getLongitude() * 1e6);

						GeoPoint gpt = new GeoPoint(lat, lng);
						mapController.setCenter(gpt);
						mapView.invalidate();
					}
				}

				if (point != null && status == MyLocation.SOURCE_GPS) {

					// remove if already exists
					for (int m = 0; m < markersOverlay.size(); m++) {
						MarkerOverlayItem mark = markersOverlay.getItem(m);
						if (mark.id == MARKER_ME) {
							markersOverlay.removeItem(mark);
							break;
						}
					}

					int lat = (int) (point.getLatitude() * 1e6);
					int lng = (int) (point.getLongitude() * 1e6);

					GeoPoint gpt = new GeoPoint(lat, lng);

					marker = new MarkerOverlayItem("Title", "dscr", gpt, MARKER_ME);

					marker.setMarker(markerDrawableMe);
					markersOverlay.addItem(marker);
					mapView.invalidate();
				}
			}
		});

		// initMarkers runs after initPath, so markers are added above the track line in the
		// overlay list.
		initMap();
		initPath();
		initMarkers();
	}

	private void switchFollow() {
		flagFollow = !flagFollow;
		Toast.makeText(this, "Follow is " + (flagFollow ? "On" : "Off"), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses the last location App.myLocation holds; it recenters without changing the zoom and
	 * shows a toast when there is none.
	 */
	private void panHome() {
		Location point = App.myLocation.getMyLocation();
		if (point == null) {
			Toast.makeText(this, "My Location is not found", Toast.LENGTH_LONG).show();
		} else {
			int lat = (int) (point.getLatitude() * 1e6);
			int lng = (int) (point.getLongitude() * 1e6);

			GeoPoint gpt = new GeoPoint(lat, lng);
			mapController.setCenter(gpt);
			mapView.invalidate();
		}
	}

	/**
	 * Reads every stored path, tidies them and lists them. Choosing an entry calls loadPath with
	 * the path's id.
	 */
	private void showListDlg() {

		List<PathModel> pathList = PathModel.getAll();
		if (pathList == null || pathList.size() == 0) {
			Toast.makeText(this, "no paths", Toast.LENGTH_LONG).show();
		} else {
			MenuDialog dlg = new MenuDialog(MainActivity.this);
			dlg.setTitle(getResources().getString(R.string.title_paths));
			for (PathModel pth : pathList) {
				// A zero length triggers a recount. If the path then has no points, it is deleted
				// from storage and left out of the list.
				if (pth.len == 0) {
					// recalc lenght
					TracksData.recountLength(pth);
					if (pth.count == 0) {
						PathModel.del(pth);
						continue;
					}
				}
				
				// Names starting with "Path " are cleared and stored, so they show as "noname".
				if (pth.name != null && pth.name.length() >= 5 && pth.name.substring(0, 5).equals("Path ")) {
					Log.e("+++","Name fixed");
					pth.name = null;
					PathModel.store(pth);
				}
				
				if (pth.name != null && pth.name.equals("")) {
					// fix empty names
					pth.name = null;
					PathModel.store(pth);
				}
								
				// The label is the name plus the rounded length; for example, len 1234.6 with no
				// name gives "noname 1235 m". The item id is the path id.
				dlg.addItem(new MenuDialog.MenuDialogItem(pth.id, R.drawable.marker_small, (pth.name == null ? "noname" : pth.name) + " " + Math.round(pth.len) + " m"));
			}
			dlg.setListener(new MenuDialog.MenuDialogListener() {

				public void onClick(MenuDialog.MenuDialogItem item) {
					loadPath(item.id);
				}
			});
			dlg.show();
		}
	}

	/**
	 * Acts on the path chosen by TracksData.pathId. It returns silently when that id is 0 or the
	 * path is no longer stored.
	 */
	public void showEditDlg() {
		if (TracksData.pathId == 0) {
			return;
		}
		final PathModel path = PathModel.get(TracksData.pathId);
		if (path == null) {
			return;
		}
		final EditDialog dlg = new EditDialog(this);
		dlg.setTitle(getResources().getString(R.string.title_edit));
		dlg.setData(path);
		dlg.setListener(new EditDialog.EditDialogListener() {

			public void onClick(int res) {
				// Result 1 stores the path object the dialog was given, 3 deletes its points and
				// then the path and clears the track line, and 4 exports it; any other result does
				// nothing.
				if (res == 1) {
					PathModel.store(path);
				}

				if (res == 3) {
					PointModel.delByPath(TracksData.pathId);
					PathModel.del(path);
					initPath();
				}

				if (res == 4) {
					TracksData.exportPath(MainActivity.this, TracksData.pathId);
				}
			}
		});
		dlg.show();
	}

	/**
	 * Result code 0 from the input dialog runs a geocoding search behind a progress dialog; any
	 * other code closes the input dialog. The input dialog stays open until a search result is
	 * picked.
	 */
	private void showSearch() {
		final InputTextDialog dlg = new InputTextDialog(this);
		dlg.setTitle(getResources().getString(R.string.title_address));
		dlg.setListener(new InputTextDialog.InputTextDialogListener() {
			public void onClick(int success, String res) {
				if (success != 0) {
					dlg.dismiss();
					return;
				}
				final ProgressDialog progress = new ProgressDialog(MainActivity.this);
				progress.setMessage(getString(R.string.wait));
				progress.show();

				UserApi.geoSearch(MainActivity.this, res, new ResultCallback<List<PointModel>>() {

					public void onResult(int code, final List<PointModel> data) {
						progress.dismiss();

						if (data == null || code != 0 || data.size() == 0) {
							Toast.makeText(MainActivity.this, R.string.alert_address_notfound, Toast.LENGTH_LONG).show();
							Log.i("+++", "no points found");
							return;
						}

						MenuDialog menuDlg = new MenuDialog(MainActivity.this);
						menuDlg.setTitle(getResources().getString(R.string.title_city));
						// Item ids are list positions 0..n-1, which the click handler maps back
						// with data.get.
						int i = 0;
						for (PointModel it : data) {
							menuDlg.addItem(new MenuDialog.MenuDialogItem(i, R.drawable.marker_small, it.name));
							i++;
						}

						menuDlg.setListener(new MenuDialog.MenuDialogListener() {

							public void onClick(MenuDialog.MenuDialogItem item) {
								addPointMarker(data.get((int) item.id), true);
								dlg.dismiss();
							}
						});
						menuDlg.show();
					}
				});
			}
		});
		dlg.show();
	}

	private void addPointMarker(PointModel point, boolean panTo) {
		GeoPoint gpt = new GeoPoint(point.latitude, point.longitude);

		// Search markers accumulate; nothing removes earlier ones. The marker field keeps the
		// own-location marker.
		MarkerOverlayItem searchMarker = new MarkerOverlayItem(point.name, point.name, gpt, MARKER_SEARCH);

		searchMarker.setMarker(markerDrawableSearch);
		markersOverlay.addItem(searchMarker);

		if (panTo) {
			mapController.setCenter(gpt);
		}
		mapView.invalidate();
	}

	private void initMap() {
		mapController.setZoom(INITAL_ZOOM);
		mapController.setCenter(new GeoPoint(PITER.getLatitude(), PITER.getLongitude()));
	}

	/**
	 * Removes the old track overlay and appends a fresh empty one to the end of the overlay list.
	 * When this runs after initMarkers, the new line is drawn above the markers.
	 */
	public void initPath() {
		if (pathOverlay != null) {
			mapView.getOverlays().remove(pathOverlay);
			pathOverlay = null;
		}
		pathOverlay = new PathOverlay(getApplicationContext(), mapView, 0xff0000FF);
		mapView.getOverlays().add(mapView.getOverlays().size(), pathOverlay);

	}

	/**
	 * Sets the shared pathId so that later edits act on this path, rebuilds the track line from
	 * the stored points, and centers the map on the first point if there is one.
	 */
	private void loadPath(long id) {
		TracksData.pathId = id;

		PathModel path = PathModel.get(id);
		List<PointModel> l = PointModel.getByPathId(id);

		labelTrackName.setText(path.name);

		initPath();
		for (PointModel m : l) {
			PointItem point = new PointItem();
			point.coordLat = m.latitude;
			point.coordLon = m.longitude;
			pathOverlay.addPoint(point);
		}

		if (l != null && l.size() > 0) {
			PointModel first = l.get(0);
			int lat = (int) (first.latitude * 1e6);
			int lng = (int) (first.longitude * 1e6);
			GeoPoint gpt = new GeoPoint(lat, lng);
			mapController.setCenter(gpt);
		}

		mapView.invalidate();
		Toast.makeText(this, "Loaded " + path.count + " Points, " + path.len + " meters", Toast.LENGTH_LONG).show();
		// Under 1000 m the length is shown in whole meters, and otherwise in km with one decimal;
		// for example, 850.4 gives "850m" and 1234 gives "1.2km".
		String s = path.len < 1000 ? (int) path.len + "m" : String.format("%.1fkm", path.len / 1000);
		meters.setText(s);
	}

	/**
	 * Appends one point to the current track overlay and redraws it; initPath must have run first,
	 * because the overlay is used without a null check.
	 */
	public void addTrackPointOnMap(Location point) {
		PointItem item = new PointItem();
		item.coordLat = point.getLatitude();
		item.coordLon = point.getLongitude();
		pathOverlay.addPoint(item);
		mapView.invalidate();
	}

	/**
	 * Replaces the marker overlay with an empty one that uses markerDrawableMe as its default
	 * icon. Both gesture callbacks return true, so taps and long presses on markers are consumed
	 * and do nothing.
	 */
	private void initMarkers() {
		if (markersOverlay != null) {
			mapView.getOverlays().remove(markersOverlay);
			markersOverlay = null;
		}

		markersOverlay = new ItemizedIconOverlay<MarkerOverlayItem>(new ArrayList<MarkerOverlayItem>(), markerDrawableMe, new ItemizedIconOverlay.OnItemGestureListener<MarkerOverlayItem>() {
			@Override
			public boolean onItemSingleTapUp(final int index, final MarkerOverlayItem m) {
				return true;
			}

			@Override
			public boolean onItemLongPress(final int index, final MarkerOverlayItem m) {
				return true;
			}
		}, resourceProxy);

		mapView.getOverlays().add(mapView.getOverlays().size(), markersOverlay);
	}

	@Override
	protected void onStart() {
		// Opens the location source here; the source is closed only in onDestroy, so it stays open
		// between onStop and onDestroy.
		App.myLocation.open();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The listener is cleared before the source is closed, so later callbacks do not reach
		// this activity's views.
		App.myLocation.setListener(null);
		App.myLocation.close();
		super.onDestroy();
	}

	/**
	 * Uses the same meter and kilometer format as loadPath.
	 */
	public void updateMetersInfo(double pathLen) {
		String s = pathLen < 1000 ? (int) pathLen + "m" : String.format("%.1fkm", pathLen / 1000);
		meters.setText(s);
	}

}
