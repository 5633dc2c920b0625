// Stand-in for the Baidu map SDK's Projection: maps screen points to LatLng linearly around the map centre,
// at 360 / (256 * 2^zoom) degrees of longitude per pixel (latitude scaled by cos of the centre latitude).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double degPerPx = 360.0 / (256 * Math.pow(2, status.zoom));
        double lng = status.target.longitude + (point.x - width / 2.0) * degPerPx;
        double lat = status.target.latitude
                - (point.y - height / 2.0) * degPerPx * Math.cos(Math.toRadians(status.target.latitude));
        return new LatLng(lat, lng);
    }
}
