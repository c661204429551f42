/*
 * Shows one unlock record in two steps. initView reads the record passed as the "data" extra and
 * fills every label with it at once. doWork then asks lockOpenRecord/single for the same id. A
 * non-null answer replaces the held record and goes through the same setData. setData is the only
 * place that writes the labels, so both the early display and the refreshed display follow the
 * same mapping rules.
 */
package com.veltatix.nopowerlock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.UnLockRecordVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Detail of one unlock record: shows the record passed as "data" at once, then the full record
 * from lockOpenRecord/single.
 */
public class UnLockRecordDetailActivity extends BaseActivity {

    @BindView(R.id.tv_openLockDate)
    TextView tvOpenLockDate;
    @BindView(R.id.tv_openLockName)
    TextView tvOpenLockName;
    @BindView(R.id.tv_openLockType)
    TextView tvOpenLockType;
    @BindView(R.id.tv_openLockStatus)
    TextView tvOpenLockStatus;
    @BindView(R.id.tv_areaName)
    TextView tvAreaName;
    @BindView(R.id.tv_spaceName)
    TextView tvSpaceName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_lockName)
    TextView tvLockName;
    @BindView(R.id.tv_lockCode)
    TextView tvLockCode;
    @BindView(R.id.tv_lockModel)
    TextView tvLockModel;
    @BindView(R.id.tv_keyCode)
    TextView tvKeyCode;
    @BindView(R.id.tv_keyAuthName)
    TextView tvKeyAuthName;
    @BindView(R.id.tv_reasonConfig)
    TextView tvReasonConfig;
    @BindView(R.id.tv_examUserName)
    TextView tvExamUserName;

    /**
     * Holds the record from the intent until the server's copy replaces it. doWork reads its id,
     * so the "data" extra must be present before either method runs.
     */
    private UnLockRecordVo unLockRecordVo;

    @Override
    protected int getResId() {
        return R.layout.activity_un_lock_record_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The extra is cast without a check, so it must be an UnLockRecordVo put in as
        // Serializable.
        unLockRecordVo = (UnLockRecordVo) getIntent().getSerializableExtra("data");
        setData(unLockRecordVo);
    }

    @Override
    protected void doWork() {
        // In the code shown, the dialog opened here is closed only through observerCancel.
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        map.put("id", unLockRecordVo.getId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").lockOpenRecordSingle(map))
                .subscribe(new ResultObserverBack<UnLockRecordVo>() {
                    @Override
                    protected void onSuccess(UnLockRecordVo vo) {
                        // A null answer keeps the record from the intent on screen, with no
                        // further change.
                        if (vo != null) {
                            unLockRecordVo = vo;
                            setData(vo);
                        }
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }

    private void setData(UnLockRecordVo vo) {
        tvOpenLockDate.setText(vo.getOpenLockDate());
        tvOpenLockName.setText(vo.getOpenLockName());
        // As in the record list: 1 is online, any other value offline.
        tvOpenLockType.setText(vo.getOpenLockType() == 1 ? "在线" : "离线");
        // Only the codes 1, 2 and 3 write the label. For example, 3 gives "开锁指令执行成功". Any other
        // code leaves whatever text the label already held, which is the layout's text on first
        // fill or the previous record's text on refresh.
        switch (vo.getOpenLockStatus()) {
            case 1:
                tvOpenLockStatus.setText("锁已打开");
                break;
            case 2:
                tvOpenLockStatus.setText("锁已关闭");
                break;
            case 3:
                tvOpenLockStatus.setText("开锁指令执行成功");
                break;
        }
        tvAreaName.setText(vo.getAreaName());
        tvSpaceName.setText(vo.getSpaceName());
        // Falls back to the space's address when the record's own address is null or empty. For
        // example, address "" with space address "B-2" shows "B-2".
        tvAddress.setText(TextUtils.isEmpty(vo.getAddress()) ? vo.getSpaceAddress() : vo.getAddress());
        tvLockName.setText(vo.getLockName());
        tvLockCode.setText(vo.getLockCode());
        tvLockModel.setText(vo.getLockModel());
        tvKeyCode.setText(vo.getKeyCode());
        tvKeyAuthName.setText(vo.getKeyAuthName());
        tvReasonConfig.setText(vo.getReasonConfig());
        tvExamUserName.setText(vo.getExamUserName());
    }
}
