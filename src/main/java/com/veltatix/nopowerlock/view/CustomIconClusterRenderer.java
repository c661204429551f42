/*
 * Map cluster renderer that gives every marker a bitmap icon shrunk to 80 percent. Groups of more
 * than one item get a badge built by inflating item_map_bg with the group size over map_no_lock,
 * drawn to a bitmap by getViewBitmap. One-item clusters and single items get the map_lock mipmap
 * instead. The clustering library calls the two onBefore hooks before each marker is added, and
 * the context kept by the constructor supplies the inflater and resources.
 */
package com.veltatix.nopowerlock.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltatix.nopowerlock.R;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

/**
 * 自定义点的Icon
 */

public class CustomIconClusterRenderer<T extends ClusterItem> extends
        DefaultClusterRenderer<MarkerClusterItem> {
    private Context mContext;

    public CustomIconClusterRenderer(Context context, TencentMap map,
                                     ClusterManager<MarkerClusterItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
    }

    @Override
    public void onBeforeClusterRendered(Cluster<MarkerClusterItem> cluster, MarkerOptions markerOptions) {
        // For example, a cluster of 12 shows the text 12 over map_no_lock, and a 100 by 120 pixel
        // badge becomes 80 by 96 after the 0.8 scale.
        if (cluster.getSize() > 1) {
            Bitmap mBitmap = getViewBitmap(getView(cluster.getSize()));
            Matrix matrix = new Matrix();
            matrix.postScale(0.8f, 0.8f);
            Bitmap resizeBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizeBmp));
        } else {
            // The icon is looked up by name at runtime in the mipmap resources of this app's
            // package, not through the R constant.
            int resourceID = mContext.getResources().getIdentifier("map_lock", "mipmap", mContext.getPackageName());
            Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
            Matrix matrix = new Matrix();
            matrix.postScale(0.8f, 0.8f);
            Bitmap resizeBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizeBmp));
        }
    }

    @Override
    public void onBeforeClusterItemRendered(MarkerClusterItem item, MarkerOptions markerOptions) {
        // Single items get the same scaled map_lock icon as one-item clusters, so both look alike
        // on the map.
        int resourceID = mContext.getResources().getIdentifier("map_lock", "mipmap", mContext.getPackageName());
        Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceID);
        Matrix matrix = new Matrix();
        matrix.postScale(0.8f, 0.8f);
        Bitmap resizeBmp = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(resizeBmp));
    }

    public View getView(int size) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_map_bg, null);
        ImageView iv = (ImageView) view.findViewById(R.id.marker_item_icon);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        // Only counts above one get a label; otherwise the text is cleared and the single-lock
        // image is used.
        if (size > 1) {
            textView.setText(String.valueOf(size));
            iv.setImageResource(R.mipmap.map_no_lock);
        } else {
            textView.setText("");
            iv.setImageResource(R.mipmap.map_lock);
        }
        return view;
    }

    public static Bitmap getViewBitmap(View addViewContent) {
        if (addViewContent != null) {
            try {
                // UNSPECIFIED specs let the detached view take its natural size, and laying it out
                // at the origin gives it bounds so the drawing cache has pixels to capture.
                addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());
                addViewContent.buildDrawingCache();
                return addViewContent.getDrawingCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
