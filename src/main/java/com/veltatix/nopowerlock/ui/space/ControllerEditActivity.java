/*
 * Screen for renaming one controller. It shows the model, bound count, IMEI and control id of the
 * record passed in by the list screen, and lets the user edit the name. On confirm, the trimmed
 * name is checked and sent with the record's id to controlInfoUpDate. On success, a
 * ControllerListEvent is posted so the list reloads, and then this screen closes.
 */
package com.veltatix.nopowerlock.ui.space;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.space.ControllerListVo;
import com.veltatix.nopowerlock.event.space.ControllerListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改名称
 */
@Route(path = "/controller/edit/flag")
public class ControllerEditActivity extends BaseActivity {

    /**
     * Filled from the intent by the ARouter syringe; it stays null when the caller sent no record.
     */
    @Autowired(name = "ControllerListVo")
    ControllerListVo controllerListVo;
    @BindView(R.id.tv_model)
    TextView tvModel;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_imei)
    TextView tvImei;
    @BindView(R.id.tv_id)
    TextView tvId;
    @BindView(R.id.et_name)
    EditText etName;

    @Override
    protected int getResId() {
        return R.layout.activity_controller_edit;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Fields are filled only when a record arrived; otherwise the views keep their layout
        // defaults.
        if (controllerListVo != null) {
            tvModel.setText("" + controllerListVo.getModelName());
            tvNum.setText("" + controllerListVo.getBindNum());
            tvImei.setText("" + controllerListVo.getImei());
            tvId.setText("" + controllerListVo.getControlId());
            etName.setText("" + controllerListVo.getName());
        }
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入控制器名称");
            return;
        }
        // Length is measured on the trimmed text, so 64 characters is the most accepted. A
        // 65-character name is rejected here without any request.
        if (name.length() > 64) {
            ToastUtil.show("控制器名称长度不能超过64");
            return;
        }
        // The dialog opened here is closed by observerCancel of the observer below.
        dialogShow("修改中...");
        Map<String, Object> map = new HashMap<>();
        // The server identifies the record by getId(), not by the control id shown in tvId.
        map.put("id", controllerListVo.getId());
        map.put("name", name);
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi")
                .controlInfoUpDate(map)).subscribe(new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String response) {
                // ControllerListActivity handles this event on the main thread by reloading page
                // 1, so the list shows the new name once this screen finishes.
                EventBus.getDefault().post(new ControllerListEvent());
                finish();
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        });
    }
}
