/*
 * Detects and launches the Gaode, Baidu and Tencent map apps for driving routes, and converts
 * coordinates between the BD09 and GCJ02 systems. Installation checks ask the PackageManager for
 * each fixed package name. Each open method builds an app-specific URI and adds the start point
 * only when its latitude is non-zero. It then sends an ACTION_VIEW intent restricted to that app's
 * package, and a failure to start shows a short toast instead of throwing. The Baidu launcher
 * passes coordinates through gaoDeToBaidu before building its URI.
 */
package com.veltatix.nopowerlock.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 启动所安装的高德地图 百度地图 腾讯地图
 */
public class MapNaviUtils {
    /**
     * These package names serve both isInstallPackage and Intent.setPackage, so each intent can
     * resolve only to that app.
     */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PN_TENCENT_MAP = "com.tencent.map";

    /**
     * 高德地图下载地址
     */
    public static final String DOWNLOAD_GAODE_MAP = "http://www.autonavi.com/";

    /**
     * 百度地图下载地址
     */
    public static final String DOWNLOAD_BAIDU_MAP = "http://map.baidu.com/zt/client/index/";


    /**
     * 判断是否安装了高德地图
     *
     * @return True 安装
     */
    public static boolean isGdMapInstalled() {
        return isInstallPackage(PN_GAODE_MAP);
    }

    /**
     * 判断是否安装了百度地图
     *
     * @return True 安装
     */
    public static boolean isBaiduMapInstalled() {
        return isInstallPackage(PN_BAIDU_MAP);
    }

    /**
     * 判断是否安装了腾讯地图
     *
     * @return True
     */
    public static boolean isTencentMapInstalled() {
        return isInstallPackage(PN_TENCENT_MAP);
    }

    /**
     * 判断是否安装某个包名的应用
     *
     * @return 是否安装
     */
    private static boolean isInstallPackage(String packageName) {
        // An app counts as installed when the PackageManager can find its package.
        try {
            // Flags 0 requests no extra package details, because only whether the package exists
            // matters.
            LockApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    //百度坐标系的转换:
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double gg_lat;
        double gg_lon;
        double[] result = new double[2];
        // BD09 to GCJ02: remove the fixed offset, then shrink the radius and turn the angle by
        // small sinusoidal corrections. This approximately undoes gaoDeToBaidu, and the result is
        // ordered longitude first, then latitude.
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 3000 * Math.PI / 180);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 3000 * Math.PI / 180);
        gg_lon = z * Math.cos(theta);
        gg_lat = z * Math.sin(theta);
        result[0] = gg_lon;
        result[1] = gg_lat;
        return result;
    }


    private static double[] gaoDeToBaidu(double gg_lon, double gg_lat) {
        double bd_lat;
        double bd_lon;
        double[] result = new double[2];

        double x = gg_lon;
        double y = gg_lat;
        // GCJ02 to BD09 applies the opposite corrections and adds the offset back after the polar
        // step. It takes longitude first and returns {longitude, latitude}.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 3000 * Math.PI / 180);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 3000 * Math.PI / 180);
        bd_lat = z * Math.sin(theta) + 0.006;
        bd_lon = z * Math.cos(theta) + 0.0065;
        result[0] = bd_lon;
        result[1] = bd_lat;
        return result;
    }


    //百度坐标系(BD09)与火星坐标系(GCJ02)互相转换
    public static LatLng BD09ToGCJ02(LatLng location) {
        // Same arithmetic as bdToGaoDe, but it reads and returns a LatLng, whose constructor takes
        // latitude before longitude.
        double bd_lat, bd_lon, gg_lat, gg_lon;
        bd_lat = location.latitude;
        bd_lon = location.longitude;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 3000 * Math.PI / 180);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 3000 * Math.PI / 180);
        gg_lat = z * Math.sin(theta);
        gg_lon = z * Math.cos(theta);
        return new LatLng(gg_lat, gg_lon);
    }

    /**
     * Mirror of gaoDeToBaidu for LatLng values.
     */
    public static LatLng GCJ02ToBD09(LatLng location) {
        double bd_lat, bd_lon, gg_lat, gg_lon;
        gg_lat = location.latitude;
        gg_lon = location.longitude;
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 3000 * Math.PI / 180);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 3000 * Math.PI / 180);
        bd_lat = z * Math.sin(theta) + 0.006;
        bd_lon = z * Math.cos(theta) + 0.0065;
        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * 打开高德地图
     *
     * @param context
     * @param slat     起始点坐标
     * @param slon     起始点坐标
     * @param sname    起始点名称
     * @param tlat     结束点坐标
     * @param tlon     结束点坐标
     * @param tname    结束点名称
     */
    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double tlat, double tlon, String tname) {
        StringBuilder uri = new StringBuilder();
        uri.append("amapuri://route/plan?sourceApplication=sampleapp");
        // A start latitude of exactly 0 means no start point, so sname, slat and slon are left
        // out. For slat 0, tlat 30.5, tlon 114.3 and tname "X", the URI ends with
        // "&dlat=30.5&dlon=114.3&dname=X&dev=0&t=0".
        if (0 != slat) {
            uri.append("&sname=").append(sname).append("&slat=").append(slat).append("&slon=").append(slon);
        }

        uri.append("&dlat=").append(tlat).append("&dlon=").append(tlon).append("&dname=").append(tname)
                .append("&dev=").append(0).append("&t=").append(0);
        // setPackage limits the intent to the Gaode app. If that app is absent, startActivity
        // throws and the catch shows a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PN_GAODE_MAP);
            intent.setData(Uri.parse(uri.toString()));
            context.startActivity(intent);

        } catch (Exception e) {
            ToastUtils.showShortToast(LockApplication.getInstance(), "高德地图启动失败");
        }
    }

    /**
     * 打开腾讯地图
     *
     * @param context
     * @param slat     起始点坐标
     * @param slon     起始点坐标
     * @param sname    起始点名称
     * @param tlat     结束点坐标
     * @param tlon     结束点坐标
     * @param tname    结束点名称
     */
    public static void openTencentMap(Context context, double slat, double slon, String sname,
                                      double tlat, double tlon, String tname) {
        StringBuilder uri = new StringBuilder();
        uri.append("qqmap://map/routeplan?type=drive&policy=0&referer=YOUR_TENCENT_MAP_KEY");
        // The Tencent route URI packs each point as "lat,lon" in fromcoord and tocoord, and the
        // from part is skipped when slat is 0.
        if (0 != slat) {
            uri.append("&from=").append(sname).append("&fromcoord=").append(slat).append(",").append(slon);
        }

        uri.append("&to=").append(tname).append("&tocoord=").append(tlat).append(",").append(tlon);

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PN_TENCENT_MAP);
            intent.setData(Uri.parse(uri.toString()));
            context.startActivity(intent);

        } catch (Exception e) {
            ToastUtils.showShortToast(LockApplication.getInstance(), "腾讯地图启动失败");
        }
    }


    /**
     * 打开百度地图
     *
     * @param context
     * @param slat     起始点坐标
     * @param slon     起始点坐标
     * @param sname    起始点名称
     * @param alat     结束点坐标
     * @param alon     结束点坐标
     * @param tname    结束点名称
     */
    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double alat, double alon, String tname) {
        double[] result = gaoDeToBaidu(alat, alon);
        double tlat = result[0];
        double tlon = result[1];

        StringBuilder uri = new StringBuilder();
        uri.append("baidumap://map/direction?mode=driving&");

        // Baidu takes each point as latlng:lat,lon followed by |name:, and the origin is added
        // only for a non-zero start latitude.
        if (0 != slat) {
            double[] r = gaoDeToBaidu(slat, slon);
            double s_lat = r[0], s_lng = r[1];

            uri.append("origin=latlng:").append(s_lat).append(",").append(s_lng).append("|name:").append(sname);

        }

        uri.append("&destination=latlng:").append(tlat).append(",").append(tlon).append("|name:").append(tname);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PN_BAIDU_MAP);
            intent.setData(Uri.parse(uri.toString()));
            context.startActivity(intent);

        } catch (Exception e) {
            ToastUtils.showShortToast(LockApplication.getInstance(), "百度地图启动失败");
        }
    }
}
