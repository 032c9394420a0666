/*
 * Tracks the device position from the platform GPS and network providers and ranks each fix by its
 * source, from SOURCE_OFFLINE (0) up to SOURCE_GPS (5). Each provider listener stores the fix in
 * myLocation and reports it to the internal listener. That listener raises the shared level
 * best_accuracy_now and forwards to the external listener only fixes whose rank equals that level.
 * When a provider turns off, calcBestAccuracy walks the level down to the next provider still on.
 * The constructor reads a last known fix, while open and close start and stop the updates.
 */
package com.evvalor.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

public class MyLocation {
    /**
     * Source ranks double as indexes into providers and as the type passed to listeners; a higher
     * number counts as a better source.
     */
    public final static int SOURCE_OFFLINE = 0;
    public final static int SOURCE_OLD = 1;
    public final static int SOURCE_GSM = 2;
    public final static int SOURCE_WIFI = 3;
    public final static int SOURCE_NET = 4;
    public final static int SOURCE_GPS = 5;
    /**
     * While this flag is false, the Wi-Fi and cell branch is never set up, opened or closed.
     */
    public final static boolean USE_ONDY_LOCATION_SERVICE = false;
    private LocationManager mLocMgr;
    private Context context;
    private BroadcastReceiver wifiBroadcastReceiver;
    private PhoneStateListener mPhoneLocationListener;
    /**
     * One slot per source rank; slots 0, 2 and 3 stay null, and calcBestAccuracy skips over them.
     */
    private LocProvider[] providers = new LocProvider[6];
    private Location myLocation = null;
    private ExternalLocationListener extListener = null;
    private InternalLocationListener intListener = null;
    /**
     * Static, so every MyLocation instance shares one level; it rises only through the internal
     * listener and falls only in calcBestAccuracy.
     */
    private static int best_accuracy_now = SOURCE_OFFLINE;
    private boolean wifiIsProcessing = false;

    public MyLocation(Context ctx) {
        this.context = ctx;
        // Must run before getLastLocation, which needs the mLocMgr set here.
        initAndroidProvider(context);// use only google locationmanager;
        if (USE_ONDY_LOCATION_SERVICE) initOndyProvider();
        getLastLocation();
    }

    public void open() {
        openAndroidProvider();
        if (USE_ONDY_LOCATION_SERVICE) openOndyProvider();
    }

    public void close() {
        closeAndroidProvider();
        if (USE_ONDY_LOCATION_SERVICE) closeOndyProvider();
    }

    private void getLastLocation() { // for initial obtain last known user position
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // Only enabled providers are considered; with none, GPS is read anyway, and
        // getLastKnownLocation may still return null, leaving myLocation null.
        String provider = mLocMgr.getBestProvider(criteria, true);
        if (provider == null) {
            provider = LocationManager.GPS_PROVIDER;
        }
        myLocation = mLocMgr.getLastKnownLocation(provider);
    }

    /**
     * Latest fix from any source, even one the level filter kept from the external listener; null
     * until some fix is known.
     */
    public Location getMyLocation() {
        return myLocation;
    }

    /**
     * A source rank, not a distance in meters.
     */
    public int getAccuracy() {
        return best_accuracy_now;
    }

    public void setListener(ExternalLocationListener listener) {
        this.extListener = listener;
    }

    public interface ExternalLocationListener {
        /**
         * type is the source rank of the fix; point may be null when a provider changes state
         * before any fix is known.
         */
        void OnLocationChanged(Location point, int type);
    }

    public interface InternalLocationListener {
        void OnLocationChanged(Location point, int type);
    }

    private class LocProvider implements LocationListener {
        protected int id;
        /**
         * Read by calcBestAccuracy; platform listeners start off and turn on only through
         * onProviderEnabled.
         */
        public boolean isOn = false;

        public LocProvider(int aId) {
            id = aId;
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    public class AndroidLocationListener extends LocProvider {
        public AndroidLocationListener(int aId) {
            super(aId);
        }

        /**
         * Every fix overwrites myLocation, while forwarding depends on the internal listener's
         * level check.
         */
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (intListener != null) intListener.OnLocationChanged(myLocation, id);
            Log.i("+++", "myLocation Comes mode=" + id);
        }

        public void onProviderDisabled(String provider) {
            Log.i("+++", "Location provider OFF:" + provider);
            this.isOn = false;
            // Example: GPS turns off at level 5. Slot 5 is off, slot 4 is off unless network was
            // reported enabled, and slots 3 and 2 are null, so the level stops at 1 (SOURCE_OLD)
            // and the last fix is re-sent with that rank.
            int worst_acc = calcBestAccuracy();
            Log.i("+++", "Now best provider is" + worst_acc);
            if (intListener != null) intListener.OnLocationChanged(myLocation, worst_acc);
        }

        public void onProviderEnabled(String provider) {
            Log.i("+++", "Location provider ON:" + provider);
            this.isOn = true;
            if (intListener != null) {
                // When this provider's rank is at least the current level, the level jumps to it
                // at once, and the stored fix is forwarded under that rank before any new fix
                // arrives.
                if (myLocation == null) getLastLocation();
                intListener.OnLocationChanged(myLocation, id);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.i("+++", "Location provider:" + provider + " Status:" + status);
        }
    }

    public class OldLocationListener extends LocProvider {

        public OldLocationListener(int aId) {
            super(aId);
            // Always on, so calcBestAccuracy never walks below SOURCE_OLD unless the level already
            // sits at SOURCE_OFFLINE.
            this.isOn = true;
        }

    }

    private void initAndroidProvider(Context ctx) {
        mLocMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        intListener = new InternalLocationListener() {
            @Override
            public void OnLocationChanged(Location point, int type) {
                // Example: once a GPS fix sets the level to 5, network fixes (4) are still stored
                // in myLocation but are not forwarded until GPS is disabled and the level falls.
                if (type > best_accuracy_now) best_accuracy_now = type;
                if (type == best_accuracy_now && extListener != null)
                    extListener.OnLocationChanged(point, type);
            }
        };

        this.providers[SOURCE_OFFLINE] = null;
        this.providers[SOURCE_OLD] = new OldLocationListener(SOURCE_OLD);
        this.providers[SOURCE_GSM] = null;
        this.providers[SOURCE_WIFI] = null;
        this.providers[SOURCE_NET] = new AndroidLocationListener(SOURCE_NET);// LocationManager.NETWORK_PROVIDER
        this.providers[SOURCE_GPS] = new AndroidLocationListener(SOURCE_GPS);// LocationManager.GPS_PROVIDER

    }

    private void openAndroidProvider() {
        // Minimum interval is 1000 ms; GPS needs 10 m of movement and network 100 m between
        // updates. No Looper is passed, so this must run on a thread that has one, such as the
        // main thread.
        mLocMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, providers[SOURCE_GPS]); // updates at most every second
        mLocMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 100, providers[SOURCE_NET]); // updates at most every second
    }

    private int calcBestAccuracy() {
        // Steps down from the current level to the first non-null slot whose provider is on,
        // storing the result in the static level; a level already at 0 returns 0 at once.
        while( (providers[best_accuracy_now] == null) || (! providers[best_accuracy_now].isOn) ) {
            if (best_accuracy_now <= SOURCE_OFFLINE) return SOURCE_OFFLINE;
            best_accuracy_now--;
        }
        return best_accuracy_now;
    }

    private void closeAndroidProvider() {
        // Removes the same listener objects given to requestLocationUpdates, so both update
        // streams stop.
        if (providers[SOURCE_GPS] != null) mLocMgr.removeUpdates(providers[SOURCE_GPS]); // kill gps listener
        if (providers[SOURCE_NET] != null) mLocMgr.removeUpdates(providers[SOURCE_NET]); // kill net listener
    }

    private void initOndyProvider() {
        wifiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("android.net.wifi.WIFI_STATE_CHANGED")
                        || action.equals("android.net.wifi.supplicant.CONNECTION_CHANGE")
                        || action.equals("android.net.wifi.supplicant.STATE_CHANGE")
                        || action.equals("newState")
                        || action.equals("connected"))
                    doWiFiStuff();
            }
        };
        mPhoneLocationListener = new PhoneStateListener() {
            @Override
            public void onCellLocationChanged(CellLocation cellLocation) {
                super.onCellLocationChanged(cellLocation);
                doGsmStuff(cellLocation);
            }
        };

    }

    private void openOndyProvider() {
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        wifiIntentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        wifiIntentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        context.registerReceiver(wifiBroadcastReceiver, wifiIntentFilter);
        // Wi-Fi that is already connected is handled at once instead of waiting for a state
        // broadcast.
        if (ifWifiConnected(context)) doWiFiStuff();
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Cell changes arrive through onCellLocationChanged into doGsmStuff; closeOndyProvider
        // stops them with LISTEN_NONE.
        tManager.listen(mPhoneLocationListener, PhoneStateListener.LISTEN_CELL_LOCATION);

    }

    private void closeOndyProvider() {
        context.unregisterReceiver(wifiBroadcastReceiver);
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tManager.listen(mPhoneLocationListener, PhoneStateListener.LISTEN_NONE);
    }

    public static boolean ifWifiConnected(Context context) {
        WifiManager mWifiManager;
        boolean detected = false;
        try {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // Counts as connected only when Wi-Fi is enabled and the connection info has a
            // non-null SSID; any exception, such as a missing service, gives false.
            if (mWifiManager.isWifiEnabled() && wifiInfo.getSSID() != null) detected = true;
            else detected = false;
        } catch (Exception e) {
            detected = false;
        }
        return detected;
    }

    private void doWiFiStuff() { // called every time wifi location/state changed
        if (wifiIsProcessing) return; // Prevent multiple entry
        wifiIsProcessing = true;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.i("+++", "Wifi MAC:" + (wifiInfo == null ? null : wifiInfo.getMacAddress()));
    }

    private void doGsmStuff(CellLocation cellLocation) { // called every time gsm location changed
        if (cellLocation instanceof GsmCellLocation) {
            GsmCellLocation gcLoc = (GsmCellLocation) cellLocation;
            // A cell id and an area code that are both -1 are read as no GSM service.
            if (gcLoc.getCid() == -1 && gcLoc.getLac() == -1) Log.i("+++", "GSM is OFF");
            else {
                Log.i("+++", "GsmCellLocation full:" + gcLoc.toString());
                Log.i("+++", "Cid:" + gcLoc.getCid());
                Log.i("+++", "Lac:" + gcLoc.getLac());
            }
        } else if (cellLocation instanceof CdmaCellLocation) {
            CdmaCellLocation ccLoc = (CdmaCellLocation) cellLocation;
            Log.i("+++", "CdmaCellLocation full:" + ccLoc.toString());
            Log.i("+++", "BaseStationId:" + ccLoc.getBaseStationId());
            Log.i("+++", "BaseStationLatitude:" + ccLoc.getBaseStationLatitude());
            Log.i("+++", "BaseStationLongitude:" + ccLoc.getBaseStationLongitude());
            Log.i("+++", "NetworkId:" + ccLoc.getNetworkId());
            Log.i("+++", "SystemId:" + ccLoc.getSystemId());
            // CDMA base station coordinates go straight to extListener as SOURCE_GSM, skipping the
            // level check; myLocation and the level stay unchanged. They come in quarter seconds
            // of arc, 14400 to a degree.
            if (extListener != null) {
                Location loc = new Location("GSM-CDMA");
                loc.setLatitude(ccLoc.getBaseStationLatitude() / 14400.0);
                loc.setLongitude(ccLoc.getBaseStationLongitude() / 14400.0);
                extListener.OnLocationChanged(loc, SOURCE_GSM);
            }

        } else {
            Log.i("+++", "Unknown GSM cell type: " + cellLocation.getClass().getName() + " full:" + cellLocation.toString());
        }
    }

    static public double distance(Location p1, Location p2) {
        // Only results[0], the distance in meters, is used; the extra slots receive the bearings.
        float[] results = new float[3];
        // distanceBetween(double startLatitude, double startLongitude, double endLatitude, double endLongitude, float[] results) - Computes the approximate distance in meters between two locations.
        Location.distanceBetween(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude(), results);
        return results[0]; // Distance in meters
    }

    static public Location valueOf(double lat, double lon) {
        // Only latitude and longitude are set, which is enough for distance(); the provider name
        // is a fixed label.
        Location loc = new Location("dummyprovider");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        return loc;
    }

}
