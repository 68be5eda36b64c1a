// Stand-in for Google Maps' com.google.android.gms.maps.MapsInitializer (needs the Play services app, which these machines lack).
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * The stand-in map draws itself in its view, so there is nothing to load.
     */
    public static int initialize(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
