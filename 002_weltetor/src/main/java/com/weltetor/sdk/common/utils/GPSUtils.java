/*
 * Gets the device location through LocationManager in three ways. getCoarseLocation and
 * getFineLocation report to the callback passed in, using a cached fix when one exists and
 * otherwise one live update. getBothLocations takes no callback: it asks the fused and GPS
 * providers at once and broadcasts each fix to the callbacks in the static registry, posted on
 * SDKConfig's handler. Its errors reach those callbacks directly on the current thread. Results
 * reach only the callbacks registered at the moment they arrive.
 */
package com.weltetor.sdk.common.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.weltetor.sdk.common.bean.SDKConfig;
import com.weltetor.sdk.common.interfaces.LocationCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GPSUtils {
    /**
     * Registering the same key again replaces the earlier callback. It is iterated on the SDKConfig
     * handler thread, while register and unregister run on the caller's thread, so it is a
     * concurrent map.
     */
    private static Map<String,LocationCallback> locationCallbacks = new ConcurrentHashMap<>();

    /**
     * Callbacks registered here receive only getBothLocations results; the two single-provider
     * methods do not use the registry.
     */
    public static void registerLocationCallback(String key, LocationCallback locationCallback) {
        locationCallbacks.put(key, locationCallback);
    }

    public static void unregisterLocationCallback(String key) {
        locationCallbacks.remove(key);
    }

    private LocationManager locationManager;
    private Context context;

    /**
     * The context is kept for permission checks and supplies the LocationManager system service.
     */
    public GPSUtils(Context context) {
        this.context = context;


        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getCoarseLocation(final LocationCallback locationCallback) {
    // The fused provider is checked before the permission, so with the provider off the caller
    // gets the service error even when the permission is also missing.
    if (this.locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER)) {
        if (ActivityCompat.checkSelfPermission(this.context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A cached fix is passed on as it is, whatever its age; a live update is requested
            // only when no cached fix exists.
            Location location = locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
            if (location != null) {
                locationCallback.onLocationReceived(location);
            } else {

                    // The null Looper makes Android deliver the update on the calling thread's
                    // Looper, so the calling thread must have one, such as the main thread.
                    locationManager.requestSingleUpdate(LocationManager.FUSED_PROVIDER, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationCallback.onLocationReceived(location);
                            // Unregisters this listener after its first fix, so the callback fires
                            // once.
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, null);

            }
        } else {
            locationCallback.onError("缺少访问粗略位置权限");
        }
    } else {
        locationCallback.onError("网络定位服务未启用");
        }
    }

    public void getFineLocation(final LocationCallback locationCallback) {
        // Same flow as getCoarseLocation, but with the GPS provider and the fine-location
        // permission.
        if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(this.context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location lastKnownPreciseLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastKnownPreciseLocation != null) {
                    locationCallback.onLocationReceived(lastKnownPreciseLocation);
                } else {
                    locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            locationCallback.onLocationReceived(location);
                            locationManager.removeUpdates(this);
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, null);
                }
            } else {
                locationCallback.onError("缺少访问精确位置权限");
            }
        } else {
            locationCallback.onError("GPS定位服务未启用");
        }
    }

    /**
     * Both branches below can start, in which case registered callbacks may receive two fixes, in
     * whichever order the providers answer.
     */
    public void getBothLocations() {
        boolean hasCoarseLocation = false;
        boolean hasFineLocation = false;

        if (locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER) &&
                ActivityCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Unlike getCoarseLocation, no cached fix is checked here; each branch waits for a
            // live update.
            locationManager.requestSingleUpdate(LocationManager.FUSED_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callbackReceived(location);
                    locationManager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
            // Marks that a request is pending, which skips the fallback below.
            hasCoarseLocation = true;
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                ActivityCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                   callbackReceived(location);
                    locationManager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
            hasFineLocation = true;
        }

        // 两个提供者都未发起请求时，依次尝试粗略定位和精确定位
        if (!hasCoarseLocation && !hasFineLocation) {
            getCoarseLocation(new LocationCallback() {

                @Override
                public void onLocationReceived(Location location) {
                    callbackReceived(location);
                }

                @Override
                public void onError(String errorMessage) {
                    getFineLocation(new LocationCallback() {
                        @Override
                        public void onLocationReceived(Location location) {
                            callbackReceived(location);
                        }

                        @Override
                        public void onError(String errorMessage) {
                           callbackError("无法获取位置信息：" + errorMessage);
                        }
                    });
                }
            });
        }
    }


    /**
     * Posts to SDKConfig's handler and reads the registry only when the post runs, so callbacks
     * added or removed in between are taken into account.
     */
    private void callbackReceived(final Location l) {
        SDKConfig.getInstance();
        SDKConfig.getHandler().post(()-> {
                    for (LocationCallback locationCallback : locationCallbacks.values()) {
                        locationCallback.onLocationReceived(l);
                    }
                }
        );
    }

    /**
     * Unlike callbackReceived, errors are delivered synchronously on the thread that detected
     * them.
     */
    private void callbackError(String errorMessage) {
        for (LocationCallback locationCallback : locationCallbacks.values()) {
            locationCallback.onError(errorMessage);
        }
    }


}
