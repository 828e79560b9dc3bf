/*
 * Receives location listener callbacks and forwards each of the four, with its arguments
 * unchanged, to the matching static handler in LocationDetector; nothing else is done here.
 */
package com.solsatra.olplatform;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class LocationCallbackForwarder implements LocationListener
{
    @Override
	public void onLocationChanged(Location location)
	{
        LocationDetector.OnLocationChanged(location);
	}

    @Override
	public void onProviderDisabled(String provider)
	{
		LocationDetector.OnProviderDisabled(provider);
	}

    @Override
	public void onProviderEnabled(String provider)
	{
		LocationDetector.OnProviderEnabled(provider);
	}

    @Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		LocationDetector.OnStatusChanged(provider, status, extras);
	}
};
