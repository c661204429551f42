/*
 * Map point passed to the clustering library: getPosition supplies the coordinates used for
 * grouping, and the title and SpaceListVo carry the data tied to that point.
 */
package com.veltatix.nopowerlock.view;

import com.veltatix.nopowerlock.bean.vo.space.SpaceListVo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;

public class MarkerClusterItem implements ClusterItem {

    private final LatLng mLatLng;
    private String mTitle;
    private SpaceListVo mMapInfo;

    public MarkerClusterItem(LatLng latLng, String title, SpaceListVo mapInfo) {
        mLatLng = latLng;
        mTitle = title;
        mMapInfo = mapInfo;
    }

    /**
     * This constructor sets only the position, so the title and map info stay null.
     */
    public MarkerClusterItem(double lat, double lng) {
        mLatLng = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    public String getTitle() {
        return mTitle;
    }

    public SpaceListVo getMapInfo() {
        return mMapInfo;
    }
}
