// Stand-in for the Baidu map SDK's OverlayOptions: the description an Overlay is built from.
package com.baidu.mapapi.map;

import android.content.Context;

public abstract class OverlayOptions {

    /** 由地图调用，context 是 MapView 的 */
    abstract Overlay build(Context context);
}
