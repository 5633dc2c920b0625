// Stand-in for the Baidu map SDK's Circle: a circle overlay keeping its centre, radius (m), fill and stroke.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

    final LatLng center;
    final int fillColor;
    final Stroke stroke;
    int radius;

    Circle(LatLng center, int radius, int fillColor, Stroke stroke) {
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
        this.stroke = stroke;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
