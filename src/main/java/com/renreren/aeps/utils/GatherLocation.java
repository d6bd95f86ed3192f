/*
 * Finds a device location through Android's LocationManager, fetched lazily from the given Context
 * and kept in a field until stopUsing clears it. getLocation checks whether the GPS and network
 * providers are enabled; if neither is, it picks the best enabled provider under low-accuracy,
 * low-power criteria, otherwise it prefers the network provider's last fix and consults GPS only
 * when that is null. Each branch registers this object for updates, but its listener callbacks are
 * empty, so the result is always a cached last-known fix and may be null. Any exception, such as a
 * missing location permission, also yields null.
 */
package com.renreren.aeps.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GatherLocation implements LocationListener {
    /**
     * Reused across calls while set; stopUsing sets it to null so the next getLocation fetches the
     * service again.
     */
    protected LocationManager locationManager;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    public GatherLocation() {}

    public Location getLocation(Context context) {
        Location location = null;
        try {
            if (this.locationManager == null)
                this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            this.isGPSEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            this.isNetworkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!this.isGPSEnabled && !this.isNetworkEnabled) {
                // neither provider is enabled: fall back to the best available provider
                Criteria myCriteria = new Criteria();
                myCriteria.setAccuracy(Criteria.ACCURACY_LOW);
                myCriteria.setAltitudeRequired(false);
                myCriteria.setBearingRequired(false);
                myCriteria.setCostAllowed(true);
                myCriteria.setPowerRequirement(Criteria.POWER_LOW);

                // With enabledOnly true this returns null when no enabled provider fits, and then
                // location stays null.
                String myProvider = this.locationManager.getBestProvider(myCriteria, true);
                if (myProvider != null) {
                    // Minimum interval of 120000 milliseconds (two minutes) and minimum distance
                    // of 10 metres between updates.
                    this.locationManager.requestLocationUpdates(myProvider, 120000, 10, this);
                    // Reads the passive provider's cached fix, not that of the provider just
                    // chosen.
                    location = this.locationManager.getLastKnownLocation("passive");
                }
            }else{
                // prefer the network location, use GPS only if none is known
                if (this.isNetworkEnabled) {
                    // Zero time and zero distance ask for updates as often as the provider gives
                    // them.
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            0, 0, this);
                    if (this.locationManager != null) {
                        location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }
                if (this.isGPSEnabled) {
                    // GPS is only consulted when the network provider had no cached fix.
                    if (location == null) {
                        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                        if (this.locationManager != null) {
                            location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Covers permission errors and any other failure, so callers see null rather than an
            // exception.
            location = null;
        }
        return location;
    }

    /**
     * Stop using GPS listener Calling this function will stop using GPS in your
     * app
     */

    public void stopUsing() {
        // removeUpdates drops every registration of this listener, whichever provider it was made
        // for.
        try {
            if (this.locationManager != null) {
                this.locationManager.removeUpdates(this);
                this.locationManager = null;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * No callback stores anything, so updates never change what getLocation returns.
     */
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
