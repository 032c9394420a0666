/*
 * Records the current track from location fixes and writes or reads path files on external
 * storage. Recording state lives in static fields shared by startRecording, logTrackPoint and
 * stopRecording, which must run in that order: start creates the path record, each fix may add a
 * point, and stop either deletes a path with no segments or saves its length and segment count.
 * recountLength recomputes those totals from the stored points. exportPath and exportLost write
 * points as one object literal per line, and importPath reads such lines back into a new path.
 */
package com.evvalor.maptracker;

import android.location.Location;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.evvalor.tools.MyLocation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TracksData {

    /**
     * True between startRecording and stopRecording; a second start while it is true only shows a
     * warning.
     */
    public static boolean recording = false;
    /**
     * Id of the path new points go to; startRecording sets it from the current time and importPath
     * also overwrites it.
     */
    public static long pathId = 0;
    /**
     * Segments recorded so far, which is stored points minus one once any point exists.
     */
    private static long pathCount = 0;
    private static double pathLen = 0;
    /**
     * Last stored location rather than the last fix, so each distance is measured from the
     * previous stored point.
     */
    private static Location prevLocation = null;

    public static void startRecording(MainActivity context) {
        if (recording) {
            Toast.makeText(context, "Recording is in progress!", Toast.LENGTH_LONG).show();
        } else {
            // Resetting prevLocation makes the next fix the first point of the new path.
            prevLocation = null;
            context.initPath();
            pathId = System.currentTimeMillis();
            pathCount = 0;
            pathLen = 0;
            PathModel pth = new PathModel();
            pth.id = pathId;
            // A null name makes the sync dialog list this path under its length label.
            pth.name = null;
            PathModel.store(pth);
            Toast.makeText(context, "Recording started", Toast.LENGTH_LONG).show();
            recording = true;
        }
    }

    public static void stopRecording(MainActivity context) {
        recording = false;
        // Zero segments means at most one point was stored; the path record is deleted, but such a
        // point stays in the point store, where exportLost picks it up as a lost point.
        if (pathCount == 0) {
            Toast.makeText(context, "Path is empty", Toast.LENGTH_LONG).show();
            PathModel pth = PathModel.get(pathId);
            PathModel.del(pth);
        } else {
            PathModel pth = PathModel.get(pathId);
            pth.len = pathLen;
            pth.count = pathCount;
            PathModel.store(pth);
            Toast.makeText(context, pathCount + " Points saved", Toast.LENGTH_LONG).show();
            context.showEditDlg();
        }
    }

    public static void logTrackPoint(MainActivity context, Location loc) {
        // create data holder
        if (prevLocation == null || MyLocation.distance(prevLocation, loc) > MainActivity.TRACKING_STEP) {
            PointModel dat = new PointModel();
            dat.pathId = pathId;
            dat.id = PointModel.makeId();
            dat.latitude = loc.getLatitude();
            dat.longitude = loc.getLongitude();
            dat.time = System.currentTimeMillis();

            // The first point adds no segment; each later one adds a segment and its distance to
            // the running length.
            if (prevLocation != null) {
                pathCount++;
                pathLen += MyLocation.distance(loc, prevLocation);
            }
            PointModel.store(dat);
            prevLocation = loc;
            context.addTrackPointOnMap(loc);
            context.updateMetersInfo(pathLen);
        }
    }

    // recounts the number of segments and the length of the path and stores it
    public static void recountLength(PathModel pathEdit) {
        // Points are walked in getByPathId order, so n points give count n-1 and the sum of the
        // n-1 hop distances; an empty path gets 0 and 0.
        Location prevLocation = null;
        long count = 0;
        double lenSum = 0;
        List<PointModel> l = PointModel.getByPathId(pathEdit.id);
        for (PointModel m : l) {
            if (prevLocation != null) {
                count++;
                lenSum += MyLocation.distance(m.toLocation(), prevLocation);
            }
            prevLocation = m.toLocation();
        }
        pathEdit.len = lenSum;
        pathEdit.count = count;
        PathModel.store(pathEdit);
    }

    public static void exportPath(MainActivity context, long id) {
        // Each path goes to its own file named by its id under MapTracker on external storage; an
        // existing file is truncated when the stream opens below.
        String fname = Environment.getExternalStorageDirectory() + "/MapTracker/export" + id + ".dat";
        File eFile = new File(fname);
        eFile.getParentFile().mkdirs();
        try {
            eFile.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(context, "Cannot CREATE file:" + fname, Toast.LENGTH_LONG).show();
            return;
        }

        if (!eFile.canWrite()) {
            Toast.makeText(context, "Cannot WRITE file:" + fname, Toast.LENGTH_LONG).show();
            return;
        }

        FileOutputStream eFileOutputStream = null;
        try {
            eFileOutputStream = new FileOutputStream(eFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        PathModel m = PathModel.get(id);
        // Header line of name, length and m; a null name prints as null.
        String s1 = m.name + " " + m.len + "m\r\n";
        // Windows-1251, as importPath reads it.
        for (byte b : s1.getBytes(Charset.forName("Windows-1251"))) {
            try {
                eFileOutputStream.write(b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<PointModel> pathData = PointModel.getByPathId(id);
        for (PointModel point : pathData) {

            // Point lines are written one char at a time; write(int) keeps only the low byte,
            // which is enough since the line holds only ASCII characters.
            String s = "{latitude:" + point.latitude + ",longitude:" + point.longitude + "},\r\n";
            for (int i = 0; i < s.length(); i++) {
                try {
                    eFileOutputStream.write(s.charAt(i));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }
        try {
            eFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unused")
    private void exportAll(MainActivity context) {
        List<PathModel> paths = PathModel.getAll();
        if (paths == null || paths.size() == 0) {
            Toast.makeText(context, "no paths", Toast.LENGTH_LONG).show();
            return;
        }
        for (PathModel p : paths) {
            exportPath(context, p.id);
        }
        Toast.makeText(context, paths.size() + " paths exported", Toast.LENGTH_LONG).show();
    }

    public static void exportLost(MainActivity context) {
        String fname = Environment.getExternalStorageDirectory() + "/MapTracker/lost.dat";
        File eFile = new File(fname);
        eFile.getParentFile().mkdirs();
        try {
            // createNewFile returns false when lost.dat already exists, which only triggers a
            // notice, and the stream opened below overwrites it.
            boolean res = eFile.createNewFile();
            if (!res) {
                Toast.makeText(context, "File:" + fname + " exists! Ovewriting...", Toast.LENGTH_LONG).show();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(context, "Cannot CREATE file:" + fname, Toast.LENGTH_LONG).show();
            return;
        }

        if (!eFile.canWrite()) {
            Toast.makeText(context, "Cannot WRITE file:" + fname, Toast.LENGTH_LONG).show();
            return;
        }

        FileOutputStream eFileOutputStream = null;
        try {
            eFileOutputStream = new FileOutputStream(eFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        List<PathModel> paths = PathModel.getAll();
        long saved = 0;
		// A point counts as lost when no stored path has its pathId; every point scans all paths,
		// so the cost is points times paths.
		List<PointModel> pathData = PointModel.getAll();
        Log.i("+++", "export LOST points:" + (pathData == null ? 0 : pathData.size()));
		if (pathData != null) {
			for (PointModel point : pathData) {
				boolean found = false;
				for (PathModel model : paths) {
					if (model.id == point.pathId) found = true;
				}
				if (!found) {
					saved++;
					String s = "{latitude:" + point.latitude + ",longitude:" + point.longitude + "},\r\n";
					for (int i = 0; i < s.length(); i++) {
						try {
							eFileOutputStream.write(s.charAt(i));
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				}
			}
		}
        try {
            eFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The count only goes to the log; no toast reports it.
        Log.e("+++", saved + " Lost points found. Stored in lost.dat");
    }

    @SuppressWarnings("unused")
    private void importPath(MainActivity context) {
        PathModel p = new PathModel();
        p.id = PathModel.makeId();
        p.name = "exported " + p.id;
        PathModel.store(p);
        pathId = p.id;
        String fname = Environment.getExternalStorageDirectory() + "/MapTracker/import.dat";
        File eFile = new File(fname);

        if (!eFile.canRead()) {
            Toast.makeText(context, "Cannot READ file:" + fname, Toast.LENGTH_LONG).show();
            return;
        }

        FileInputStream eFileInputStream = null;
        try {
            eFileInputStream = new FileInputStream(eFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        BufferedReader reader = null;
        try {
             // Read as Windows-1251, the charset exportPath uses for its header.
             reader = new BufferedReader(new InputStreamReader(eFileInputStream, "Windows-1251"));
        } catch (IOException e) {
            Log.e("+++", "IO Error importing db:" + e.getClass().getName() + ":" + e.getMessage());
        }
        if (reader == null) {
            Log.e("+++", "IO Error NO DB to import!");
            return;
        }

        String line = null;
        try {
            line = reader.readLine();
        } catch (IOException e) {
            Log.e("+++", "IO Error importing db");
        }

        // Blank lines are skipped and a trailing comma is stripped, so
        // {latitude:1.5,longitude:2.5}, parses as a JSON object, since org.json accepts unquoted
        // keys; a header line written by exportPath fails to parse and is logged.
        while (line != null) {
            if (line.trim().equals("")) {
                try {
                    line = reader.readLine();
                } catch (IOException e) {
                    Log.e("+++", "IO Error importing db");
                }
                continue;
            }
            if (line.endsWith(",")) line = line.substring(0, line.length() - 1);

            PointModel m = new PointModel();
            try {
                JSONObject item = new JSONObject(line);
                m.pathId = pathId;
                m.latitude = item.optDouble("latitude");
                m.longitude = item.optDouble("longitude");
            } catch (JSONException e) {
                Log.e("+++", "JSON Error importing db LINE:" + line);
            }
            PointModel.store(m);

            try {
                line = reader.readLine();
            } catch (IOException e) {
                Log.e("+++", "IO Error importing db");
            }
        }

        Log.i("+++", "DB imported.");
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }
}
