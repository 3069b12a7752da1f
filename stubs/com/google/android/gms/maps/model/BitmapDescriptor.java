package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' marker image: the hue of a default pin.
 */
public class BitmapDescriptor {

    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
