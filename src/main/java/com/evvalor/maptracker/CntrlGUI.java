/*
 * Builds the main screen's controls from the activity's layout and wires each one to the
 * Presenter, the shared TracksData recording state or the map view. The constructor must run after
 * the layout is inflated, since every view is looked up by id. Two Drawer panels are set up the
 * same way: two stable offsets, a limit and a start at state 0. Buttons on each panel reset it
 * with doSwitch(0) after they act. The show and hide methods at the end are the display side the
 * Presenter calls for the track name, distance and point info.
 */
package com.evvalor.maptracker;

import android.location.Location;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalor.network.ResultCallback;
import com.evvalor.tools.Prefs;
import com.evvalor.tools.Utils;
import com.evvalor.views.Drawer;
import com.evvalor.views.TransparentView;

import org.osmdroid.tileprovider.tilesource.ITileSource;

class CntrlGUI
{
   private Drawer panel;
   private LinearLayout panel_wrapper;
   private Drawer rightPanel;
   private LinearLayout rightPanel_wrapper;

   private RotateAnimation rotate;
   private ImageView spinner;
   private TextView meters;
   private TextView label_trackname;
   /**
    * Drawer handle width in dp. It is converted to pixels and added to the left panel's closed
    * offset, so that much of the panel stays on screen.
    */
   private final static float handleSize = 50;
   /**
    * Final because it is assigned once in the constructor and only its text and visibility change
    * later.
    */
   private final TextView label_point_info;

   CntrlGUI(final MainActivity activity, final Presenter presenter)
   {
      Button btn_edit = (Button) activity.findViewById(R.id.edit);
      btn_edit.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // Each left-panel action resets the panel to state 0 before opening its dialog.
            panel.doSwitch(0);
            presenter.showEditDlg();
         }
      });

      Button btn_list = (Button) activity.findViewById(R.id.list);
      btn_list.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            panel.doSwitch(0);
            presenter.showListDlg();
         }
      });

      Button btn_map = (Button) activity.findViewById(R.id.map);
      btn_map.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // chooseDialog reports the picked index through the callback. The panel is reset at
            // once below, without waiting for the choice.
            activity.mapGUI.myMapSource.chooseDialog(activity, new ResultCallback<Integer>()
            {
               @Override
               public void onResult(int code, Integer data)
               {
                  // The index is saved as "default_map" before the tile source is applied, and the
                  // callback's code argument is not checked.
                  Prefs.addIntProperty("default_map", data);
                  ITileSource tileSource = activity.mapGUI.myMapSource.getTileSource(data);
                  activity.mapGUI.mapView.setTileSource(tileSource);
               }
            });
            panel.doSwitch(0);
         }
      });

      Button btn_sync = (Button) activity.findViewById(R.id.btn_sync);
      btn_sync.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            TracksAPI.showSyncDialog(activity);
         }
      });

      label_trackname = (TextView) activity.findViewById(R.id.track_name);
      label_point_info = (TextView) activity.findViewById(R.id.label_point_info);

      // Spins the recording indicator around its own center: 2000 ms per full turn with a linear
      // interpolator gives a steady speed. With 10000 repeats it plays 10001 turns, about 20,000
      // seconds, before stopping by itself.
      rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      rotate.setDuration(2000);
      rotate.setRepeatCount(10000);
      rotate.setInterpolator(new LinearInterpolator());

      spinner = (ImageView) activity.findViewById(R.id.main_spinner);
      meters = (TextView) activity.findViewById(R.id.main_meters);
      FrameLayout btn = (FrameLayout) activity.findViewById(R.id.bt_main);
      btn.setOnClickListener(new View.OnClickListener()
      {
         public void onClick(View v)
         {
            // The shared TracksData.recording flag decides whether this tap starts or stops a
            // recording.
            if(!TracksData.recording)
            {
               spinner.startAnimation(rotate);
               spinner.setVisibility(View.VISIBLE);
               // Resets the distance shown before recording starts, so the previous track's total
               // is not shown.
               meters.setText("0");

               TracksData.startRecording(activity);
            }
            else
            {
               spinner.clearAnimation();
               spinner.setVisibility(View.GONE);

               // The edit dialog opens only when stopRecording returns true; otherwise the spinner
               // just stops.
               if(TracksData.stopRecording(activity))
               {
                  presenter.showEditDlg();
               }
            }
         }
      });

      panel_wrapper = (LinearLayout) activity.findViewById(R.id.panel_wrapper);
      panel = new Drawer(panel_wrapper, activity, Drawer.TYPE_LEFT);
      // Closed offset is -(320 - 50) = -270 dp, which leaves the 50 dp handle visible. Open offset
      // is -30 dp. The drag limit is -30 + 16 = -14 dp.
      int pw = Utils.dp2px(320, activity);
      int off = Utils.dp2px(30, activity);
      int handle = Utils.dp2px(handleSize, activity);
      panel.setStableStates(new int[]{-pw + handle, -off});
      panel.setLimit(-off + Utils.dp2px(16, activity));
      panel.doSwitch(0);
      panel.setOnChangeListener(new Drawer.OnChangeListener()
      {
         @Override
         public void onClick(int current_state)
         {
            // nothing
         }

         @Override
         public void onChange(int prev_state, int new_state)
         {
            // nothing
         }
      });

      TransparentView btn_expand = (TransparentView) activity.findViewById(R.id.btn_expand);
      // The button gets the drawer's dispatchSwipe as well as its own click handler.
      btn_expand.setDispatchListener(panel.dispatchSwipe);
      btn_expand.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // A tap toggles between the two stable states.
            panel.doSwitch(panel.getState() == 0 ? 1 : 0);
         }
      });

      // right drawer

      rightPanel_wrapper = (LinearLayout) activity.findViewById(R.id.right_drawer_wrapper);
      rightPanel = new Drawer(rightPanel_wrapper, activity, Drawer.TYPE_RIGHT);
      // Closed offset is -(100 - 20) = -80 dp, which leaves 20 dp showing. Open offset and drag
      // limit are both -20 dp.
      int rpw = Utils.dp2px(100, activity);
      int roff = Utils.dp2px(-20, activity);
      int rhandle = Utils.dp2px(20, activity);
      rightPanel.setStableStates(new int[]{-rpw + rhandle, roff});
      rightPanel.setLimit(roff);
      rightPanel.doSwitch(0);
      rightPanel.setOnChangeListener(new Drawer.OnChangeListener()
      {
         @Override
         public void onClick(int current_state)
         {
            // nothing
         }

         @Override
         public void onChange(int prev_state, int new_state)
         {
            // nothing
         }
      });

      TransparentView btn_right_search = (TransparentView) activity.findViewById(R.id.btn_search);
      btn_right_search.setDispatchListener(rightPanel.dispatchSwipe);
      btn_right_search.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The action runs only when the drawer is in state 1. In any other state, the tap only
            // switches the drawer to state 0.
            if(rightPanel.getState() == 1)
            {
               presenter.showSearch();
            }
            rightPanel.doSwitch(0);

         }
      });

      TransparentView btn_right_home = (TransparentView) activity.findViewById(R.id.btn_home);
      btn_right_home.setDispatchListener(rightPanel.dispatchSwipe);
      btn_right_home.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(rightPanel.getState() == 1)
            {
               presenter.panHome();
            }
            rightPanel.doSwitch(0);
         }
      });

      TransparentView btn_toggle_follow = (TransparentView) activity.findViewById(R.id.btn_toggle_follow);
      btn_toggle_follow.setDispatchListener(rightPanel.dispatchSwipe);
      btn_toggle_follow.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(rightPanel.getState() == 1)
            {
               presenter.switchFollow();
            }
            rightPanel.doSwitch(0);
         }
      });

      TransparentView btn_toggle_info = (TransparentView) activity.findViewById(R.id.btn_toggle_info);
      btn_toggle_info.setDispatchListener(rightPanel.dispatchSwipe);
      btn_toggle_info.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            if(rightPanel.getState() == 1)
            {
               presenter.switchInfo();
            }
            rightPanel.doSwitch(0);
         }
      });
   }

   /**
    * The Presenter calls this and the methods below to update the labels found in the constructor.
    */
   void showTrackName(String name)
   {
      label_trackname.setText(name);
   }

   void showMeters(double len)
   {
      String t;
      if(len < 1000)
      {
         // Below 1000 the cast truncates, so 999.9 shows as "999m".
         t = (int) len + "m";
      }
      else
      {
         // Formats with one decimal in the default locale, so 1234 gives "1.2km"; some locales
         // print a comma instead of the point.
         t = String.format("%.1fkm", len / 1000);
      }
      meters.setText(t);
   }

   void showInfo(Location location)
   {
      // A null location leaves the previous altitude text in place, but the label is still made
      // visible.
      if(location != null)
      {
         label_point_info.setText("Alt:" + location.getAltitude());
      }
      label_point_info.setVisibility(View.VISIBLE);
   }

   void hideInfo()
   {
      label_point_info.setVisibility(View.GONE);
   }
}
