// Stand-in for Google Maps' BitmapDescriptor (Google Maps renderer, plain): a marker image, as a drawable id or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** For the renderer: the drawable id given to fromResource, else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** For the renderer: the bitmap given to fromBitmap, else null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
