// Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation), which no registry
// serves and which is a device's part: it reports what Android's LocationManager has (the last known fix of the
// enabled providers, then its updates), with the address and city from android.location.Geocoder when it answers.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    /** Returned when no enabled provider may be used or the location permission is missing. */
    private static final int ERROR_NO_PROVIDER = 1;
    private static TencentLocationManager instance;
    private final Context context;
    private final LocationManager locationManager;
    private final Map<TencentLocationListener, Forwarder> forwarders = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TencentLocationManager(app != null ? app : context);
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, Looper.myLooper());
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, false);
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, true);
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            forwarder.active = false;
            locationManager.removeUpdates(forwarder);
        }
    }

    private synchronized int request(TencentLocationRequest request, TencentLocationListener listener, Looper looper, boolean single) {
        removeUpdates(listener);
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        List<String> providers = new ArrayList<>();
        for (String provider : locationManager.getProviders(true)) {
            // the passive provider only repeats the other providers' fixes
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)
                    && (request.isAllowGPS() || !LocationManager.GPS_PROVIDER.equals(provider))) {
                providers.add(provider);
            }
        }
        Forwarder forwarder = new Forwarder(request, listener, single);
        Location best = null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, forwarder, looper);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(forwarder);
            return ERROR_NO_PROVIDER;
        }
        if (providers.isEmpty()) {
            return ERROR_NO_PROVIDER;
        }
        forwarders.put(listener, forwarder);
        if (best != null) {
            final Location fix = best;
            new Handler(looper).post(() -> forwarder.onLocationChanged(fix));
        }
        return TencentLocation.ERROR_OK;
    }

    private TencentLocation toTencentLocation(Location location, int requestLevel) {
        String address = "";
        String city = "";
        if (requestLevel > 0 && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
                    city = a.getLocality() != null ? a.getLocality() : "";
                }
            } catch (Exception ignore) {
                // no geocoder answer: address and city stay empty
            }
        }
        return new DeviceLocation(location, address, city);
    }

    private class Forwarder implements LocationListener {
        private final TencentLocationRequest request;
        private final TencentLocationListener listener;
        private final boolean single;
        private volatile boolean active = true;

        Forwarder(TencentLocationRequest request, TencentLocationListener listener, boolean single) {
            this.request = request;
            this.listener = listener;
            this.single = single;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!active) {
                return;
            }
            if (single) {
                removeUpdates(listener);
            }
            listener.onLocationChanged(toTencentLocation(location, request.getRequestLevel()), TencentLocation.ERROR_OK, "OK");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            listener.onStatusUpdate(provider, status, "");
        }

        /**
         * Provider switches are dropped here, while the Tencent SDK reports GPS, Wi-Fi and cell
         * being turned on or off through onStatusUpdate.
         */
        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
