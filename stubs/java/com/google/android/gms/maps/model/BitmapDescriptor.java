// Stand-in for Google Maps' BitmapDescriptor (see CameraPosition): a marker image, either the
// default marker in a hue or a bitmap. Two descriptors of the same image are equal.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.Objects;

public final class BitmapDescriptor {

    private final Float hue;
    private final Bitmap bitmap;

    BitmapDescriptor(Float hue, Bitmap bitmap) {
        this.hue = hue;
        this.bitmap = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BitmapDescriptor && Objects.equals(hue, ((BitmapDescriptor) o).hue)
                && bitmap == ((BitmapDescriptor) o).bitmap;
    }

    @Override
    public int hashCode() {
        return Objects.hash(hue, bitmap);
    }

    @Override
    public String toString() {
        return bitmap != null ? "bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() : "default marker, hue " + hue;
    }
}
