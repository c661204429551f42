/*
 * Fills AppInfo's version name and app label from the package manager, ignoring any failure. It
 * then runs SdkInit.init and reports AppInfo.getInfo, and both of those run even when the lookup
 * failed.
 */
package com.tencent.map.track.storage;

import android.content.pm.PackageInfo;

final class PackageInfoLoader implements Runnable {

    @Override
    public final void run() {
        try {
            PackageInfo packageInfo = AppInfo.context.getPackageManager()
                    .getPackageInfo(AppInfo.context.getPackageName(), 0);
            AppInfo.versionName = packageInfo.versionName;
            AppInfo.appName = packageInfo.applicationInfo.loadLabel(AppInfo.context.getPackageManager()).toString();
        } catch (Throwable ignore) {
        }
        SdkInit.init();
        TrackReporter.report(AppInfo.getInfo());
    }
}
