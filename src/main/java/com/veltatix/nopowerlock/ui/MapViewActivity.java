package com.veltatix.nopowerlock.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.view.CustomIconClusterRenderer;
import com.veltatix.nopowerlock.view.MarkerClusterItem;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.vector.utils.MarkerManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @文件描述：定位及检索设备位置,在地图上显示
 */

public class MapViewActivity extends BaseActivity implements TencentLocationListener, LocationSource {

    @BindView(R.id.cl_map)
    ConstraintLayout cl_map;

    /**
     * Filled from the intent extra of the same name. Both values must parse as doubles before
     * addMarkersToMap runs.
     */
    @Autowired
    String longitude;   //经度

    @Autowired
    String latitude;    //纬度

    private MapView mapView;

    private TencentMap tencentMap;
    private UiSettings uiSettings;

    private MyLocationStyle locationStyle;

    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;

    private OnLocationChangedListener locationChangedListener;

    /**
     * 定义一个ClusterManager对象成员变量
     */
    private ClusterManager<MarkerClusterItem> mClusterManager;


    @Override
    protected int getResId() {
        return R.layout.activity_map_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The map view is created in code and added to cl_map, so cl_map must already be bound
        // when initView runs.
        mapView = new MapView(this);
        cl_map.addView(mapView);

        //获取地图对象
        tencentMap = mapView.getMap();

        //进行聚合点的配置
        configCustomClusterManager();

        // Clustering is set up before location starts, because the first successful fix adds
        // markers through mClusterManager.
        initLocation();
    }

    /**
     * 进行聚合点的配置
     */
    private void configCustomClusterManager() {
        // The cluster manager and the renderer share one TencentMap. The renderer is attached
        // here, before any item is added in addMarkersToMap.
        MarkerManager markerManager = new MarkerManager(tencentMap);
        mClusterManager = new ClusterManager(this, tencentMap, markerManager);

        //定义一个渲染器CustomIconClusterRenderer
        CustomIconClusterRenderer<MarkerClusterItem> adapter = new CustomIconClusterRenderer(this, tencentMap, mClusterManager);

        //最小的聚合数量为2
        adapter.setMinClusterSize(2);

        // adapter 参数  绑定自定义的渲染器CustomIconClusterRenderer
        mClusterManager.setRenderer(adapter);
    }

    /**
     * 实现定位
     */
    private void initLocation() {

        // If getMap returns null, no location source is set, so no fix arrives and no marker is
        // ever added.
        if (tencentMap != null) {
            //1. ui控制相关设置
            uiSettings = tencentMap.getUiSettings(); //获取控制中心
            //2.关闭倾斜手势
            uiSettings.setTiltGesturesEnabled(false);
            //3.设置地图是否可旋转
            uiSettings.setRotateGesturesEnabled(false);
            //4.隐藏指南针和比例尺
            uiSettings.setCompassEnabled(false);
            uiSettings.setScaleViewEnabled(false);


            //实现定位功能一般需要分两步
            //1.开启定位流程
            locationManager = TencentLocationManager.getInstance(this);
            // The request asks for a 3000 ms interval with GPS allowed, but activate only uses it
            // for a single fresh fix.
            locationRequest = TencentLocationRequest.create();
            //间隔3000ms获取一次定位
            locationRequest.setInterval(3000)
                    //允许使用GPS
                    .setAllowGPS(true);

            //设置定位请求级别
            locationRequest.setRequestLevel(3);


            //2.locationSource对象需要实现LocationSource接口完成activate 和 deactivate方法
            tencentMap.setLocationSource(this);
            // The location source is set before my-location is enabled, so the map has this
            // activity to activate.
            tencentMap.setMyLocationEnabled(true); //设置用户图标是否显示


            //3.定位的配置
            setLocMarkerStyle();
            // locationStyle is only assigned in setLocMarkerStyle, so that call must come first.
            tencentMap.setMyLocationStyle(locationStyle); //设置定位Marker样式

        }
    }

    /**
     * 为了自定义定位样式，
     * 需要创建MyLocationStyle对象。
     */
    private void setLocMarkerStyle() {
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
    }


    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap() {
        //定义一个列表用于保存所有的marker数据
        List<MarkerClusterItem> clusterItems = new ArrayList<>();

        //根据传入的经纬度创建marker数据
        double lat = Double.parseDouble(latitude);
        // parseDouble throws on a null or non-numeric extra, so both extras are required; "116.39"
        // becomes 116.39.
        double lng = Double.parseDouble(longitude);
        // This is the single item for the passed position. With a minimum cluster size of 2, it is
        // drawn as its own marker rather than as a cluster.
        MarkerClusterItem offsetItem = new MarkerClusterItem(lat, lng);
        clusterItems.add(offsetItem);

        // 监听地图相机的变化
        tencentMap.setOnCameraChangeListener(mClusterManager);

        // 聚合管理类向集合中添加 该集合包含的所有Marker数据
        mClusterManager.addItems(clusterItems);

        // 重新绘制并且更新界面
        mClusterManager.cluster();

    }

    //以下是mapView声明周期管理函数
    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle call runs super first and then forwards to mapView, which only exists
        // once initView has run.
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /*""""""""""""""""""""""""""""""""""
     * 实现定位接口
     """"""""""""""""""""""""""""""""""""*/
    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Only successful fixes are passed on, and only while a listener is active. An error
        // leaves the map without a position and adds no markers.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            //定位成功 ,将定位结果回调给我们的MapLocation
            Location location = new Location(tencentLocation.getProvider());
            //设置经纬度以及精度
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            // The fix is copied into an android Location because the map's listener takes that
            // type.
            locationChangedListener.onLocationChanged(location);

            // 已经定位到自身位置，现在可以在地图上标记其他Marker
            addMarkersToMap();

        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Asks for one fresh fix on the calling thread's looper, so onLocationChanged runs on that
        // same thread.
        this.locationChangedListener = onLocationChangedListener;
        //启动定位
        locationManager.requestSingleFreshLocation(locationRequest, this, Looper.myLooper());
    }


    @Override
    public void deactivate() {
        //关闭定位
        locationManager.removeUpdates(this);
        // Once the listener is cleared, onLocationChanged ignores any later callback.
        locationManager = null;
        locationRequest = null;
        locationChangedListener = null;
    }
}
