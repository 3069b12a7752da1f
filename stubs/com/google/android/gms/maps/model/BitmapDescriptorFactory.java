package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' marker images.
 */
public final class BitmapDescriptorFactory {

    public static final float HUE_AZURE = 210f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        // Takes any hue, while the real factory requires 0 up to 360.
        return new BitmapDescriptor(hue);
    }
}
