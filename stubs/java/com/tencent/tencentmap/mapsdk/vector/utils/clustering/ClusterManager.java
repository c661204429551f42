// Stand-in for the Tencent vector utils' cluster manager. The grouping is done for real: greedily, each item not yet
// grouped starts a cluster that takes every ungrouped item within MAX_DISTANCE_DP screen dp of it at the map's
// current zoom (spherical Mercator, 256 dp world tile at zoom 0); the renderer then puts the clusters on the map.
package com.tencent.tencentmap.mapsdk.vector.utils.clustering;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.vector.utils.MarkerManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;
import com.tencent.tencentmap.mapsdk.vector.utils.internal.PointD;
import com.tencent.tencentmap.mapsdk.vector.utils.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ClusterManager<T extends ClusterItem> implements TencentMap.OnCameraChangeListener {
    public static final int MAX_DISTANCE_DP = 100;
    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    private final TencentMap map;
    private final MarkerManager markerManager;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private Float clusteredZoom;

    public ClusterManager(Context context, TencentMap map, MarkerManager markerManager) {
        this.map = map;
        this.markerManager = markerManager;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager getMarkerManager() {
        return markerManager;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.clear();
        this.renderer = renderer;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    /** Groups the items at the map's current zoom and renders the clusters. */
    public void cluster() {
        // Runs the grouping and the rendering at once on the calling thread, whereas the library's
        // manager clusters in a background task and renders afterwards.
        float zoom = map.getCameraPosition().zoom;
        clusteredZoom = zoom;
        renderer.onClustersChanged(getClusters(zoom));
    }

    public List<Cluster<T>> getClusters(float zoom) {
        double span = MAX_DISTANCE_DP / 256d / Math.pow(2, zoom);
        List<PointD> points = new ArrayList<>();
        for (T item : items) {
            points.add(PROJECTION.toPoint(item.getPosition()));
        }
        boolean[] grouped = new boolean[items.size()];
        List<Cluster<T>> clusters = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (grouped[i]) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(items.get(i).getPosition());
            for (int j = i; j < items.size(); j++) {
                if (!grouped[j] && Math.abs(points.get(j).x - points.get(i).x) <= span
                        && Math.abs(points.get(j).y - points.get(i).y) <= span) {
                    grouped[j] = true;
                    cluster.items.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinished(CameraPosition position) {
        if (clusteredZoom != null && clusteredZoom != position.zoom) {
            cluster();
        }
    }

    static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
