/*
 * Shows the spaces on a map and in a list, with two tabs. Tab 0 loads the spaces from the webApi
 * spaceMapList call, and tab 1 loads the surveyed spaces from getMapList. Each load clears and
 * refills the list behind that tab's adapter. It then replaces every cluster item with the points
 * whose position parses. The map uses this activity as its location source: one fresh location
 * moves the map's own-position marker and is kept in myLocation, which later gives the start of a
 * route and the place of an installed lock. Row buttons reuse one pick dialog, either to choose a
 * map app or, on tab 1, to choose a lock to install, and after an install the current tab reloads.
 * The MapView is built in code and takes each lifecycle call of the activity.
 */
package com.veltatix.nopowerlock.ui;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.MapInfo;
import com.veltatix.nopowerlock.bean.vo.MapLockInfo;
import com.veltatix.nopowerlock.bean.vo.add.MapInfoVo;
import com.veltatix.nopowerlock.bean.vo.space.SpaceListVo;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.MapNaviUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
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
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.vector.utils.MarkerManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空间地图: the spaces, or the surveyed spaces with their lock installation, as clustered markers
 * over a list; a row navigates there with an installed map app, and a surveyed space's locks can
 * be marked installed. Open offline too, where the requests answer from the cache.
 */
public class MapActivity extends BaseActivity implements TencentLocationListener, LocationSource {
    /**
     * The bound fields are package-visible because MapActivity_ViewBinding assigns them directly.
     * They are null until binding runs and again after unbind.
     */
    @BindView(R.id.cl_map)
    ConstraintLayout cl_map;
    @BindView(R.id.tv_space)
    TextView tvSpace;
    @BindView(R.id.tv_install)
    TextView tvInstall;
    @BindView(R.id.list_view)
    ListView listView;

    /**
     * Built in initView and added to cl_map, so every lifecycle override below relies on initView
     * having run first.
     */
    private MapView mapView;
    private TencentMap tencentMap;
    private MyLocationStyle locationStyle;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    /**
     * Given by the map through activate and cleared in deactivate. onLocationChanged passes a
     * location on, and records myLocation, only while this is set.
     */
    private OnLocationChangedListener locationChangedListener;
    /**
     * Holds the markers of whichever load answered last, because showMarkers swaps its whole
     * content.
     */
    private ClusterManager<MarkerClusterItem> mClusterManager;

    /**
     * The phone's last fix: the start of a navigation and where an installed lock is placed.
     */
    private MapInfoVo myLocation;
    /**
     * 0 shows the spaces, 1 the surveyed spaces to install locks in.
     */
    private int tab = 0;
    /**
     * These are the very lists the two adapters were built with, so they are cleared and refilled
     * in place. Assigning a new list here would leave an adapter showing the old one.
     */
    private List<SpaceListVo> spaces = new ArrayList<>();
    private List<MapInfo> installs = new ArrayList<>();
    private HelperAdapter<SpaceListVo> spaceAdapter;
    private HelperAdapter<MapInfo> installAdapter;
    /**
     * Navigation and lock picking share this one dialog. Each use sets its data and listener again
     * right before show, or a click could run the other flow's listener.
     */
    private ListSelectDialogFragment selectDialogFragment = new ListSelectDialogFragment();

    @Override
    protected int getResId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The map view is made here rather than in the layout. cl_map must already be bound, and
        // configCustomClusterManager and initLocation both need tencentMap, so this order must
        // stay.
        mapView = new MapView(this);
        cl_map.addView(mapView);
        tencentMap = mapView.getMap();
        configCustomClusterManager();
        initLocation();

        // Space rows show name, address and lock count, and they hide the lock button, so
        // showLocks can only be reached from the install tab's rows.
        spaceAdapter = new HelperAdapter<SpaceListVo>(this, spaces, R.layout.item_map_space) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, SpaceListVo item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_address, item.getAddress());
                holder.setText(R.id.tv_num, "锁具 " + item.getCountLock());
                holder.setVisible(R.id.tv_lock, false);
                holder.setOnClickListener(R.id.tv_navi, v ->
                        navigate(item.getLatitude(), item.getLongitude(), item.getName()));
            }
        };
        installAdapter = new HelperAdapter<MapInfo>(this, installs, R.layout.item_map_space) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, MapInfo item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_address, item.getAddress());
                // Shows installed over needed locks: a space with 2 of 5 installed reads 已安装 2/5.
                // The lock button opens showLocks for this row's space.
                holder.setText(R.id.tv_num, "已安装 " + item.getRealInstallNum() + "/" + item.getNeedInstallNum());
                holder.setVisible(R.id.tv_lock, true);
                holder.setOnClickListener(R.id.tv_navi, v ->
                        navigate(item.getLatitude(), item.getLongitude(), item.getName()));
                holder.setOnClickListener(R.id.tv_lock, v -> showLocks(item));
            }
        };
        // The space adapter is set first to match tab, which starts at 0.
        listView.setAdapter(spaceAdapter);
    }

    @Override
    protected void doWork() {
        // The first load is always the spaces, since tab starts at 0.
        requestData();
    }

    private void configCustomClusterManager() {
        MarkerManager markerManager = new MarkerManager(tencentMap);
        mClusterManager = new ClusterManager<MarkerClusterItem>(this, tencentMap, markerManager);
        CustomIconClusterRenderer<MarkerClusterItem> renderer = new CustomIconClusterRenderer<MarkerClusterItem>(this, tencentMap, mClusterManager);
        // Two or more close markers become one counted bubble.
        renderer.setMinClusterSize(2);
        mClusterManager.setRenderer(renderer);
        // The cluster manager listens to camera changes, which is how clusters split and merge as
        // the user zooms or pans.
        tencentMap.setOnCameraChangeListener(mClusterManager);
    }

    private void initLocation() {
        UiSettings uiSettings = tencentMap.getUiSettings();
        // Tilt, rotation, compass and scale view are all turned off; the other gestures keep their
        // defaults.
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setScaleViewEnabled(false);

        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        // activate uses this request for a single fresh location, so the position is read once per
        // activation rather than tracked.
        locationRequest.setInterval(3000).setAllowGPS(true);
        // Level 3 asks for the address with the fix, which names the start of a navigation.
        locationRequest.setRequestLevel(3);
        // Registering this activity as the location source and then enabling my-location makes the
        // map call activate, which starts the location request.
        tencentMap.setLocationSource(this);
        tencentMap.setMyLocationEnabled(true);
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(0);
        tencentMap.setMyLocationStyle(locationStyle);
    }

    private void requestData() {
        // The loading dialog is shown for either tab and is dismissed in that request's
        // observerCancel, not in onSuccess.
        dialogShow();
        if (tab == 0) {
            // Spaces come from the webApi service and surveyed spaces from the default one. Both
            // requests send an empty parameter map.
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").spaceMapList(new HashMap<>()))
                    .subscribe(new ResultObserverBack<List<SpaceListVo>>() {
                        @Override
                        protected void onSuccess(List<SpaceListVo> list) {
                            // The list is cleared even when the answer is null, so a null answer
                            // empties both the list and the map.
                            spaces.clear();
                            List<MarkerClusterItem> items = new ArrayList<>();
                            if (list != null) {
                                spaces.addAll(list);
                                for (SpaceListVo vo : list) {
                                    // Space markers carry their SpaceListVo, while surveyed-space
                                    // markers get null in its place.
                                    addItem(items, vo.getLatitude(), vo.getLongitude(), vo.getName(), vo);
                                }
                            }
                            showMarkers(items);
                            spaceAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        } else {
            RxRetrofitHelper.create(RetrofitManager.create(API.class).getMapList(new HashMap<>()))
                    .subscribe(new ResultObserverBack<List<MapInfo>>() {
                        @Override
                        protected void onSuccess(List<MapInfo> list) {
                            installs.clear();
                            List<MarkerClusterItem> items = new ArrayList<>();
                            if (list != null) {
                                installs.addAll(list);
                                for (MapInfo info : list) {
                                    addItem(items, info.getLatitude(), info.getLongitude(), info.getName(), null);
                                }
                            }
                            showMarkers(items);
                            installAdapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }
    }

    /**
     * Adds a marker for a point with a position; a point without one is listed but not drawn.
     */
    private void addItem(List<MarkerClusterItem> items, String latitude, String longitude, String name, SpaceListVo vo) {
        // TextUtils.isEmpty is true for null as well, so a missing coordinate returns before
        // parsing. For example, latitude "31.2" with longitude "" adds nothing.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            return;
        }
        // Text that is not a number, such as "abc", throws NumberFormatException. The exception is
        // logged and only that point is skipped, so one bad row leaves the others drawn.
        try {
            items.add(new MarkerClusterItem(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), name, vo));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void showMarkers(List<MarkerClusterItem> items) {
        // Clearing before adding makes the markers match only the latest load, and cluster() must
        // follow to redraw them.
        mClusterManager.clearItems();
        mClusterManager.addItems(items);
        mClusterManager.cluster();
    }

    @OnClick(R.id.tv_space)
    public void onTvSpaceClicked() {
        switchTab(0);
    }

    @OnClick(R.id.tv_install)
    public void onTvInstallClicked() {
        switchTab(1);
    }

    private void switchTab(int tab) {
        this.tab = tab;
        // The chosen tab's title turns blue_submit and the other turns black_333.
        tvSpace.setTextColor(getResources().getColor(tab == 0 ? R.color.blue_submit : R.color.black_333));
        tvInstall.setTextColor(getResources().getColor(tab == 1 ? R.color.blue_submit : R.color.black_333));
        // Swapping the adapter at once shows the other tab's last list, and requestData then
        // refills it. Clicking the tab already shown reloads it too.
        listView.setAdapter(tab == 0 ? spaceAdapter : installAdapter);
        requestData();
    }

    /**
     * Offers the installed map apps and hands the route, from the phone's fix when there is one,
     * to the one picked.
     */
    private void navigate(String latitude, String longitude, String name) {
        // Double.parseDouble throws NullPointerException on a null string and
        // NumberFormatException on bad text. Both cases mean the space has no usable position.
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        } catch (NullPointerException | NumberFormatException e) {
            ToastUtil.show("该空间暂无位置信息");
            return;
        }
        // Only map apps found installed are offered, checked in a fixed order. Each row's id is
        // the app's package constant, which the click listener compares to pick the app.
        List<WheelData> apps = new ArrayList<>();
        if (MapNaviUtils.isGdMapInstalled()) {
            apps.add(new WheelData(MapNaviUtils.PN_GAODE_MAP, "高德地图"));
        }
        if (MapNaviUtils.isBaiduMapInstalled()) {
            apps.add(new WheelData(MapNaviUtils.PN_BAIDU_MAP, "百度地图"));
        }
        if (MapNaviUtils.isTencentMapInstalled()) {
            apps.add(new WheelData(MapNaviUtils.PN_TENCENT_MAP, "腾讯地图"));
        }
        if (apps.isEmpty()) {
            ToastUtil.show("请先安装高德、百度或腾讯地图");
            return;
        }
        // A start latitude of 0 lets the map app route from where the phone is.
        double slat = myLocation == null ? 0 : myLocation.getLatitude();
        double slon = myLocation == null ? 0 : myLocation.getLongitude();
        String sname = myLocation == null ? "" : myLocation.getName();
        // The start point is read here and captured by the listener, so a location arriving while
        // the dialog is open is not used for this route. Without a location the start name is
        // empty.
        selectDialogFragment.setData(apps, "请选择导航地图");
        selectDialogFragment.setOnClickFinishListener((dialog, data, position) -> {
            dialog.dismiss();
            if (MapNaviUtils.PN_GAODE_MAP.equals(data.getId())) {
                MapNaviUtils.openGaoDeNavi(this, slat, slon, sname, lat, lng, name);
            } else if (MapNaviUtils.PN_BAIDU_MAP.equals(data.getId())) {
                MapNaviUtils.openBaiDuNavi(this, slat, slon, sname, lat, lng, name);
            } else {
                // Any id other than the first two constants opens the third app, the only other
                // one offered.
                MapNaviUtils.openTencentMap(this, slat, slon, sname, lat, lng, name);
            }
        });
        selectDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Lists the surveyed space's locks; picking one not installed yet installs it.
     */
    private void showLocks(MapInfo mapInfo) {
        // The space's locks are fetched again on every tap, by its id as spaceInfoId, so the list
        // shows the server's current status.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("spaceInfoId", mapInfo.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getMapLockList(map))
                .subscribe(new ResultObserverBack<List<MapLockInfo>>() {
                    @Override
                    protected void onSuccess(List<MapLockInfo> locks) {
                        // With no locks only a toast shows and no pick dialog opens.
                        if (locks == null || locks.isEmpty()) {
                            ToastUtil.show("该空间暂无锁具");
                            return;
                        }
                        List<WheelData> data = new ArrayList<>();
                        for (MapLockInfo lock : locks) {
                            // Rows are built in the same order as locks, so the picked position
                            // indexes locks directly. The label adds 已装锁 for status 1 and 未装锁 for
                            // any other status.
                            data.add(new WheelData(lock.getId(), lock.getLockName() + (lock.getStatus() == 1 ? "（已装锁）" : "（未装锁）")));
                        }
                        selectDialogFragment.setData(data, "请选择要安装的锁具");
                        selectDialogFragment.setOnClickFinishListener((dialog, wheelData, position) -> {
                            dialog.dismiss();
                            // Status 1 is a lock already installed.
                            if (locks.get(position).getStatus() == 1) {
                                ToastUtil.show("该锁具已安装");
                                return;
                            }
                            // installLock gets the lock object from locks, not the dialog row, so
                            // it has the lock's own id.
                            installLock(mapInfo, locks.get(position));
                        });
                        selectDialogFragment.show(getFragmentManager(), null);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    private void installLock(MapInfo mapInfo, MapLockInfo lock) {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        // The lock id and the space id name what is marked installed.
        map.put("id", lock.getId());
        map.put("spaceInfoId", mapInfo.getId());
        // The lock is placed where the phone is, or at the space while there is no fix.
        map.put("latitude", myLocation != null ? String.valueOf(myLocation.getLatitude()) : mapInfo.getLatitude());
        map.put("longitude", myLocation != null ? String.valueOf(myLocation.getLongitude()) : mapInfo.getLongitude());
        RxRetrofitHelper.create(RetrofitManager.create(API.class).setMapInstallLock(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtil.show("安装成功");
                        // Reloading the current tab fetches the installed counts again, so a row
                        // at 2/5 can then read 3/5.
                        requestData();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override forwards to mapView after the super call, keeping the map view
        // in step with the activity.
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

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A failed reading, or one that arrives while the source is inactive, is ignored, and
        // myLocation keeps the previous value or stays null.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            // The SDK location is copied into a platform Location because that is the type the
            // map's listener takes. Provider, position and accuracy are carried over.
            Location location = new Location(tencentLocation.getProvider());
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            locationChangedListener.onLocationChanged(location);

            myLocation = new MapInfoVo();
            myLocation.setLatitude(tencentLocation.getLatitude());
            myLocation.setLongitude(tencentLocation.getLongitude());
            // The address becomes the start name of a route; the city is kept as well.
            myLocation.setName(tencentLocation.getAddress());
            myLocation.setCity(tencentLocation.getCity());
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        // Asks for one fresh location, delivered to onLocationChanged on the calling thread's
        // looper.
        locationManager.requestSingleFreshLocation(locationRequest, this, Looper.myLooper());
    }

    @Override
    public void deactivate() {
        // Stops updates to this listener and drops the map's listener, so no later location
        // reaches the map.
        locationManager.removeUpdates(this);
        locationChangedListener = null;
    }
}
