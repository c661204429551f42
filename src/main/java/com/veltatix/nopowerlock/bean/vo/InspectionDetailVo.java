package com.veltatix.nopowerlock.bean.vo;

import java.util.List;

import lombok.Data;

@Data
public class InspectionDetailVo {
    private String address;//任务地点
    private String code;//任务单子编号
    private String id;//任务id
    private String latitude;//纬度
    private String longitude;//经度
    private String name;//任务名称
    /**
     * The task-level status uses the same codes as each DetailVo status, and an unset int reads as
     * 0, meaning not inspected.
     */
    private int status;//整体巡检状况；未巡检0；确认巡检1；忽略巡检2；
    private int taskType;//任务单类型; 1  巡检   2  运维
    private List<DetailVo> detailVos;//设备信息

    @Data
    public static class DetailVo {
        private String code;//设备编号
        private String deviceKey;//设备key
        private String id;//任务子项id
        private String lockId;//锁具id
        private String lockModel;//锁具型号
        private int lockType;//锁具类型 0.普通锁,1电子锁
        private int lockStatus;//锁状态 0未知，1，开锁 2，关锁 3.锁遗失4.锁损坏5.锁异常关闭
        private String mac;//锁具mac
        private String macAddress;//网关mac地址
        private String name;//设备名称
        private String reason;//不巡检原因
        private int status;//状态；未巡检0；确认巡检1；忽略巡检2；
        private int taskType;//任务单类型; 1巡检 2运维
        /**
         * The protocol version is tracked separately from lockType, so each lock carries both an
         * electronic flag and a protocol code.
         */
        private int versionAgreement;//蓝牙协议版本 1.聚阳锁通用版本 2.聚阳锁最新版本 3.携创锁通用版本 4.携创锁442 5.携创锁oem 6.协创协议
        private String lockCode;//锁编号
        private String controlId;//控制机编号
        private int controlInfoNum;//信息数目
        private ProductVo products;//产品信息

    }

    @Data
    public static class ProductVo {
        private String id;
        private String applicationName;//设备应用名称
        private String aesKey;//蓝牙加密aes密钥
        private String img;//产品图片
        private int type;//控制机类型 1 巡检 2运维
        /**
         * aesKey applies to the code 2 mode described here.
         */
        private int encryptionWay;//产品加密方式 0明文传输 1自定义加密(异或) 2aes加密
        /**
         * Because unset int fields default to 0, a missing capability value reads as unknown under
         * these codes, not as absent.
         */
        private int hasCard;//是否存在卡0未知 1不具备 2具备
        private int hasPasswrod;//是否存在密码0未知 1不具备 2具备
        private int hasFingerprint;//是否存在指纹0未知 1不具备 2具备
        private int hasCamera;//是否有摄像头
        private int hasBluetooth;//是否支持蓝牙
        private int bluetoothType;//蓝牙类型 1.单蓝牙 2.双蓝牙
        private int isTransparent;//是否支持透明传输
        private int fingerprintManufacturerModel;//指纹厂家型号 1-新天 2-中正 3-新国大
        private int hasWafi;//是否具备wafi 0 未知 1不具备 2具备
        private int supportFace;//是否支持人脸 0 未知，1 不支持，2支持
    }


}
