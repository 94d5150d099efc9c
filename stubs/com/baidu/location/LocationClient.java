/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry here serves that SDK), over Android's own
 * LocationManager: start() asks the device for one current fix (from GPS when the option opens it and GPS is
 * on, else from the network provider) and reports it with the success type of that provider and the address
 * that Android's Geocoder finds for it; with no fix to be had it reports TypeCriteriaException and an empty
 * Address. stop() cancels a fix not yet reported.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private CancellationSignal pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return pending != null;
    }

    public void start() {
        if (pending != null) {
            return;
        }
        CancellationSignal signal = new CancellationSignal();
        pending = signal;
        LocationManager manager = context.getSystemService(LocationManager.class);
        String provider = option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            manager.getCurrentLocation(provider, signal, context.getMainExecutor(), fix -> {
                if (!signal.isCanceled()) {
                    report(provider, fix);
                }
            });
        } catch (SecurityException e) {
            report(provider, null);
        }
    }

    public void stop() {
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }

    private void report(String provider, Location fix) {
        pending = null;
        BDLocation location;
        if (fix == null) {
            location = new BDLocation(BDLocation.TypeCriteriaException, 0, 0, new Address("", ""));
        } else {
            int type = LocationManager.GPS_PROVIDER.equals(provider)
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            location = new BDLocation(type, fix.getLatitude(), fix.getLongitude(), addressOf(fix));
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private Address addressOf(Location fix) {
        if (option.needAddress) {
            try {
                List<android.location.Address> found =
                        new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    return new Address(found.get(0).getLocality(), found.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Address("", "");
    }
}
