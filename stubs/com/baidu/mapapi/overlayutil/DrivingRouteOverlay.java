// Stand-in for the Baidu map SDK's overlayutil DrivingRouteOverlay: puts a driving route's start and terminal
// markers on a BaiduMap and recentres the map on the route.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap baiduMap;
    private final List<Marker> markers = new ArrayList<Marker>();
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** 起点图标，子类可覆盖；null 为无图标 */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** 终点图标，子类可覆盖；null 为无图标 */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(line.getStarting())
                .icon(getStartMarker())));
        markers.add((Marker) baiduMap.addOverlay(new MarkerOptions().position(line.getTerminal())
                .icon(getTerminalMarker())));
    }

    /** 以路线中点为地图中心 */
    public void zoomToSpan() {
        LatLng start = line.getStarting();
        LatLng end = line.getTerminal();
        // Only the centre moves and the zoom stays, unlike the real overlay, which fits the route
        // in view; start (39,116) and end (41,118) centre on (40,117).
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng((start.latitude + end.latitude) / 2,
                (start.longitude + end.longitude) / 2)));
    }

    /** 点到本路线的起终点标记时消费点击 */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return markers.contains(marker);
    }
}
