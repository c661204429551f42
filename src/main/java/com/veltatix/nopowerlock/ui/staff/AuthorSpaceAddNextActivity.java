/*
 * Second step of granting a staff member access to the places picked before: it shows the person
 * and the place count, takes a validity period, a reason and the unlock ways, then posts the
 * grant. initView starts three lookups: the card-lock count, the face-lock count (which then asks
 * for the supported face types) and the person's own card, access card, ID and face photo. Those
 * replies decide which sections show and set the has-flags that gate the toggle buttons. Each
 * toggle keeps a numeric way code in a field, and onTvSureClicked turns those codes into
 * openLockWay and openLockWayFace before calling authSpace. A face photo comes either from the
 * stored profile or from a camera or album upload that returns through onActivityResult.
 */
package com.veltatix.nopowerlock.ui.staff;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.utils.ToastUtils;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.PhotoVo;
import com.veltatix.nopowerlock.bean.vo.add.UserSingleVo;
import com.veltatix.nopowerlock.dialog.GetImageDialogFragment;
import com.veltatix.nopowerlock.dialog.add.SingleDialogFragment;
import com.veltatix.nopowerlock.event.user.UserStatusEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.EditTextInputUtils;
import com.veltatix.nopowerlock.utils.GlideUtils;
import com.veltatix.nopowerlock.utils.RealPathFromUriUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

//开始结束时间，开门方式，判断当前人员是否有门卡、门禁卡、身份证，勾选了之后请求服务器

//显示可选的开门方式，初始就可以选择，等请求回来了再去根据情况判断可不可以选择

//点击开门方式：选择了才可以点击，点击之后切换颜色

//点击开门方式进行判断：有无门卡，有无密码，点击修改颜色，选择了的方式拼接到后台
public class AuthorSpaceAddNextActivity extends BaseActivity {
    /**
     * Views injected by ButterKnife; cl_3 holds the card-lock section and cl_4 the face-lock
     * section, and the count replies show or hide each one.
     */
    @BindView(R.id.cl_3) ConstraintLayout cl_3;
    @BindView(R.id.cl_4) ConstraintLayout cl_4;
    @BindView(R.id.tv_pass) TextView tv_pass;
    @BindView(R.id.et_start) TextView etStart;
    @BindView(R.id.et_end) TextView etEnd;
    @BindView(R.id.et_reason) EditText etReason;
    @BindView(R.id.tv_input_num) TextView tvInputNum;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_office) TextView tvOffice;
    @BindView(R.id.tv_num) TextView tvNum;
    @BindView(R.id.tv_card_bt) TextView tv_card_bt;
    @BindView(R.id.tv_pass_bt) TextView tv_pass_bt;
    /**
     * et_card_num and et_mind_num show the lock counts, while et_card, et_control_card and
     * et_identity show the person's card number, access card and ID description from requestData.
     */
    @BindView(R.id.et_card_num) TextView et_card_num;
    @BindView(R.id.tv_face_card) TextView tv_face_card;
    @BindView(R.id.tv_face_bt) TextView tv_face_bt;
    @BindView(R.id.tv_identity_bt) TextView tv_identity_bt;
    @BindView(R.id.et_mind_num) TextView et_mind_num;
    @BindView(R.id.et_card) TextView et_card;
    @BindView(R.id.et_control_card) TextView et_control_card;
    @BindView(R.id.et_identity) TextView et_identity;
    @BindView(R.id.cl_identity_image) ConstraintLayout cl_identity_image;
    @BindView(R.id.cl_face_image) ConstraintLayout cl_face_image;
    @BindView(R.id.iv_identity) ImageView iv_identity;


    /**
     * Filled from Intent extras by the generated Autowired syringe, so these defaults hold only
     * until injection; ids must be non-null by initView because its size is read there and it is
     * sent in every request.
     */
    @Autowired(name = "UserId")
    String userId="";
    @Autowired(name = "Name")
    String name="";
    @Autowired(name = "Office")
    String office="";
    @Autowired(name = "Ids")
    ArrayList<String> ids;//选中的场所

    /**
     * Holds the permission-request subscription so that onDestroy can dispose of it.
     */
    private Disposable disposable;

    //所选场所是否有门卡类锁、人脸类锁
    private boolean hasCardLocks=false,hasFaceLocks=false;

    @Override
    protected int getResId() {
        return R.layout.activity_author_space_add_next;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        tvName.setText(name);
        tvOffice.setText(office);
        // Shows how many places were picked; the same ids list goes to the server as a String
        // array under ids in each lookup.
        tvNum.setText(ids.size()+"");

        EditTextInputUtils.inputWatch(etReason,tvInputNum,30);

        // The three lookups are started here; their replies set the section visibility and the
        // has-flags that the click handlers and onTvSureClicked read.
        requestNum();
        requestFaceNum();
        requestData();
    }

    private void requestNum() {
        dialogShow();
        Map<String,Object> map=new HashMap<>();
        map.put("ids",ids.toArray(new String[ids.size()]));
        Observable ob=RetrofitManager.create(API.class,"webApi").countLock(map);
        RxRetrofitHelper.create(ob).subscribe(new ResultObserverBack<Integer>() {
            @Override
            protected void onSuccess(Integer integer) {
                // A positive count of card-type locks turns on the card section and sets
                // hasCardLocks, which makes choosing a card or password way mandatory on submit;
                // zero or less hides the section.
                if(integer>0){
                    et_card_num.setText(integer+"");
                    hasCardLocks=true;
                    cl_3.setVisibility(View.VISIBLE);
                }else{
                    cl_3.setVisibility(View.GONE);
                }
            }

            // Dismisses the loading dialog that requestNum opened; the face-count and face-type
            // callbacks dismiss it too.
            @Override
            protected void observerCancel() {
                super.observerCancel();
                dialogCancel();
            }
        });
    }
    private void requestFaceNum() {
        Map<String,Object> map=new HashMap<>();
        map.put("ids",ids.toArray(new String[ids.size()]));
        Observable ob=RetrofitManager.create(API.class,"webApi").countFaceLock(map);
        RxRetrofitHelper.create(ob).subscribe(new ResultObserverBack<Integer>() {
            @Override
            protected void onSuccess(Integer integer) {
                // A positive face-lock count shows the face section, sets hasFaceLocks and
                // only then asks which face types the chosen places support.
                if(integer>0){
                    et_mind_num.setText(integer+"");
                    hasFaceLocks=true;
                    cl_4.setVisibility(View.VISIBLE);
                    requestFaceType();
                }else{
                    cl_4.setVisibility(View.GONE);
                }
            }

            @Override
            protected void observerCancel() {
                super.observerCancel();
                dialogCancel();
            }
        });
    }
    /**
     * 1.人脸抓拍 2.密码开门 3.门卡开门 4.人脸正脸照
     * 根据每个场所返回，返回后肯定是一个集合，需要分别开始显示每一个
     * */
    private void requestFaceType() {
        Map<String,Object> map=new HashMap<>();
        map.put("ids",ids.toArray(new String[ids.size()]));
        Observable ob= RetrofitManager.create(API.class,"webApi").faceLockTypes(map);
        RxRetrofitHelper.create(ob).subscribe(new ResultObserverBack<List<String>>() {
            @Override
            protected void onSuccess(List<String> list) {
                // Each type code reveals its matching button, unknown codes are ignored, and
                // nothing is hidden again here; for example, a list of "1" and "3" shows
                // tv_face_bt and tv_face_card.
                for(String type:list){
                    if(type.equals("1")){//人脸抓拍
                        tv_face_bt.setVisibility(View.VISIBLE);
                    }else if(type.equals("2")){//密码开门
                        tv_pass_bt.setVisibility(View.VISIBLE);
                    }else if(type.equals("3")){//门卡开门
                        tv_face_card.setVisibility(View.VISIBLE);
                    }else if(type.equals("4")){//人脸正脸照
                        cl_face_image.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void observerCancel() {
                super.observerCancel();
                dialogCancel();
            }
        });
    }

    /**
     * Loads the person's stored credentials; each one that is present unlocks the matching toggle,
     * and a stored face photo is preset into imageUrl, so submit can use it without a new upload.
     */
    private void requestData() {
        Map<String,Object> map=new HashMap<>();
        map.put("id",userId);
        Observable ob= RetrofitManager.create(API.class,"webApi").getUserSingle(map);
        RxRetrofitHelper.create(ob).subscribe(new ResultObserverBack<UserSingleVo>() {
            @Override
            protected void onSuccess(UserSingleVo user) {
                //1、门卡开门
                String cardNo=user.getCardNo();
                // An empty card number keeps isHasCard false, so the card toggle shows a notice
                // instead of turning on.
                if(TextUtils.isEmpty(cardNo)){
                    isHasCard=false;
                }else{
                    isHasCard=true;
                    userCardNo=cardNo;
                    et_card.setText(cardNo);
                }
                //2、门禁开门
                String accessCard=user.getAccessCard();
                String idCardDesc=user.getIdCardDesc();
                if(TextUtils.isEmpty(accessCard)){
                    isHasControl=false;
                }else{
                    isHasControl=true;
                    et_control_card.setText(accessCard);
                }
                //3、身份证识别
                if(TextUtils.isEmpty(idCardDesc)){
                    isHasIdentity=false;
                }else{
                    isHasIdentity=true;
                    et_identity.setText(idCardDesc);
                }
                //4、人脸图片
                String facePhoto=user.getFacePhoto();
                // A stored face photo fills imageUrl and the preview, which satisfies the photo
                // check on submit.
                if(facePhoto!=null&&!TextUtils.isEmpty(facePhoto)){
                    imageUrl=facePhoto;
                    GlideUtils.getInstance().GlideCropView(iv_identity,facePhoto);
                }
            }
        });
    }

    //是否可以点击修改颜色，点击数字赋值
    private int card=0,pass=0;//1门卡，2密码
    /**
     * card holds 1 when the card way is on and pass holds 2 when the password way is on, otherwise
     * 0, matching the openLockWay codes. This password toggle has no precondition, since a
     * password needs no stored credential.
     */
    @OnClick(R.id.tv_pass)
    public void onTvPassClicked() {
        if(pass==0) {
            pass=2;
            tv_pass.setTextColor(getResources().getColor(R.color.blue_submit));
            tv_pass.setBackground(getResources().getDrawable(R.drawable.card_white_blue_4));
        }else{
            pass=0;
            tv_pass.setTextColor(getResources().getColor(R.color.grey_999));
            tv_pass.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_4));
        }
    }
    /**
     * Set by requestData; userCardNo is what submit sends as cardNo.
     */
    private boolean isHasCard=false;
    private String userCardNo="";
    /**
     * The card way needs a stored card; without one, a notice explains how to add it and card
     * stays 0.
     */
    @OnClick(R.id.tv_card)
    public void onTvCardClicked() {
        if(!isHasCard){
            SingleDialogFragment fragment = new SingleDialogFragment();
            fragment.setContent("提示\n当前人员没有添加门卡，无法执行授权门卡操作，请到人员管理内为他添加门卡或只授权密码");
            fragment.setTvSure("知道了");
            fragment.show(getSupportFragmentManager(), null);
            return;
        }
        if(card==0) {
            card=1;
            tv_card_bt.setTextColor(getResources().getColor(R.color.blue_submit));
            tv_card_bt.setBackground(getResources().getDrawable(R.drawable.card_white_blue_4));
        }else{
            card=0;
            tv_card_bt.setTextColor(getResources().getColor(R.color.grey_999));
            tv_card_bt.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_4));
        }
    }

    //1.人脸识别，2.密码，3.门禁卡，4.身份证识别
    private boolean isHasControl=false,isHasIdentity=false;
    /**
     * Face-section way codes, each 0 when off: faceUnlock 1, facePass 2, controlCard 3,
     * identityCard 4, the same numbers that are joined into openLockWayFace; isHasControl and
     * isHasIdentity come from requestData.
     */
    private int controlCard=0,identityCard=0,facePass=0,faceUnlock=0;

    /**
     * Access-card way for face-type locks, blocked with a notice, as the card toggle is, when the
     * person has no access card.
     */
    @OnClick(R.id.tv_face_card)
    public void onTvFaceCardClicked() {
        if(!isHasControl){
            SingleDialogFragment fragment = new SingleDialogFragment();
            fragment.setContent("提示\n当前人员没有添加门禁卡，无法执行授权门禁卡操作，请到人员管理内为他添加门禁卡或只授权密码");
            fragment.setTvSure("知道了");
            fragment.show(getSupportFragmentManager(), null);
            return;
        }
        if(controlCard==0) {
            controlCard=3;
            tv_face_card.setTextColor(getResources().getColor(R.color.blue_submit));
            tv_face_card.setBackground(getResources().getDrawable(R.drawable.card_white_blue_4));
        }else{
            controlCard=0;
            tv_face_card.setTextColor(getResources().getColor(R.color.grey_999));
            tv_face_card.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_4));
        }
    }

    /**
     * ID-card way, blocked with a notice when the person has no ID description.
     */
    @OnClick(R.id.tv_identity)
    public void onTvIdentityClicked() {
        if(!isHasIdentity){
            SingleDialogFragment fragment = new SingleDialogFragment();
            fragment.setContent("提示\n当前人员没有添加身份证，无法执行授权身份证操作，请到人员管理内为他添加身份证或只授权密码");
            fragment.setTvSure("知道了");
            fragment.show(getSupportFragmentManager(), null);
            return;
        }
        if(identityCard==0) {
            identityCard=4;
            tv_identity_bt.setTextColor(getResources().getColor(R.color.blue_submit));
            tv_identity_bt.setBackground(getResources().getDrawable(R.drawable.card_white_blue_4));
        }else{
            identityCard=0;
            tv_identity_bt.setTextColor(getResources().getColor(R.color.grey_999));
            tv_identity_bt.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_4));
        }
    }

    /**
     * Password way for face-type locks, kept in facePass and separate from the card-section pass
     * field.
     */
    @OnClick(R.id.tv_pass_bt)
    public void onTvPassBtClicked() {
        if(facePass==0) {
            facePass=2;
            tv_pass_bt.setTextColor(getResources().getColor(R.color.blue_submit));
            tv_pass_bt.setBackground(getResources().getDrawable(R.drawable.card_white_blue_4));
        }else{
            facePass=0;
            tv_pass_bt.setTextColor(getResources().getColor(R.color.grey_999));
            tv_pass_bt.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_4));
        }
    }

    /**
     * Turning face unlock on also shows the photo area, since submit then demands a photo; turning
     * it off hides the area but keeps imageUrl.
     */
    @OnClick(R.id.tv_face_bt)
    public void onTvFaceBtClicked() {
        if(faceUnlock==0) {
            faceUnlock=1;
            tv_face_bt.setTextColor(getResources().getColor(R.color.blue_submit));
            tv_face_bt.setBackground(getResources().getDrawable(R.drawable.card_white_blue_4));
            cl_identity_image.setVisibility(View.VISIBLE);
        }else{
            faceUnlock=0;
            tv_face_bt.setTextColor(getResources().getColor(R.color.grey_999));
            tv_face_bt.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_4));
            cl_identity_image.setVisibility(View.GONE);
        }
    }

    //获取上传人脸照片相关
    private RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Storage and camera permissions are requested together before the picture chooser opens.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * One chooser instance lives as long as the activity; onActivityResult reads the camera file
     * back from it.
     */
    private GetImageDialogFragment imageDialogFragment = new GetImageDialogFragment(false);

    @OnClick(R.id.iv_identity)
    public void onIvIdentityClicked() {
        // RxPermissions emits one Boolean for the combined request, true only when every
        // permission is granted; a denial shows a toast instead of the chooser.
        disposable= rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                //成功后获取图片
                if (aBoolean) {
                    if (imageDialogFragment != null) {
                        imageDialogFragment.show(getSupportFragmentManager(), null);
                    }
                } else {
                    ToastUtils.showShortToast(LockApplication.getInstance(), "需要开启相机和存储权限");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GetImageDialogFragment.REQUEST_ALBUM://相册
                    // The album returns a content URI, so it is turned into a file path before the
                    // existence check.
                    String albumPath = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
                    File fileAlbum = new File(albumPath);
                    if (fileAlbum.exists()) {
                        uploadFacePhoto(fileAlbum, 1);
                    } else {
                        ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                    }
                    break;
                case GetImageDialogFragment.REQUEST_CAMERA://相机
                    // The camera writes to a file the chooser set up, so that file is taken from
                    // the fragment rather than from data.
                    File fileCamera = imageDialogFragment.getFileCamera();
                    if (fileCamera.exists()) {
                        uploadFacePhoto(fileCamera, 2);
                    } else {
                        ToastUtils.showShortToast(LockApplication.getInstance(), "文件不存在");
                    }
                    break;
            }
        }

    }
    /**
     * type的1是相册，2是相机
     */
    private void uploadFacePhoto(File photoFile, final int type) {
        // The upload dialog shown here is dismissed by onSuccess, by observerCancel and by the
        // IOException catch.
        dialogShow("上传中...");

        try {
            // Luban compresses the photo first; the result is sent as a multipart part named file,
            // with an image/png media type.
            File fileCompress = Luban.with(this).load(photoFile).get(photoFile.getAbsolutePath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), fileCompress);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileCompress.getName(), requestBody);

            Observable ob= RetrofitManager.create(API.class,"webApi").singleUpload(body);
            RxRetrofitHelper.create(ob).subscribe(new ResultObserverBack<PhotoVo>() {
                @Override
                protected void onSuccess(PhotoVo vo) {
                    dialogCancel();
                    // The server's thumbnail path becomes imageUrl, replacing any stored photo
                    // from requestData, and is what submit sends as facePhoto.
                    imageUrl=vo.getThumbnailPath();
                    GlideUtils.getInstance().GlideCropView(iv_identity,imageUrl);
                    // Only camera shots, type 2, are deleted, on a background thread; album files
                    // are kept.
                    new Thread() {
                        @Override
                        public void run() {
                            if (type == 2) {
                                photoFile.delete();
                            }
                        }
                    }.start();
                }

                @Override
                protected void observerCancel() {
                    super.observerCancel();
                    dialogCancel();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            dialogCancel();
        }

    }

    /**
     * Stays empty until requestData finds a stored photo or an upload succeeds; submit with face
     * unlock on rejects an empty value.
     */
    private String imageUrl="";

    private TimePickerView startPickerView;
    private TimePickerView endPickerView;
    /**
     * Epoch milliseconds from the pickers, used only for the order check; the formatted text is
     * what gets sent.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @Override
    protected void doWork() {
        super.doWork();
        // Both pickers allow times from now up to three years ahead on the same month and day, so
        // a picker opened on day d of month m in year Y stops at day d of month m in year Y+3.
        Calendar selectedDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(selectedDate.get(Calendar.YEAR) + 3, selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DATE));
        // Six true flags show year through second, matching the yyyy-MM-dd HH:mm:ss text written
        // to etStart.
        startPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTime=date.getTime();
                etStart.setText(simpleDateFormat.format(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setCancelText("取消")//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确认")//确定按钮文字
                .setTitleText("请选择开始时间")//标题
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();

        // Same setup for the end time, writing endTime and etEnd.
        endPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTime=date.getTime();
                etEnd.setText(simpleDateFormat.format(date));
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setCancelText("取消")//取消按钮文字
                .setCancelColor(getResources().getColor(R.color.black_333))
                .setSubmitText("确认")//确定按钮文字
                .setTitleText("请选择结束时间")//标题
                .setDate(selectedDate)
                .setRangDate(selectedDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .build();
    }

    @OnClick(R.id.cl_start)
    public void onClStartClicked() {
        // The pickers are built in doWork, so this click relies on doWork having run first.
        startPickerView.show(true);
    }

    @OnClick(R.id.cl_end)
    public void onClEndClicked() {
        endPickerView.show(true);
    }

    @OnClick(R.id.tv_up)
    public void onTvUpClicked() {
        // Goes back to the place-selection step without submitting.
        finish();
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        // Each time is checked through its displayed text; an empty field means its picker was
        // never confirmed.
        String start=etStart.getText().toString().trim();
        if(TextUtils.isEmpty(start)){
            ToastUtil.show("请选择开始时间");
            return;
        }
        String end=etEnd.getText().toString().trim();
        if(TextUtils.isEmpty(end)){
            ToastUtil.show("请选择结束时间");
            return;
        }
        // Equal times pass; only a start later than the end is rejected.
        if(startTime>endTime){
            ToastUtil.show("开始时间必须小于结束时间");
            return;
        }
        // The reason is optional and is sent even when empty.
        String reason=etReason.getText().toString().trim();
        Map<String,Object> map=new HashMap<>();
        map.put("authReason",reason);
        map.put("endTime",end);
        map.put("startTime",start);
        map.put("sysUserId",userId);//员工id
        // The company id comes from the logged-in user's data held by the application.
        map.put("companyInfoId", LockApplication.loginBean.getCompanyInfoId());
        map.put("spaceInfoIds",ids.toArray(new String[ids.size()]));//选中的场所
        // Card locks require the card way, the password way or both; card=1 with pass=2 gives
        // openLockWay 3, the card alone gives 1, and the password alone gives 2.
        if(hasCardLocks){
            if(card==1||pass==2){
                // cardNo is added only when the person has a stored card.
                if(isHasCard){
                    map.put("cardNo",userCardNo);//开门卡号
                }
                if(card==1&&pass==2){
                    map.put("openLockWay",3);//门卡+密码
                }else if(card==1){
                    map.put("openLockWay",1);//门卡
                }else{
                    map.put("openLockWay",2);//密码
                }
            }else{
                ToastUtil.show("请选择开门方式");
                return;
            }
        }
        // Face locks require at least one face-section way.
        if(hasFaceLocks){
            if(controlCard!=3&&identityCard!=4&&facePass!=2&&faceUnlock!=1){
                ToastUtil.show("请选择开门方式");
                return;
            }
            // Codes are added in the fixed order 1, 2, 3, 4, so face unlock plus the access card
            // yields "1,3".
            List<String> openLockWayFace=new ArrayList<>();
            if(faceUnlock==1){
                // Face unlock needs a photo, either the stored one or an uploaded one.
                if(TextUtils.isEmpty(imageUrl)){
                    ToastUtil.show("请上传人脸照片");
                    return;
                }
                map.put("facePhoto",imageUrl);//人脸识别照片url
                openLockWayFace.add("1");
            }
            if(facePass==2){
                openLockWayFace.add("2");
            }
            if(controlCard==3){
                openLockWayFace.add("3");
            }
            if(identityCard==4){
                openLockWayFace.add("4");
            }
            // Joins the codes with commas; the check above ensures at least one code is present.
            String faceWays="";
            for (int i = 0; i < openLockWayFace.size(); i++) {
                if(faceWays==""){
                    faceWays=openLockWayFace.get(i);
                }else{
                    faceWays=faceWays+","+openLockWayFace.get(i);
                }
            }
            map.put("openLockWayFace",faceWays);//开门方式,逗号分隔开的
        }


        //请求授权
        dialogShow();
        // The loading dialog shown above is dismissed in observerCancel.
        Observable ob= RetrofitManager.create(API.class,"webApi").authSpace(map);
        RxRetrofitHelper.create(ob).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String s) {
                //通知人员状态刷新并打开授权列表
                EventBus.getDefault().post(new UserStatusEvent(0));
                // On success, EventBus tells other screens to refresh the user status, and the
                // grant list opens.
                startActivity(new Intent(AuthorSpaceAddNextActivity.this,AuthorSpaceActivity.class));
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
        // Disposes of the permission subscription if a photo click started one.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
