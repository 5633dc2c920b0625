// Stand-in for the Baidu route SDK's DrivingRouteLine: a straight route from start to terminal and its length.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine {

    private final LatLng starting;
    private final LatLng terminal;
    private final int distance;

    DrivingRouteLine(LatLng starting, LatLng terminal, int distance) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
    }

    /** 起点（DrivingRouteOverlay 用） */
    public LatLng getStarting() {
        return starting;
    }

    /** 终点（DrivingRouteOverlay 用） */
    public LatLng getTerminal() {
        return terminal;
    }

    /** 路线长度（米） */
    public int getDistance() {
        return distance;
    }
}
