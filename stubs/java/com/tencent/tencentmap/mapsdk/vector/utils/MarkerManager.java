// Stand-in for the Tencent vector utils' marker manager: puts the clustering's markers on the map and takes them off.
package com.tencent.tencentmap.mapsdk.vector.utils;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class MarkerManager {
    private final TencentMap map;

    public MarkerManager(TencentMap map) {
        this.map = map;
    }

    public Marker addMarker(MarkerOptions options) {
        return map.addMarker(options);
    }

    public void remove(Marker marker) {
        marker.remove();
    }
}
