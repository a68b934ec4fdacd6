/*
 * Receives either a resolved Location or an error message string.
 */
package com.weltetor.sdk.common.interfaces;

import android.location.Location;

public interface LocationCallback {
    void onLocationReceived(Location location);
    void onError(String errorMessage);
}
