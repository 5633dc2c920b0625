// Stand-in for the Baidu map SDK's Overlay: the common type of what BaiduMap.addOverlay adds (Circle, Marker).
package com.baidu.mapapi.map;

public abstract class Overlay {

    Overlay() {
    }
}
