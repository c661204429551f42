/*
 * Shows one unlock application's details and lets the viewer act on it. initView reads the
 * application id, status and ownership flag from the launching intent and chooses which bottom
 * buttons appear. doWork then fetches the details, fills the views, reveals extra rows by status
 * code and stores the server's id in approvalId. An approver refuses through a reason dialog or
 * approves, and both paths go to approvalResult. An applicant ends a task by granting permissions
 * and picking or shooting a photo, which onActivityResult passes to uploadFinishPhoto; the URL it
 * gets back is sent by finishApply, and each successful action opens UnLockApplyActivity.
 */
package com.veltatix.nopowerlock.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.UnLockDetailsVo;
import com.veltatix.nopowerlock.dialog.GetImageDialogFragment;
import com.veltatix.nopowerlock.dialog.UnLockingDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.popwindow.BigPhotoViewWindow;
import com.veltatix.nopowerlock.utils.GlideUtils;
import com.veltatix.nopowerlock.utils.RealPathFromUriUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;

//解锁申请详情
public class UnLockDetailsActivity extends BaseActivity implements UnLockingDialogFragment.OnRefuseReasonInterface {
    @BindView(R.id.tv_approvalUserName)
    TextView tvApprovalUserName;
    @BindView(R.id.rl_approvalTime)
    RelativeLayout rlApprovalTime;
    @BindView(R.id.tv_applyUserName)
    TextView tvApplyUserName;
    @BindView(R.id.tv_applyUserPhone)
    TextView tvApplyUserPhone;
    @BindView(R.id.tv_officeName)
    TextView tvOfficeName;
    @BindView(R.id.tv_startTime)
    TextView tvStartTime;
    @BindView(R.id.tv_endTime)
    TextView tvEndTime;
    @BindView(R.id.tv_applyTime)
    TextView tvApplyTime;
    @BindView(R.id.tv_approvalTime)
    TextView tvApprovalTime;
    @BindView(R.id.tv_reason)
    TextView tvReason;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.rl_inValidTime)
    RelativeLayout rlInValidTime;
    @BindView(R.id.rl_validTime)
    RelativeLayout rlValidTime;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.ll_finish_task)
    LinearLayout llFinishTask;
    @BindView(R.id.tv_lockName)
    TextView tvLockName;
    @BindView(R.id.tv_applyCode)
    TextView tvApplyCode;
    @BindView(R.id.tv_areaName)
    TextView tvAreaName;
    @BindView(R.id.tv_lockModel)
    TextView tvLockModel;
    @BindView(R.id.tv_lockCode)
    TextView tvLockCode;
    @BindView(R.id.tv_lockType)
    TextView tvLockType;
    @BindView(R.id.tv_refuseReason)
    TextView tvRefuseReason;
    @BindView(R.id.rl_refuseReason)
    RelativeLayout rlRefuseReason;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.tv_validTime)
    TextView tvValidTime;
    @BindView(R.id.tv_inValidTime)
    TextView tvInValidTime;
    @BindView(R.id.tv_finishTime)
    TextView tvFinishTime;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_spaceName)
    TextView tvSpaceName;
    @BindView(R.id.tv_spaceAddress)
    TextView tvSpaceAddress;
    @BindView(R.id.tv_end_task)
    TextView tvEndTask;
    /**
     * Taken from the intent extra "id" and used only as the query key of the detail request in
     * doWork.
     */
    private String id;//申请ID
    /**
     * Id read from the fetched details; the approval and finish requests send this value, so it is
     * null until doWork's request has succeeded.
     */
    private String approvalId;
    /**
     * Status code from the intent, defaulting to 1; the detail switch uses this value rather than
     * one from the server. Its labels show 1 to 6 as pending, in progress, ended, timed out,
     * refused and invalidated.
     */
    private int status;//申请状态
    /**
     * 1 when the viewer is the applicant, 0 (the default) when the viewer is the approver.
     */
    private int isMine;
    /**
     * Refuse-reason dialog built once with its title and hint; initView registers this activity as
     * its callback so refuseReason receives the entered text.
     */
    private UnLockingDialogFragment unLockingDialogFragment = new UnLockingDialogFragment("拒绝原因", "请输入拒绝原因（30字以内）");
    /**
     * Full-size image popup, created lazily by viewPictureClick and reused after that.
     */
    private BigPhotoViewWindow bigImageWindow;


    @Override
    protected int getResId() {
        return R.layout.activity_un_lock_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        status = intent.getIntExtra("status", 1);
        isMine = intent.getIntExtra("isMine", 0);//是否我的解锁
        // Worked case: with no extras, isMine 0 and status 1 show the approve and refuse bar.
        // isMine 1 with status 2 shows the same bar with only the end-task button. Any other pair
        // leaves the bar's visibility untouched here, though doWork may still reveal it for status
        // 4.
        if (isMine == 0 && status == 1) {//待审批 我的申请不显示
            llBottom.setVisibility(View.VISIBLE);
        } else if (isMine == 1 && status == 2) {//我的申请 进行中 显示结束任务
            llBottom.setVisibility(View.VISIBLE);
            tvRefuse.setVisibility(View.GONE);
            tvSure.setVisibility(View.GONE);
            tvEndTask.setVisibility(View.VISIBLE);
        }

        unLockingDialogFragment.setOnRefuseReasonInterface(this);

    }

    @Override
    protected void doWork() {
        // The loading dialog opened here is closed in observerCancel below.
        dialogShow();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getUnLockAPPlyDetail(params))
                .subscribe(new ResultObserverBack<UnLockDetailsVo>() {
                    @Override
                    protected void onSuccess(UnLockDetailsVo result) {
                        approvalId = result.getId();
                        tvOfficeName.setText(result.getOfficeName());
                        tvApplyUserName.setText(result.getApplyUserName());
                        tvApplyUserPhone.setText(result.getApplyUserPhone());
                        tvAreaName.setText(result.getAreaName());
                        tvSpaceName.setText(result.getSpaceName());
                        tvSpaceAddress.setText(result.getSpaceAddress());
                        tvLockName.setText(result.getLockName());
                        tvLockCode.setText(result.getLockCode());
                        tvLockType.setText(result.getLockTypeName());
                        tvLockModel.setText(result.getLockModel());
                        tvApplyCode.setText(result.getApplyCode());
                        String startTime = result.getStartTime();
                        tvStartTime.setText(startTime);
                        String endTime = result.getEndTime();
                        tvEndTime.setText(endTime);
                        tvApplyTime.setText(result.getApplyTime());
                        tvReason.setText(result.getReason());
                        tvRemark.setText(result.getRemark());
                        // Rows for approval time, valid and invalid time, finish photo and refuse
                        // reason are revealed by status; a status outside 1 to 6 fills only the
                        // common fields above.
                        switch (status) {
                            case 1:
                                tvStatus.setText("待审批");

                                break;
                            case 2:
                                tvStatus.setText("进行中");
                                rlApprovalTime.setVisibility(View.VISIBLE);
                                rlValidTime.setVisibility(View.VISIBLE);
                                rlInValidTime.setVisibility(View.VISIBLE);
                                tvApprovalTime.setText(result.getApprovalTime());
                                setTime(result);

                                break;
                            case 3:
                                tvStatus.setText("已结束");
                                rlApprovalTime.setVisibility(View.VISIBLE);
                                rlValidTime.setVisibility(View.VISIBLE);
                                rlInValidTime.setVisibility(View.VISIBLE);
                                tvApprovalTime.setText(result.getApprovalTime());
                                setTime(result);
                                llFinishTask.setVisibility(View.VISIBLE);
                                tvFinishTime.setText(result.getFinishTime());
                                GlideUtils.getInstance().GlideCropView(ivImage, result.getImage());
                                break;
                            case 4:
                                tvStatus.setText("已超时");
                                rlApprovalTime.setVisibility(View.VISIBLE);
                                rlValidTime.setVisibility(View.VISIBLE);
                                rlInValidTime.setVisibility(View.VISIBLE);
                                tvApprovalTime.setText(result.getApprovalTime());
                                setTime(result);
                                // A timed-out task that has a photo is shown like an ended one.
                                // Without a photo, the applicant gets the end-task button, so an
                                // overdue task can still be closed with a photo.
                                if (!TextUtils.isEmpty(result.getImage())) {//有图片的时候
                                    llFinishTask.setVisibility(View.VISIBLE);
                                    tvFinishTime.setText(result.getFinishTime());
                                    GlideUtils.getInstance().GlideCropView(ivImage, result.getImage());
                                } else {
                                    if (isMine == 1) {//我的申请超时 显示结束任务
                                        llBottom.setVisibility(View.VISIBLE);
                                        tvRefuse.setVisibility(View.GONE);
                                        tvSure.setVisibility(View.GONE);
                                        tvEndTask.setVisibility(View.VISIBLE);
                                    }

                                }
                                break;
                            case 5:
                                tvStatus.setText("已拒绝");
                                rlApprovalTime.setVisibility(View.VISIBLE);
                                rlRefuseReason.setVisibility(View.VISIBLE);
                                tvApprovalTime.setText(result.getApprovalTime());
                                tvRefuseReason.setText(result.getRefuseReason());
                                break;
                            case 6:
                                tvStatus.setText("已失效");
                                rlRefuseReason.setVisibility(View.VISIBLE);
                                tvRefuseReason.setText(result.getRefuseReason());
                                break;
                        }
                        // Attached for every status; the listener ignores clicks while the image
                        // URL is empty, so statuses without a photo open nothing.
                        ivImage.setOnClickListener(viewPictureClick(result.getImage()));
                        tvApprovalUserName.setText(result.getApprovalUserName());
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();

                    }
                });
    }

    /**
     * 设置生效时间和失效时间
     */
    private void setTime(UnLockDetailsVo result) {
        String validTime = result.getValidTime();
        tvValidTime.setText(validTime);
        String inValidTime = result.getInValidTime();
        tvInValidTime.setText(inValidTime);
    }

    /**
     * Returns a listener bound to this URL; the popup is built on the first call and shared by
     * every listener returned after it.
     */
    private View.OnClickListener viewPictureClick(String imageUrl) {
        if (bigImageWindow == null) {
            bigImageWindow = new BigPhotoViewWindow(this, "");
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                bigImageWindow.setImg(imageUrl);
                // The popup is anchored to the thumbnail it enlarges.
                bigImageWindow.showAsDropDown(ivImage, Gravity.CENTER, 0);

            }
        };
    }


    @OnClick(R.id.tv_refuse)
    public void onTvRefuseClicked() {
        // Opens the refuse-reason dialog; its text comes back through refuseReason.
        if (unLockingDialogFragment != null) {
            unLockingDialogFragment.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void refuseReason(String reason) {
        // Called by the refuse dialog with the entered text; isPass 0 marks the decision as a
        // refusal.
        approvalResult(0, reason);

    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        // Approval sends isPass 1 with a null reason, so the refuseReason key is left out of the
        // request.
        approvalResult(1, null);
    }

    //解锁申请审批
    public void approvalResult(int isPass, String refuseReason) {
        // Posts the decision for approvalId; on success it opens UnLockApplyActivity, and
        // observerCancel closes the loading dialog.
        dialogShow();
        Map<String, Object> params = new HashMap<>();
        params.put("id", approvalId);
        params.put("isPass", isPass);
        if (refuseReason != null) {
            params.put("refuseReason", refuseReason);
        }
        RxRetrofitHelper.create(RetrofitManager.create(API.class).setUnLockApplyApproval(params))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        Intent intent = new Intent(UnLockDetailsActivity.this, UnLockApplyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();

                    }
                });
    }

    @OnClick(R.id.tv_end_task)
    public void onTvEndTaskClicked() {
        // Storage and camera permissions are requested together; RxPermissions emits true only
        // when every one of them is granted.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        disposable = rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Kept in a field because onActivityResult later asks this fragment for the
                    // camera file.
                    imageDialogFragment = new GetImageDialogFragment(false);
                    imageDialogFragment.show(getSupportFragmentManager(), null);
                } else {
                    ToastUtils.showShortToast(LockApplication.getInstance(), "需要开启相机和存储权限");
                }
            }
        });
    }

    /**
     * Field initializers run during construction, so RxPermissions is built with this activity
     * before any lifecycle callback.
     */
    private RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Permission subscription, disposed in onDestroy.
     */
    private Disposable disposable;
    private GetImageDialogFragment imageDialogFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or capture does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GetImageDialogFragment.REQUEST_ALBUM://图库
                    // An album pick arrives as a content Uri and is resolved to a file path first;
                    // a null or empty path ends with the not-found toast and no upload.
                    String albumPath = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                    try {
                        if (albumPath == null || TextUtils.isEmpty(albumPath)) {
                            ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                            return;
                        }
                        File file = new File(albumPath);
                        if (file.exists()) {//如果文件存在
                            uploadFinishPhoto(file);
                        } else {
                            ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");

                    }

                    break;
                case GetImageDialogFragment.REQUEST_CAMERA://相机
                    try {
                        // The camera writes to a file chosen by the fragment. If the fragment
                        // field is null or the file is missing, the user sees the same not-found
                        // toast, the first case through the catch.
                        File fileCamera = imageDialogFragment.getFileCamera();
                        if (fileCamera.exists()) {//如果文件存在
                            uploadFinishPhoto(fileCamera);
                        } else {
                            ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                    }

                    break;

            }
        }
    }

    private void uploadFinishPhoto(File file) {
        dialogShow("上传中...");
        try {
            // Luban compresses the image synchronously and returns the resulting file, so an
            // IOException here stops the upload and closes the loading dialog.
            File compressfile = Luban.with(this)
                    .load(file)
                    .get(file.getAbsolutePath());
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/png"), compressfile);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", compressfile.getName(), requestFile);
            // The server's string result is taken as the stored image URL and passed on to
            // finishApply.
            RxRetrofitHelper.create(RetrofitManager.create(API.class).upHeadPortrait(body))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String result) {
                            finishApply(result);
                        }

                        @Override
                        protected void onError(String errMSg, int code) {
                            dialogCancel();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
            dialogCancel();
        }

    }

    //设置解锁申请结束
    private void finishApply(String imageUrl) {
        // Marks the application identified by approvalId as finished with the uploaded image URL,
        // then returns to UnLockApplyActivity.
        Map<String, Object> params = new HashMap<>();
        params.put("id", approvalId);
        params.put("imgUrl", imageUrl);
        RxRetrofitHelper.create(RetrofitManager.create(API.class).setUnLockApplyFinish(params))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        Intent intent = new Intent(UnLockDetailsActivity.this, UnLockApplyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposable is set only after the end-task button has been tapped, so it can still be
        // null here.
        if (disposable != null) {
            disposable.dispose();
        }
    }


}
