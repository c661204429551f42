/*
 * First step of adding a key: loads the key models for the logged-in user's subject, lets the user
 * pick one in a list dialog, and then moves to the next step. doWork registers the dialog's
 * selection listener before requesting the model list. When the request succeeds, onSuccess fills
 * keyModels and the dialog's wheel data in the same order. A pick sets the label, modelId and
 * modelInfoVo together. onTvNextClicked checks the selection and Bluetooth, then routes to
 * "/key/new/add/two" with Path 1 and the chosen model as a Parcelable.
 */
package com.veltatix.nopowerlock.ui.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyNewAddActivity extends BaseActivity {
    @BindView(R.id.tv_select_model)
    TextView tvSelectModel;

    /**
     * Created once with the activity and reused for every show; its entries are supplied only when
     * the model request succeeds.
     */
    private ListSelectDialogFragment selectDialogFragment = new ListSelectDialogFragment();
    private KeyModelInfoVo modelInfoVo;

    /**
     * Empty means no model has been picked yet, which is what TextUtils.isEmpty tests before
     * navigating.
     */
    private String modelId = "";
    /**
     * Filled from the response in response order; the dialog's position argument indexes into it.
     */
    private List<KeyModelInfoVo> keyModels = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void doWork() {
        super.doWork();
        selectDialogFragment.setOnClickFinishListener(new ListSelectDialogFragment.OnClickFinishListener() {
            @Override
            public void onClick(ListSelectDialogFragment listSelectDialogFragment, WheelData wheelData, int position) {
                tvSelectModel.setText(wheelData.getName());
                modelId = wheelData.getId();
                // position indexes keyModels, so the list must stay in the same order as the
                // wheel data given to the dialog in onSuccess.
                modelInfoVo = keyModels.get(position);
                listSelectDialogFragment.dismiss();
            }
        });

        Map<String, Object> map = new HashMap<>();
        // LockApplication.loginBean is dereferenced here, so a logged-in session must exist before
        // this screen runs doWork.
        map.put("subjectId", LockApplication.loginBean.getSubjectId());
        // Builds the request on the "webApi" Retrofit service; only the successful result is
        // handled below, through ResultObserverBack's onSuccess.
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").keyModelInfoList(map))
                .subscribe(new ResultObserverBack<List<KeyModelInfoVo>>() {

                    @Override
                    protected void onSuccess(List<KeyModelInfoVo> infoVoList) {
                        // On a null result the dialog gets no data and modelId stays empty, so the
                        // next step is blocked by the check in onTvNextClicked.
                        if (infoVoList != null) {
                            keyModels.addAll(infoVoList);
                            ArrayList<WheelData> wheelDataList = new ArrayList<>();
                            // For a response [A with id "1", B with id "2"], the wheel entries sit
                            // at positions 0 and 1, so picking position 1 shows B's model name,
                            // sets modelId to "2" and sets modelInfoVo to B.
                            for (KeyModelInfoVo vo : infoVoList) {
                                WheelData wheelData = new WheelData();
                                wheelData.setName(vo.getKeyModel());
                                wheelData.setId(vo.getId());
                                wheelDataList.add(wheelData);
                            }
                            selectDialogFragment.setData(wheelDataList, "请选择钥匙型号");

                        }
                    }
                });

    }


    @Override
    protected int getResId() {
        return R.layout.activity_key_new_add;
    }

    @OnClick(R.id.cl_model)
    public void onClModelClicked() {
        // Opened with no tag; what it shows depends on whether setData has already run.
        selectDialogFragment.show(getFragmentManager(), null);
    }

    @OnClick(R.id.tv_next)
    public void onTvNextClicked() {
        // modelId and modelInfoVo are set together by the dialog listener, so a non-empty modelId also
        // means modelInfoVo is non-null.
        if (TextUtils.isEmpty(modelId)) {
            ToastUtil.show("请选择型号");
            return;
        }
        // Checked after the model, so a missing selection is reported before Bluetooth being off.
        if (!BlueToothUtils.getInstance().blueToothIsOpen()) {
            ToastUtil.show("请开启蓝牙");
            return;
        }
        // Passes the route an int extra "Path" of 1 and the selected model under "KeyModelInfoVo".
        ARouter.getInstance().build("/key/new/add/two")
                .withInt("Path", 1)
                .withParcelable("KeyModelInfoVo", modelInfoVo)
                .navigation();

    }
}
