/*
 * First step of adding a controller to a space. It loads the controller models for the logged-in
 * subject and lets the user pick one from a list dialog. It then checks Bluetooth and moves on to
 * the next route with the chosen model. The models arrive once, from controlModelInfoList in
 * initView. keyModelInfoVo and the dialog rows are built from that same response in the same
 * order, so a picked row index maps back to its full model record.
 */
package com.veltatix.nopowerlock.ui.space;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.WheelData;
import com.veltatix.nopowerlock.bean.vo.add.KeyModelInfoVo;
import com.veltatix.nopowerlock.dialog.ListSelectDialogFragment;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.BlueToothUtils;
import com.veltatix.nopowerlock.utils.BlueToothValueUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/controller/new/add/flag")
public class ControllerNewAddActivity extends BaseActivity {
    @Autowired(name = "SpaceInfoId")
    String spaceInfoId = "";
    @BindView(R.id.tv_select_model)
    TextView tvSelectModel;

    /**
     * Created with the activity and reused each time it opens; it gets its rows only when the
     * model request succeeds.
     */
    private ListSelectDialogFragment selectDialogFragment = new ListSelectDialogFragment();
    /**
     * Stays empty until a model is picked; onTvNextClicked blocks on it.
     */
    private String modelId = "";
    private List<KeyModelInfoVo> keyModelInfoVo = new ArrayList<>();
    private KeyModelInfoVo modelInfoVo;

    @Override
    protected int getResId() {
        return R.layout.activity_controller_new_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        selectDialogFragment.setOnClickFinishListener((dialog, data, index) -> {
            tvSelectModel.setText(data.getName());
            modelId = data.getId();
            // index is the dialog row, which lines up with keyModelInfoVo because both were filled
            // in order from one response. For example, picking the third row takes
            // keyModelInfoVo.get(2).
            modelInfoVo = keyModelInfoVo.get(index);
            dialog.dismiss();
        });

        Map<String, Object> map = new HashMap<>();
        // Reads the subject id from the static loginBean, so login data must be present when this
        // screen opens.
        map.put("subjectId", LockApplication.loginBean.getSubjectId());
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .controlModelInfoList(map)).subscribe(new ResultObserverBack<List<KeyModelInfoVo>>() {
            @Override
            protected void onSuccess(List<KeyModelInfoVo> response) {
                if (response != null) {
                    // If the request fails or returns null, the dialog gets no rows, no model can
                    // be picked, and next stays blocked on the empty modelId.
                    keyModelInfoVo.addAll(response);
                    ArrayList<WheelData> dataArrayList = new ArrayList<>();
                    for (KeyModelInfoVo vo : response) {
                        WheelData data = new WheelData();
                        data.setName(vo.getControlModel());
                        data.setId(vo.getId());
                        dataArrayList.add(data);
                    }
                    selectDialogFragment.setData(dataArrayList, "请选择控制器型号");
                }
            }
        });
    }

    @OnClick(R.id.cl_model)
    public void onClModelClicked() {
        selectDialogFragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.tv_next)
    public void onTvNextClicked() {
        if (TextUtils.isEmpty(modelId)) {
            ToastUtil.show("请选择型号");
            return;
        }

        // The space id is stored in the shared Bluetooth value holder before the Bluetooth check,
        // so it is set even when the user is asked to turn Bluetooth on.
        BlueToothValueUtils.getInst().setSpaceId(spaceInfoId);
        if (!BlueToothUtils.getInstance().blueToothIsOpen()) {
            ToastUtil.show("请开启蓝牙");
            return;
        }

        // The next route receives the integer "Path" 2 and the chosen model record; both keys must
        // match what that screen reads.
        ARouter.getInstance().build("/key/new/add/two")
                .withInt("Path", 2).withParcelable("KeyModelInfoVo", modelInfoVo).navigation();
    }
}
