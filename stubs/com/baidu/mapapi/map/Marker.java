// Stand-in for the Baidu map SDK's Marker: a point overlay keeping its position, decoded icon and z-index.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;
    final Bitmap icon;
    final int zIndex;

    Marker(LatLng position, Bitmap icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
