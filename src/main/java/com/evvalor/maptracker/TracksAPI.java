/*
 * Lets the user sync map tracks with a remote track server. showSyncDialog fetches the server's
 * track list and builds one menu holding server tracks to download, local paths to upload and a
 * lost-points export entry. The listener sends the chosen entry to syncTrackDown, syncTrackUp or
 * TracksData.exportLost. Downloads become a new local path stored through PointModel and
 * PathModel, while uploads serialize a local path's points into a data parameter. Each step shows
 * a progress dialog that its callback dismisses on every branch.
 */
package com.evvalor.maptracker;

import android.app.ProgressDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvalor.dialogs.MenuDialog;
import com.evvalor.network.ResultCallback;
import com.evvalor.network.WebTask;
import com.evvalor.tools.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TracksAPI {
	/**
	 * The list, download and upload endpoints; the download and upload calls append the track name
	 * to their URL, URL-encoded.
	 */
	private static final String URL_TRACKS = "https://tracks.example/cgi-bin/api/map/map.pl?action=tracks";
	private static final String URL_DOWN_TRACK = "https://tracks.example/cgi-bin/api/map/map.pl?action=get&track=";
	private static final String URL_UP_TRACK = "https://tracks.example/cgi-bin/api/map/map.pl?action=store&track=";

	public static void showSyncDialog(final MainActivity context) {
		final MenuDialog dlg = new MenuDialog(context);
		dlg.setTitle(context.getResources().getString(R.string.title_share));

		final ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(context.getResources().getString(R.string.wait));
		progress.show();
		// The menu is filled and shown only from this request's callback; the listener set further
		// down is attached to the same dialog object.
		new WebTask(context, URL_TRACKS, "", new ResultCallback<JSONObject>() {
			@Override
			public void onResult(int code, JSONObject indata) {
                // 0 - loaded from network, 3 - taken from cache
                if (code!=0 && code!=3 || indata==null) {
                    Log.e("+++", "LoadJSON failed. Code:" + code + " data:" + indata);
	                progress.dismiss();
                    Toast.makeText(context,"Load list failed. Code:"+code,Toast.LENGTH_LONG).show();
                    return;
                }

                JSONArray data = indata.optJSONArray("data");
                if (data == null) {
                    Log.e("+++", "LoadJSON err, TracksList is empty.");
	                progress.dismiss();
                    Toast.makeText(context,"Track list is empty",Toast.LENGTH_LONG).show();
                    return;
                }
				// Each entry becomes its name, with "/ " in front when the entry has dir set, kept
				// in server order.
				List<String> list = JsonUtils.asArray(data, new ArrayList<String>(), new JsonUtils.ListConverter<String>() {
					@Override
					public String convert(final JSONArray arr, final int i) {
						JSONObject item = arr.optJSONObject(i);
						return item.optBoolean("dir")?"/ "+item.optString("name"):item.optString("name");
					}
				});
				// Only names containing .dat become download entries, cut at the first .dat, so
				// walk.dat is listed as walk and a directory entry such as "/ maps" is skipped;
				// the icon is bt_ok when a local path already has that name.
				int i=0;
				for (String trackName: list) {
					int datPos = trackName.indexOf(".dat");
					if (datPos!=-1)  {
						trackName = trackName.substring(0,datPos);
						PathModel m = PathModel.getByName(trackName);
						Log.i("+++",trackName+" exists Locally:"+(m==null?"no":"yes"));
						int img = m==null?R.drawable.download: R.drawable.bt_ok;
						// Server entries get ids counting up from 0.
						dlg.addItem(new MenuDialog.MenuDialogItem(i++, img, trackName));
					}
				}
				// list local to sync
				List<PathModel> paths = PathModel.getAll();
				if (paths!=null) {
					// All local entries share the id i reached after the server entries; the
					// listener picks their action by icon, not by id.
					for (PathModel pth : paths) {
						String name = pth.name;
						if (name==null) {
							// Unnamed paths are always offered for upload, e.g. a length of
							// 1234.56 gives Path 1234.6 m, with the decimal separator of the
							// default locale.
							name = unnamedLabel(pth);
							dlg.addItem(new MenuDialog.MenuDialogItem(i, R.drawable.upload, name));
						} else {
							// A named path is offered only when the raw server list lacks exactly
							// its name plus .dat, so a local path run is hidden when the server
							// has run.dat.
							boolean found = list.contains(name+".dat");
							if (!found) dlg.addItem(new MenuDialog.MenuDialogItem(i, R.drawable.upload, name));
						}

					}
				}
				// The fixed id -2 marks the entry that exports points whose path no longer exists.
				dlg.addItem(new MenuDialog.MenuDialogItem(-2, android.R.drawable.ic_menu_help, "Check LOST"));
				progress.dismiss();
				dlg.show();

			}
		}, new JSONObject()).execute();
		dlg.setListener(new MenuDialog.MenuDialogListener() {
			@Override
			public void onClick(MenuDialog.MenuDialogItem item) {
				dlg.dismiss();
				// Transfers are chosen by icon and the export by id; a bt_ok entry only closes the
				// dialog.
				if (item.pic_id== R.drawable.download) {
					syncTrackDown(context, item.text, new PathModel());
				}
				if (item.pic_id==R.drawable.upload) {
					syncTrackUp(context, item.text);
				}
				if (item.id ==-2) {
					TracksData.exportLost(context);
				}
			}
		});
	}

	/** The label a path with no name is listed and uploaded under. */
	private static String unnamedLabel(PathModel path) {
		// %.1f rounds to one decimal; syncTrackUp rebuilds this label to find the path again, so
		// both uses must stay in step.
		return String.format(Locale.getDefault(), "Path %.1f m", path.len);
	}

	private static void syncTrackDown(final MainActivity context, final String trackName, final PathModel pathModel) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(context.getResources().getString(R.string.wait));
		progress.show();

		// The name and a fresh id are set before the request; this method saves the path record
		// only through recountLength at the end, so a failed or empty download stores no path.
		pathModel.name = trackName;
		pathModel.id = PathModel.makeId();
		Log.e("+++", URL_DOWN_TRACK + trackName);

		// The reply arrives as a String and is parsed as JSON below.
		new WebTask(context, URL_DOWN_TRACK + Uri.encode(trackName), "", new ResultCallback<String>() {
			@Override
			public void onResult(int code, final String indata) {
                if (code!=0 && code!=3 || indata==null) {
                    Log.e("+++", "download path failed. Code:" + code + " data:" + indata);
                    Toast.makeText(context,"download path failed. Code:"+code,Toast.LENGTH_LONG).show();
	                progress.dismiss();
                    return;
                }
				JSONObject object;
				try {
					object = new JSONObject(indata);
				} catch (Exception e) {
					Log.e("+++","Error parsing JSON:"+ indata);
					progress.dismiss();
					Toast.makeText(context,"Error parsing JSON.",Toast.LENGTH_LONG).show();
					return;
				}
                JSONArray data = object.optJSONArray("data");
                if (data == null || data.length()==0) {
                    Log.e("+++", "LoadJSON err, TracksList is empty.");
	                progress.dismiss();
                    Toast.makeText(context,"Track list is empty",Toast.LENGTH_LONG).show();
                    return;
                }
				List<PointItem> list = JsonUtils.asArray(data, new ArrayList<PointItem>(), new JsonUtils.ListConverter<PointItem>() {
					@Override
					public PointItem convert(final JSONArray arr, final int i) {
						// Entries that are not objects, carry a fake key, or have latitude or
						// longitude exactly 0 come back null and are skipped when storing.
						JSONObject obj = arr.optJSONObject(i);
						if (obj==null) return null;
						if (obj.has("fake")) return null;
						PointItem item = new PointItem();
						item.coordLat = obj.optDouble("latitude");
						item.coordLon = obj.optDouble("longitude");
						item.text = obj.optString("name");
						if (item.coordLat==0 || item.coordLon==0) item = null;
						return item;
					}
				});
				// store to local DB
				int count = 0;
				for (PointItem item: list) {
					if (item!=null) {
						PointModel p = new PointModel(item);
						p.pathId = pathModel.id;
						PointModel.store(p);
						count++;
					}
				}
				// recountLength then replaces count with the number of segments and sets len
				// before storing the path, e.g. 5 stored points give count 4.
				pathModel.count = count;
				Log.i("+++",trackName+" stored "+count+" points saved");
				TracksData.recountLength(pathModel);
				progress.dismiss();
			}
		}).execute();
	}

	private static void syncTrackUp(final MainActivity context, final String trackName) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(context.getResources().getString(R.string.wait));
		progress.show();
		PathModel pathFound = null;
		// Keeps the last path whose name or label matches, so two unnamed paths with the same
		// rounded length resolve to the later one in getAll order.
		for (PathModel oneTrack: PathModel.getAll()) {
			// A path with no name is listed under its made-up label.
			String name = oneTrack.name!=null ? oneTrack.name : unnamedLabel(oneTrack);
			if (name.equals(trackName)) pathFound = oneTrack;
		}
		// With no match the progress dialog closes without any message to the user.
		if (pathFound==null) {
			Log.e("+++","Cannot found track by name");
			progress.dismiss();
			return;
		}
		// Each point becomes one line holding a JavaScript-style object literal with unquoted
		// keys, ending in a comma and newline; a name is single-quoted with backslashes doubled
		// and quotes escaped, so it's becomes 'it\'s'.
		StringBuilder buffer = new StringBuilder();
		for (PointModel onePoint: PointModel.getByPathId(pathFound.id)) {
			if (TextUtils.isEmpty(onePoint.name)) {
				buffer.append("{latitude:"+onePoint.latitude+",longitude:"+onePoint.longitude+"},\n");
			} else {
				buffer.append("{latitude:"+onePoint.latitude+",longitude:"+onePoint.longitude+",name:'"+onePoint.name.replace("\\", "\\\\").replace("'", "\\'")+"'},\n");
			}
		}
		// The whole buffer is URL-encoded as the data parameter, and the server's JSON reply is
		// shown to the user as a toast.
		new WebTask(context, URL_UP_TRACK + Uri.encode(trackName),	"data="+Uri.encode(buffer.toString()), new ResultCallback<JSONObject>() {
			@Override
			public void onResult(int code, JSONObject indata) {
				if (code!=0 && code!=3 || indata==null) {
					Log.e("+++", "request failed. Code:" + code + " data:" + indata);
					progress.dismiss();
					return;
				}
				Log.i("+++", "Upload successfull; OUTPUT:"+indata.toString());
				Toast.makeText(context,indata.toString(),Toast.LENGTH_LONG).show();
				progress.dismiss();
			}
		}, new JSONObject()).execute();

	}
}
