/*
 * Declares the server endpoints the app calls, as a Retrofit service interface: Retrofit generates
 * an implementation at runtime, and each method maps one relative path onto one HTTP request.
 * Nearly every method POSTs a body built by the caller as a Map<String, Object>, so the field
 * names and types of a request are not checked at compile time. Most methods return an RxJava
 * Observable of a BaseResponse envelope around the typed payload, and each method's generic type
 * tells the converter how to parse the reply. Paths are resolved against the base URL of the
 * Retrofit instance, except where a method takes an @Url argument, which supplies the address
 * itself. The exceptions are downloadFile, a streamed GET of raw bytes; sendPhone, which returns
 * the raw body with no envelope; and messageType and readMessage, which send no body. Requests are
 * lazy: nothing goes out until the returned Observable is subscribed.
 */
package com.veltatix.nopowerlock.http;

import com.veltatix.nopowerlock.base.BasePage;
import com.veltatix.nopowerlock.bean.BaseResponse;
import com.veltatix.nopowerlock.bean.BlueOpenVo;
import com.veltatix.nopowerlock.bean.PhotoVo;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.ApkUpdateVo;
import com.veltatix.nopowerlock.bean.vo.ApprovalPersonVo;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.bean.vo.CalendarVo;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKey;
import com.veltatix.nopowerlock.bean.vo.DownloadOfflineKeyVo;
import com.veltatix.nopowerlock.bean.vo.InspectionDetailVo;
import com.veltatix.nopowerlock.bean.vo.InspectionPlanVo;
import com.veltatix.nopowerlock.bean.vo.LockDeviceVo;
import com.veltatix.nopowerlock.bean.vo.LockKeyVo;
import com.veltatix.nopowerlock.bean.vo.LoginSubjectVo;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.bean.vo.MainVo;
import com.veltatix.nopowerlock.bean.vo.MapInfo;
import com.veltatix.nopowerlock.bean.vo.MapLockInfo;
import com.veltatix.nopowerlock.bean.vo.MessageTypeVo;
import com.veltatix.nopowerlock.bean.vo.MessageVo;
import com.veltatix.nopowerlock.bean.vo.MissionDetail;
import com.veltatix.nopowerlock.bean.vo.PersonnelInfoVo;
import com.veltatix.nopowerlock.bean.vo.PersonnelManageVo;
import com.veltatix.nopowerlock.bean.vo.UnLockApplyVo;
import com.veltatix.nopowerlock.bean.vo.UnLockDetailsVo;
import com.veltatix.nopowerlock.bean.vo.UnLockRecordVo;
import com.veltatix.nopowerlock.bean.vo.ZGConfig;
import com.veltatix.nopowerlock.bean.vo.add.AuthKeyListVo;
import com.veltatix.nopowerlock.bean.vo.add.AuthSpaceLVo;
import com.veltatix.nopowerlock.bean.vo.add.AuthSpaceListVo;
import com.veltatix.nopowerlock.bean.vo.add.AuthSpaceUserInfoVo;
import com.veltatix.nopowerlock.bean.vo.add.FingerprintManageVo;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.bean.vo.add.SelectUserVo;
import com.veltatix.nopowerlock.bean.vo.add.UserSingleVo;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.bean.vo.space.ControllerListVo;
import com.veltatix.nopowerlock.bean.vo.space.OfflineKeyVo;
import com.veltatix.nopowerlock.bean.vo.space.SpaceListVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 接口列表
 */
public interface API {
    //发送电话号码或者验证码
    @POST("keypair")
    Observable<ResponseBody> sendPhone(@Body Map<String, Object> map);

    //蓝牙开锁授权
    @POST("companyLocksLibrary/bluetoothOpen")
    Observable<BaseResponse<BlueOpenVo>> bluetoothOpen(@Body Map<String, Object> map);

    //公司锁
    @POST("companyLocksLibrary/page")
    Observable<BaseResponse<BasePage<CompanyLocksVo>>> companyLocksPageList(@Body Map<String, Object> map);

    //公司锁具库 分页列表
    @POST("companyLocksLibrary/page")
    Observable<BaseResponse<BasePage<LockDeviceVo>>> locksList(@Body Map<String, Object> map);

    //公司钥匙库 列表
    @POST("companyKeyLibrary/list")
    Observable<BaseResponse<List<AuthKeyListVo>>> companyKeyLibraryList(@Body Map<String, Object> map);

    //权限管理
    @POST("keyAuth/list")
    Observable<BaseResponse<List<FingerprintManageVo>>> keyAuthManageList(@Body Map<String, Object> map);

    //公司锁具库 详情
    @POST("companyLocksLibrary/single")
    Observable<BaseResponse<LockDeviceVo>> companyLockSingle(@Body Map<String, Object> map);

    //拓邦编号是否有效
    @POST("companyLocksLibrary/whetherLock")
    Observable<BaseResponse<Object>> isLockExist(@Body Map<String, Object> map);

    //公司锁具库 新增
    @POST("companyLocksLibrary/addLock")
    Observable<BaseResponse<String>> lockTuoBangAdd(@Body Map<String, Object> map);

    //公司锁具库 新增
    @POST("companyLocksLibrary/add")
    Observable<BaseResponse<String>> lockNewAdd(@Body Map<String, Object> map);

    //公司锁具库 修改
    @POST("companyLocksLibrary/update")
    Observable<BaseResponse<String>> lockNewUpdate(@Body Map<String, Object> map);

    //公司锁 - 删除
    @POST("companyLocksLibrary/delete")
    Observable<BaseResponse<String>> lockNewDelete(@Body Map<String, Object> map);

    //公司钥匙 - 删除
    @POST("appKeyLibrary/delete")
    Observable<BaseResponse<String>> appKeyDelete(@Body Map<String, Object> map);

    //公司钥匙 - 新增
    @POST("appKeyLibrary/add")
    Observable<BaseResponse<String>> appKeyAdd(@Body Map<String, Object> map);

    //公司钥匙 列表
    @POST("appKeyLibrary/list")
    Observable<BaseResponse<List<AuthKeyListVo>>> appKeyLibraryList(@Body Map<String, Object> map);

    //编辑公司钥匙权
    @POST("companyKeyLibrary/updateNameAndSoftwareVersion")
    Observable<BaseResponse<String>> updateNameAndSoftwareVersion(@Body Map<String, Object> map);

    //公司钥匙库 - 单条详情
    @POST("companyKeyLibrary/single")
    Observable<BaseResponse<AuthKeyListVo>> appKeyLibrarySingle(@Body Map<String, Object> map);

    //操作记录详情
    @POST("lockOpenRecord/single")
    Observable<BaseResponse<UnLockRecordVo>> lockOpenRecordSingle(@Body Map<String, Object> map);

    //权限管理-用户权限
    @POST("keyAuth/appUpdate")
    Observable<BaseResponse<String>> appUpdate(@Body Map<String, Object> map);

    //权限列表-用户指纹密码新增
    @POST("keyAuth/appAdd")
    Observable<BaseResponse<String>> appAddFingerprint(@Body Map<String, Object> map);

    //权限列表-用户指纹密码删除
    @POST("keyAuth/appDelete")
    Observable<BaseResponse<String>> appDelete(@Body Map<String, Object> map);

    //权限打开蓝牙 - 获取地址
    @POST("companyLocksLibrary/bluetoothOpenIs")
    Observable<BaseResponse<ZGConfig>> getZgOpenConfig(@Body Map<String, Object> map);

    //修改 钥匙
    @POST("companyLocksLibrary/updateDeviceMacAndKey")
    Observable<BaseResponse<String>> updateDeviceMacAndKey(@Body Map<String, Object> map);

    //权限打开蓝牙 - 开锁结果提交
    @POST("companyLocksLibrary/bluetoothOpenResult")
    Observable<BaseResponse<String>> bluetoothOpenResult(@Body Map<String, Object> map);

    //模版类型
    @POST("keyModelInfo/list")
    Observable<BaseResponse<List<KeyModelInfoVo>>> keyModelInfoList(@Body Map<String, Object> map);

    //锁具型号列表
    @POST("lockModelManagement/list")
    Observable<BaseResponse<List<KeyModelInfoVo>>> lockModelList(@Body Map<String, Object> map);

    //广行模板库
    @POST("controlModelInfo/list")
    Observable<BaseResponse<List<KeyModelInfoVo>>> controlModelInfoList(@Body Map<String, Object> map);

    //广行
    @POST("controlInfo/list")
    Observable<BaseResponse<List<ControllerListVo>>> controlList(@Body Map<String, Object> map);

    //广行
    @POST("controlInfo/page")
    Observable<BaseResponse<BasePage<ControllerListVo>>> controlInfoList(@Body Map<String, Object> map);

    //广行 新增
    @POST("controlInfo/add")
    Observable<BaseResponse<String>> controlInfoAdd(@Body Map<String, Object> map);

    //广行 修改
    @POST("controlInfo/update")
    Observable<BaseResponse<String>> controlInfoUpDate(@Body Map<String, Object> map);

    //广行 删除
    @POST("controlInfo/delete")
    Observable<BaseResponse<String>> controlInfoDelete(@Body Map<String, Object> map);

    //注册(获取)拓邦锁信息
    @POST("companyLocksLibrary/selectLockByImei")
    Observable<BaseResponse<ZGConfig>> getZgConfig(@Body Map<String, Object> map);

    //广行修改锁具数据
    @POST("controlInfo/updateControlData")
    Observable<BaseResponse<String>> updateControlData(@Body Map<String, Object> map);

    //点对点广行打开锁(申请模式)
    @POST("companyLocksLibrary/openDoorRecord")
    Observable<BaseResponse<String>> openDoorRecord(@Body Map<String, Object> map);

    //我的空间
    @POST("spaceInfo/page")
    Observable<BaseResponse<BasePage<SpaceListVo>>> spaceList(@Body Map<String, Object> map);

    //我的空间
    @POST("spaceInfo/list")
    Observable<BaseResponse<List<SpaceListVo>>> spaceMapList(@Body Map<String, Object> map);

    //我的空间单条数据
    @POST("spaceInfo/single")
    Observable<BaseResponse<SpaceListVo>> spaceSingleInfo(@Body Map<String, Object> map);

    //空间编辑
    @POST("spaceInfo/update")
    Observable<BaseResponse<String>> updateSpaceInfo(@Body Map<String, Object> map);

    //空间新增
    @POST("spaceInfo/add")
    Observable<BaseResponse<String>> newAddSpace(@Body Map<String, Object> map);

    //空间删除
    @POST("spaceInfo/delete")
    Observable<BaseResponse<String>> deleteSpaceInfo(@Body Map<String, Object> map);

    //离线密码授权列表
    @POST("offLine/listOfflineKey")
    Observable<BaseResponse<BasePage<DownloadOfflineKeyVo>>> getOfflineKeyList(@Body Map<String, Object> map);

    //离线密码授权列表 - 删除
    @POST("offLine/delete")
    Observable<BaseResponse<String>> deleteOffline(@Body Map<String, Object> map);

    //离线密码授权 - 锁列表
    @POST("offLine/listOfflineLock")
    Observable<BaseResponse<List<OfflineKeyVo>>> listOfflineLock(@Body Map<String, Object> map);

    //离线密码授权 - 密钥获取Nonce
    @POST("offLine/getSign")
    Observable<BaseResponse<String>> getOnlineSign(@Body Map<String, Object> map);

    //离线密码授权 - 密码生成
    @POST("offLine/createOfflineKey")
    Observable<BaseResponse<List<DownloadOfflineKey>>> downloadOffLineKey(@Body Map<String, Object> map);

    //离线密码授权 - 空间下密码生成
    @POST("offLine/createOfflineKeyBySpace")
    Observable<BaseResponse<List<DownloadOfflineKey>>> downloadSpaceOffLineKey(@Body Map<String, Object> map);

    //离线密码授权 - 单条
    @POST("offLine/singleOfflineKey")
    Observable<BaseResponse<List<OfflineKeyVo>>> singleOfflineKey(@Body Map<String, Object> map);

    //分组列表
    @POST("app/user/spaceGroupList")
    Observable<BaseResponse<List<AuthSpaceLVo>>> spaceGroupList(@Body Map<String, Object> map);

    //用户空间列表
    @POST("app/user/userSpaceList")
    Observable<BaseResponse<BasePage<AuthSpaceListVo>>> userSpaceList(@Body Map<String, Object> map);

    //用户添加空间No2
    @POST("app/user/authSpace")
    Observable<BaseResponse<String>> authSpace(@Body Map<String, Object> map);

    //取消空间授权
    @POST("app/user/deleteAuthSpace")
    Observable<BaseResponse<String>> deleteAuthSpace(@Body Map<String, Object> map);

    //延期
    @POST("app/user/delayedAuth")
    Observable<BaseResponse<String>> delayedAuth(@Body Map<String, Object> map);

    //新用户 authKey单个更新锁
    @POST("app/user/authKey")
    Observable<BaseResponse<String>> authKey(@Body Map<String, Object> map);

    //取消钥匙授权
    @POST("app/user/cancelAuthKey")
    Observable<BaseResponse<String>> cancelAuthKey(@Body Map<String, Object> map);

    //锁具初始化
    @POST("companyLocksLibrary/init")
    Observable<BaseResponse<Object>> deleteZgLock(@Body Map<String, Object> map);

    //获取用户权限
    @POST("app/user/appUserAuth")
    Observable<BaseResponse<AuthSpaceUserInfoVo>> appUserAuth(@Body Map<String, Object> map);

    //下载文件
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    //获取二级单位,部门
    @POST("common/getArea")
    Observable<BaseResponse<List<AreaVo>>> getAreaList(@Body Map<String, Object> map);

    //获取二级单位 id
    @POST("sysOffice/listOfficeChildren")
    Observable<BaseResponse<List<AreaVo>>> listOfficeChildren(@Body Map<String, Object> map);

    //操作记录
    @POST("lockOpenRecord/page")
    Observable<BaseResponse<BasePage<UnLockRecordVo>>> getOpenLockRecord(@Body Map<String, Object> map);

    //查询计划列表
    @POST("patrol/list")
    Observable<BaseResponse<BasePage<InspectionPlanVo>>> getPatrolList(@Body Map<String, Object> map);

    //开锁事由
    @POST("common/openReason")
    Observable<BaseResponse<List<WheelData>>> getOpenReason(@Body Map<String, Object> map);

    //登录
    @POST("auth/login")
    Observable<BaseResponse<LoginVo>> getLogin(@Body Map<String, Object> map);

    //退出登录
    @POST("auth/quit")
    Observable<BaseResponse<String>> setLoginQuit(@Body Map<String, Object> map);

    //通过登录主体获得一个登录凭证
    @POST("auth/code")
    Observable<BaseResponse<String>> getCode(@Body Map<String, Object> map);

    //查询登录主体
    @POST("auth/getSubject")
    Observable<BaseResponse<List<LoginSubjectVo>>> getSubject(@Body Map<String, Object> map);

    //点对点开锁
    @POST("lock/remoteOpenLock")
    Observable<BaseResponse<String>> remoteOpenLock(@Body Map<String, Object> map);

    //绑定/修改手机,若未绑定,旧手机可传空
    @POST("user/setPhone")
    Observable<BaseResponse<String>> setPhone(@Body Map<String, Object> map);

    //修改用户信息
    @POST("user/setInfo")
    Observable<BaseResponse<String>> setInfo(@Body Map<String, Object> map);

    //修改密码
    @POST("user/setPassword")
    Observable<BaseResponse<String>> setPassword(@Body Map<String, Object> map);

    //查询消息
    @POST("message/getMessage")
    Observable<BaseResponse<List<MessageVo>>> getMessage(@Body Map<String, Object> map);

    //查询消息类型
    @POST("message/messageType")
    Observable<BaseResponse<MessageTypeVo>> messageType();

    //读取消息
    @POST("message/readMessage")
    Observable<BaseResponse<String>> readMessage();

    //查询个人信息
    @POST("user/info")
    Observable<BaseResponse<PersonnelInfoVo>> getPersonalInfo(@Body Map<String, Object> map);

    //查询人员列表
    @POST("member/list")
    Observable<BaseResponse<PersonnelManageVo>> getPersonalList(@Body Map<String, Object> map);

    //查询任务详情
    @POST("patrol/taskDetail")
    Observable<BaseResponse<MissionDetail>> getTaskDetail(@Body Map<String, Object> map);

    //查询详情计划
    @POST("patrol/patrolDetail")
    Observable<BaseResponse<List<InspectionDetailVo>>> getPatrolDetail(@Body Map<String, Object> map);

    //查询审批人员
    @POST("lockApply/personList")
    Observable<BaseResponse<List<ApprovalPersonVo>>> getApprovalPersonList(@Body Map<String, Object> map);

    //上传巡点记录
    @POST("patrol/recordSubmit")
    Observable<BaseResponse<String>> upPatrolRecordSubmit(@Body Map<String, Object> map);

    //提交任务
    @POST("patrol/submit")
    Observable<BaseResponse<String>> upPatrolTaskSubmit(@Body Map<String, Object> map);

    //开始巡检
    @POST("patrol/startPatrol")
    Observable<BaseResponse<String>> setStartPatrol(@Body Map<String, Object> map);

    //查询日历
    @POST("patrol/calendar")
    Observable<BaseResponse<List<CalendarVo>>> getCalendarList(@Body Map<String, Object> map);

    //提交巡检
    @POST("patrol/commitPatrol")
    Observable<BaseResponse<String>> commitPatrol(@Body Map<String, Object> map);

    //查询主界面
    @POST("common/mainPage")
    Observable<BaseResponse<MainVo>> getMainPage(@Body Map<String, Object> map);

    //查询测绘地图
    @POST("space/mapList")
    Observable<BaseResponse<List<MapInfo>>> getMapList(@Body Map<String, Object> map);

    //查询安装列表
    @POST
    Observable<BaseResponse<List<MapInfo>>> getLockInstallList(@Url String fileUrl, @Body Map<String, Object> map);

    //查询测绘列表
    @POST("space/lockList")
    Observable<BaseResponse<List<MapLockInfo>>> getMapLockList(@Body Map<String, Object> map);

    //检查开锁权限
    @POST("lock/permission")
    Observable<BaseResponse<Boolean>> checkPermission(@Body Map<String, Object> map);

    //查询测绘安装提交
    @POST("space/installLock")
    Observable<BaseResponse<String>> setMapInstallLock(@Body Map<String, Object> map);

    //开门或异常上报
    @POST
    Observable<BaseResponse<String>> openDoorOrAbnormal(@Url String fileUrl, @Body Map<String, Object> map);

    //获取关于软件信息
    @POST("softwareVersion/newestRecord")
    Observable<BaseResponse<ApkUpdateVo>> getApkVo(@Body Map<String, Object> map);

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's own path rather than
     * replacing that path; adding a slash here would drop any path segment configured in the base
     * URL. The Boolean is the payload inside BaseResponse, so a caller reads it only after
     * unwrapping the envelope. A transport or parsing failure arrives through onError rather than
     * as a false value.
     */
    @POST("companyLocksLibrary/registerLocker")
    Observable<BaseResponse<Boolean>> registerZgLock(@Body Map<String, Object> map);

    /**
     * Pairs with registerZgLock under the same path prefix and has the same Boolean-in-envelope
     * shape. The two requests are independent: the interface itself keeps no state about which
     * locks were registered.
     */
    @POST("companyLocksLibrary/unregisterLocker")
    Observable<BaseResponse<Boolean>> unregisterZgLock(@Body Map<String, Object> map);

    /**
     * Returns the same element type, WheelData, as getOpenReason and sysUserRoleList. Code that
     * consumes one of these lists can therefore consume the other two unchanged.
     */
    @POST("device/type")
    Observable<BaseResponse<List<WheelData>>> getDeviceModel(@Body Map<String, Object> map);

    /**
     * Returns a plain List<LockDeviceVo>, whereas locksList returns the same element type inside
     * BasePage. Here the whole result arrives in one response, with no page wrapper to step
     * through.
     */
    @POST("device/list")
    Observable<BaseResponse<List<LockDeviceVo>>> getDeviceList(@Body Map<String, Object> map);

    /**
     * Returns a single LockKeyVo, not a list, so a caller looking up several devices must
     * subscribe once per request body.
     */
    @POST("device/lockKey")
    Observable<BaseResponse<LockKeyVo>> getDeviceKey(@Body Map<String, Object> map);

    /**
     * The search criteria travel only in the map body, so a missing or misspelled key reaches the
     * server unchanged. The list comes back without BasePage, so no page fields are returned.
     */
    @POST("lockApply/searchApplyList")
    Observable<BaseResponse<List<UnLockApplyVo>>> getUnlockApplyList(@Body Map<String, Object> map);

    /**
     * The String payload is whatever text the server places in the envelope. The caller decides
     * success from the envelope or the error path, not from the type of this payload.
     */
    @POST("lockApply/approval")
    Observable<BaseResponse<String>> setUnLockApplyApproval(@Body Map<String, Object> map);

    /**
     * Returns one UnLockDetailsVo, while getUnlockApplyList returns a list of UnLockApplyVo. The
     * detail view and the list view are parsed into different classes.
     */
    @POST("lockApply/applyDetail")
    Observable<BaseResponse<UnLockDetailsVo>> getUnLockAPPlyDetail(@Body Map<String, Object> map);

    /**
     * Same request shape as setUnLockApplyApproval: a map body in, a String payload in the
     * envelope out, under the same lockApply prefix.
     */
    @POST("lockApply/finishApply")
    Observable<BaseResponse<String>> setUnLockApplyFinish(@Body Map<String, Object> map);

    /**
     * Shares its element type, MapLockInfo, with getMapLockList (space/lockList). Both responses
     * can be rendered by the same code, even though they come from different server paths.
     */
    @POST("lockApply/lockList")
    Observable<BaseResponse<List<MapLockInfo>>> getNewTasLockList(@Body Map<String, Object> map);

    /**
     * Shares its element type, MapInfo, with getMapList and getLockInstallList. A caller can
     * switch between these sources without changing how it parses the results.
     */
    @POST("lockApply/searchSpaceList")
    Observable<BaseResponse<List<MapInfo>>> getNewTaskList(@Body Map<String, Object> map);

    /**
     * Creates a task from the fields the caller places in the map. The returned Observable must be
     * subscribed, or no request is sent and nothing is created.
     */
    @POST("lockApply/addLockOpenTask")
    Observable<BaseResponse<String>> setLockOpenTask(@Body Map<String, Object> map);

    /**
     * First of three endpoints under authLock, mirrored one for one by the authLockFace group
     * further down. The interface does not tie the three together: each is a separate request, and
     * any state carried between them is passed by the caller in the map bodies.
     */
    @POST("authLock/validPhone")
    Observable<BaseResponse<String>> validPhone(@Body Map<String, Object> map);

    /**
     * Same signature as getFacePassword; only the path prefix differs. Calling the wrong one
     * compiles without complaint and simply reaches the other server route.
     */
    @POST("authLock/getPassword")
    Observable<BaseResponse<String>> getPassword(@Body Map<String, Object> map);

    /**
     * The Boolean is read from inside BaseResponse, as with checkPermission and registerZgLock. A
     * network or parsing failure reaches onError and is never turned into false.
     */
    @POST("authLock/authPassword")
    Observable<BaseResponse<Boolean>> authPassword(@Body Map<String, Object> map);

    //绑定计数
    @POST("sys/user/countLock")
    Observable<BaseResponse<Integer>> countLock(@Body Map<String, Object> map);
    //绑定人脸计数
    @POST("sys/user/countFaceLock")
    Observable<BaseResponse<Integer>> countFaceLock(@Body Map<String, Object> map);

    //人脸相关密码
    @POST("authLockFace/validPhone")
    Observable<BaseResponse<String>> validFacePhone(@Body Map<String, Object> map);

    /**
     * Identical in shape to getPassword but routed under authLockFace. The two share request and
     * response types, so only the path tells them apart.
     */
    @POST("authLockFace/getPassword")
    Observable<BaseResponse<String>> getFacePassword(@Body Map<String, Object> map);

    /**
     * Face counterpart of authPassword, again returning a Boolean inside the envelope. Both
     * methods parse their replies the same way.
     */
    @POST("authLockFace/authPassword")
    Observable<BaseResponse<Boolean>> authFacePassword(@Body Map<String, Object> map);

    /**
     * A map body goes in and a String payload comes out inside the envelope. The fields the server
     * expects are set entirely by the caller.
     */
    @POST("device/electricUp")
    Observable<BaseResponse<String>> electricUp(@Body Map<String, Object> map);

    /**
     * Returns a list of ApkUpdateVo, the same class that getApkVo returns as a single object. One
     * model therefore describes both the newest record and the full list.
     */
    @POST("softwareVersion/list")
    Observable<BaseResponse<List<ApkUpdateVo>>> softwareVersion(@Body Map<String, Object> map);

    /**
     * Payload is a bare List<String>, so the converter builds no model class for the elements.
     * Callers compare the strings directly.
     */
    @POST("sys/user/faceLockTypes")
    Observable<BaseResponse<List<String>>> faceLockTypes(@Body Map<String, Object> map);

    /**
     * Returns WheelData elements, the same type as getDeviceModel and getOpenReason, so roles can
     * be shown through the same list handling as those results.
     */
    @POST("sys/role/appRoleList")
    Observable<BaseResponse<List<WheelData>>> sysUserRoleList(@Body Map<String, Object> map);

    @Multipart
    @POST("sys/layerFile/singleUpload")
    Observable<BaseResponse<PhotoVo>> singleUpload(@Part MultipartBody.Part file);

    /**
     * Same multipart request as singleUpload, including the rule that the caller builds the named
     * part, but this one posts to sys/upload. It returns a String payload instead of a PhotoVo.
     */
    @Multipart
    @POST("sys/upload")
    Observable<BaseResponse<String>> upHeadPortrait(@Part MultipartBody.Part file);

    //获取用户信息
    @POST("app/user/single")
    Observable<BaseResponse<UserSingleVo>> getUserSingle(@Body Map<String, Object> map);

    //获取用户列表
    @POST("app/user/listOfficeAndUser")
    Observable<BaseResponse<List<SelectUserVo>>> listOfficeAndUser(@Body Map<String, Object> map);

    //获取审核人列表
    @POST("sys/user/appExamUserList")
    Observable<BaseResponse<List<ApprovalPersonVo>>> appExamUserList(@Body Map<String, Object> map);

    //新增用户
    @POST("app/user/add")
    Observable<BaseResponse<String>> addUser(@Body Map<String, Object> map);

    //更新用户信息
    @POST("app/user/update")
    Observable<BaseResponse<String>> updateUser(@Body Map<String, Object> map);

    //删除用户
    @POST("app/user/delete")
    Observable<BaseResponse<String>> deleteUser(@Body Map<String, Object> map);

}
