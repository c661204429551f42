/*
 * Shows the installed version name, fetches the server's newest app record when the screen opens,
 * and marks whether that record is newer. initView reads versionName before doWork's silent check
 * runs. The check stores the record in apkUpdateVo, which isNewer and the download path read
 * afterwards. A tap on the update row offers the download at once when a newer record is already
 * held; otherwise it checks again and offers the download only then. Accepting the dialog streams
 * the package into the app's external Downloads folder on an io thread, then opens the system
 * installer for it through a FileProvider URI on the main thread.
 */
package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.ApkUpdateVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.DialogUtil;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 关于我们: shows the installed version and checks it against the server's newest record; a newer
 * one can be downloaded and handed to the installer.
 */
public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_new_version)
    TextView tvNewVersion;

    /**
     * Stays empty if the package lookup fails. isNewer then splits it into a single empty part, so
     * every component of the installed version counts as 0.
     */
    private String versionName = "";
    /**
     * Null until the first check succeeds. While it is null, isNewer returns false, so the update
     * row checks again instead of offering a download.
     */
    private ApkUpdateVo apkUpdateVo;

    @Override
    protected int getResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvVersion.setText("Version " + versionName);
    }

    @Override
    protected void doWork() {
        // Runs with offer false, so the result only updates the label, with no dialog or toast.
        checkVersion(false);
    }

    //查询最新版本
    private void checkVersion(boolean offer) {
        // The progress dialog opened here is closed only through observerCancel below.
        dialogShow();
        // Sends an empty parameter map; the answer is a single ApkUpdateVo for the newest release.
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getApkVo(new HashMap<>()))
                .subscribe(new ResultObserverBack<ApkUpdateVo>() {
                    @Override
                    protected void onSuccess(ApkUpdateVo vo) {
                        apkUpdateVo = vo;
                        if (isNewer()) {
                            tvNewVersion.setText("发现新版本 " + vo.getVersion());
                            // Only a check the user asked for (offer true) goes on to the download
                            // dialog; the startup check stops at the label.
                            if (offer) {
                                offerDownload();
                            }
                        } else {
                            tvNewVersion.setText("已是最新版本");
                            if (offer) {
                                ToastUtil.show("已是最新版本");
                            }
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    @OnClick(R.id.ll_update)
    public void onLlUpdateClicked() {
        // A newer record already fetched is used without a second request. Otherwise, including
        // when the startup check failed and apkUpdateVo is still null, the record is fetched again
        // with offer true.
        if (isNewer()) {
            offerDownload();
        } else {
            checkVersion(true);
        }
    }

    /**
     * Compares the dotted versions number by number, e.g. 1.0.10 is newer than 1.0.9.
     */
    private boolean isNewer() {
        if (apkUpdateVo == null || apkUpdateVo.getVersion() == null) {
            return false;
        }
        // Every character other than digits and dots is dropped before splitting, so a name such
        // as "v1.2-beta" compares as 1.2.
        String[] newest = apkUpdateVo.getVersion().replaceAll("[^0-9.]", "").split("\\.");
        String[] current = versionName.replaceAll("[^0-9.]", "").split("\\.");
        // Runs over the longer list and treats a missing or empty part as 0. For 1.0 against 1.0.0
        // the parts go 1=1, 0=0, 0=0 and the method ends false. For 1.0.10 against 1.0.9 it stops
        // at 10 > 9 and returns true.
        for (int i = 0; i < Math.max(newest.length, current.length); i++) {
            long n = i < newest.length && !newest[i].isEmpty() ? Long.parseLong(newest[i]) : 0;
            long c = i < current.length && !current[i].isEmpty() ? Long.parseLong(current[i]) : 0;
            if (n != c) {
                return n > c;
            }
        }
        // All parts equal means the same version, which does not count as newer.
        return false;
    }

    private void offerDownload() {
        // Reached only after isNewer returned true, so apkUpdateVo is set here; accepting the
        // dialog runs download.
        DialogUtil.showDialog(this, "发现新版本 " + apkUpdateVo.getVersion(), "是否下载并安装新版本？", "下载", "取消",
                true, this::download);
    }

    //下载安装包
    private void download() {
        // Named after the server's version, so each release gets its own file; downloading the
        // same release again overwrites it, because FileOutputStream truncates.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "nopowerlock_" + apkUpdateVo.getVersion() + ".apk");
        dialogShow("正在下载...");
        // The request and writeFile run on an io thread; only the callbacks switch to the main
        // thread, where the dialog and the installer are touched.
        RetrofitManager.create(API.class).downloadFile(apkUpdateVo.getSoftPackage())
                .subscribeOn(Schedulers.io())
                .map(body -> writeFile(body, file))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File apk) {
                        dialogCancel();
                        install(apk);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure of either the request or the file write lands here, and the
                        // progress dialog is closed before the toast.
                        e.printStackTrace();
                        dialogCancel();
                        ToastUtil.show("下载失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private static File writeFile(ResponseBody body, File file) throws Exception {
        // Creates the Downloads folder on first use, since FileOutputStream fails when the parent
        // folder is missing.
        file.getParentFile().mkdirs();
        // try-with-resources closes both streams even when a read or write throws; the exception
        // then leaves map and reaches onError.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB blocks and writes only the len bytes actually read, so a short last
            // block adds no stray bytes.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    private void install(File apk) {
        ToastUtil.show("下载完成");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK opens the installer as its own task, and the read grant lets it open the
        // content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
