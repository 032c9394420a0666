/*
 * Turns control actions into work on the stored paths, geocoding searches and map updates, and
 * passes display updates back to the activity's controlsGUI. Each dialog method builds a dialog,
 * attaches a listener that acts on the chosen result, and shows it. The current path id comes from
 * the shared TracksData state. Two flags held here, follow and info, are toggled by the
 * right-panel buttons; the info flag decides whether showInfo shows or hides the point label.
 */
package com.evvalor.maptracker;

import android.app.ProgressDialog;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.evvalor.dialogs.EditDialog;
import com.evvalor.dialogs.InputTextDialog;
import com.evvalor.dialogs.MenuDialog;
import com.evvalor.network.ResultCallback;

import java.util.List;

public class Presenter
{
   private MainActivity activity;
   private boolean flagFollow = true;
   private boolean flagInfo = true;

   Presenter(MainActivity mainActivity)
   {
      activity = mainActivity;
   }

   void showEditDlg()
   {
      // editing path: set & update path props
      if(TracksData.pathId == 0)
      {
         return;
      }
      final PathModel path = PathModel.get(TracksData.pathId);
      if(path == null)
      {
         return;
      }
      EditDialog dlg = new EditDialog(activity);
      dlg.setTitle(activity.getResources().getString(R.string.title_edit));
      dlg.setData(path);

      dlg.setListener(new EditDialog.EditDialogListener()
      {
         @Override
         public void onClick(int res)
         {
            // Result codes: 1 saves the path object given to setData, 3 deletes the path, 4
            // exports it. Any other code does nothing.
            if(res == 1)
            {
               PathModel.store(path);
            }
            if(res == 3)
            {
               // Points are deleted before their path, and the map path is rebuilt afterwards so
               // the deleted track is no longer drawn.
               PointModel.delByPath(TracksData.pathId);
               PathModel.del(path);
               activity.mapGUI.initPath(activity);
            }
            if(res == 4)
            {
               TracksData.exportPath(activity, TracksData.pathId);
            }
         }
      });
      dlg.show();
   }

   void showListDlg()
   {
      // show list
      List<PathModel> paths = PathModel.getAll();
      // A null or empty result only shows a toast, and no dialog is built.
      if(paths == null || paths.size() == 0)
      {
         Toast.makeText(activity, "no paths", Toast.LENGTH_LONG).show();
         return;
      }

      MenuDialog dlg = new MenuDialog(activity);
      dlg.setTitle(activity.getResources().getString(R.string.title_paths));
      for(PathModel pth : paths)
      {
         // recount zero polylines
         if(pth.len == 0)
         {
            // Paths with zero length get their length recounted. If the recount finds no points,
            // the path is deleted and not listed.
            TracksData.recountLength(pth);
            // A path still at zero points after the recount is deleted and left out of the menu.
            if(pth.count == 0)
            {
               PathModel.del(pth);
               continue;
            }
         }

         // A stored name starting with "Path " (for example "Path 3") is cleared and saved, so it
         // is listed as "noname". A 4-character name such as "Path" is kept, because of the length
         // check.
         if(pth.name != null && pth.name.length() >= 5 && pth.name.substring(0, 5).equals("Path "))
         {
            Log.e("+++", "Name fixed");
            pth.name = null;
            PathModel.store(pth);
         }

         if(pth.name != null && pth.name.equals(""))
         {
            pth.name = null;
            PathModel.store(pth);
         }

         // The label is the name or "noname", plus the rounded length: a length of 1234.6 shows as
         // "1235 m". The item id is the path id, which loadPath gets back on a tap.
         dlg.addItem(new MenuDialog.MenuDialogItem(pth.id, R.drawable.marker_small, (pth.name == null ? "noname" : pth.name) + " " + Math.round(pth.len) + " m"));
      }

      dlg.setListener(new MenuDialog.MenuDialogListener()
      {
         @Override
         public void onClick(MenuDialog.MenuDialogItem item)
         {
            activity.mapGUI.loadPath(activity, item.id);
         }
      });
      dlg.show();
   }

   void showSearch()
   {
      final InputTextDialog dlg = new InputTextDialog(activity);
      dlg.setTitle(activity.getResources().getString(R.string.title_address));
      dlg.setListener(new InputTextDialog.InputTextDialogListener()
      {
         @Override
         public void onClick(int success, final String res)
         {
            // A non-zero success code is treated as a cancel. This code dismisses the input dialog
            // only here and after a result is picked below.
            if(success != 0)
            {
               dlg.dismiss();
               return;
            }
            final ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage(activity.getResources().getString(R.string.wait));
            progress.show();
            UserApi.geoSearch(activity, res, new ResultCallback<List<PointModel>>()
            {
               @Override
               public void onResult(int code, final List<PointModel> data)
               {
                  // The progress dialog is closed first, so it goes away on both failure and
                  // success.
                  progress.dismiss();

                  if(data == null || code != 0 || data.size() == 0)
                  {
                     Toast.makeText(activity, R.string.alert_address_notfound, Toast.LENGTH_LONG).show();
                     Log.i("+++", "no points found");
                     return;
                  }

                  MenuDialog cityDlg = new MenuDialog(activity);
                  cityDlg.setTitle(activity.getResources().getString(R.string.title_city));
                  for(int i = 0; i < data.size(); i++)
                  {
                     PointModel it = data.get(i);
                     // Items are keyed by list index so the tap handler can fetch the same
                     // PointModel from data.
                     cityDlg.addItem(new MenuDialog.MenuDialogItem(i, R.drawable.marker_small, it.name));
                  }

                  cityDlg.setListener(new MenuDialog.MenuDialogListener()
                  {
                     @Override
                     public void onClick(MenuDialog.MenuDialogItem item)
                     {
                        // Adds the chosen place as a marker, then closes the address dialog.
                        activity.mapGUI.addPointMarker(data.get((int) item.id), true);
                        dlg.dismiss();
                     }
                  });
                  cityDlg.show();
               }
            });
         }
      });

      dlg.show();
   }

   void panHome()
   {
      // pan home
      Location location = App.myLocation.getMyLocation();
      // With no known location, a toast is shown and the map is not moved.
      if(location == null)
      {
         Toast.makeText(activity, "My Location is not found", Toast.LENGTH_LONG).show();
         return;
      }
      activity.mapGUI.panHome(location);
   }

   void switchFollow()
   {
      flagFollow = !flagFollow;
      Toast.makeText(activity, "Follow is " + (flagFollow ? "On" : "Off"), Toast.LENGTH_SHORT).show();
   }

   void switchInfo()
   {
      flagInfo = !flagInfo;
      Toast.makeText(activity, "Info is " + (flagInfo ? "On" : "Off"), Toast.LENGTH_SHORT).show();

      // Reapplies the flag right away using the current location, so the label shows or hides
      // without waiting for the next update.
      showInfo(App.myLocation.getMyLocation());
   }

   void showTrackName(String name)
   {
      activity.controlsGUI.showTrackName(name);
   }

   void showMeters(double len)
   {
      activity.controlsGUI.showMeters(len);
   }

   void showInfo(Location location)
   {
      // When info is off, the label is hidden whatever location is passed.
      if(flagInfo)
      {
         activity.controlsGUI.showInfo(location);
      }
      else
      {
         activity.controlsGUI.hideInfo();
      }
   }

}
