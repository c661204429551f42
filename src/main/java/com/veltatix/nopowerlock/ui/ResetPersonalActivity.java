/*
 * Edits one profile field, chosen by the "position" extra and sent under the key userName (1),
 * name (2), email (4) or address (5). doWork sets the title, hint, prefilled value and length cap
 * for that field. The confirm click validates the text and sends it through the setInfo API. On
 * success it updates the shared LockApplication.loginBean, saves the bean as JSON, posts an
 * EventBusData and closes. fieldType is the state that both steps share.
 */
package com.veltatix.nopowerlock.ui;

import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.StringUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.EventBusData;
import com.veltatix.nopowerlock.bean.vo.LoginVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.view.BaseTitleBarView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ResetPersonalActivity extends BaseActivity {

    /**
     * Set once in doWork, then read by the click handler and its success callback to pick which
     * request key and which bean setter apply.
     */
    private int fieldType;

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_sure)
    TextView tvSure;
    @BindView(R.id.base_bar)
    BaseTitleBarView baseBar;

    @Override
    protected int getResId() {
        return R.layout.activity_reset_personal;
    }

    @Override
    protected void doWork() {
        // A missing "position" falls back to 1, the userName field, and "name" carries the current
        // value whichever field is edited. Any value other than 1, 2, 4 or 5 matches no case and
        // keeps the layout's own title and hint.
        fieldType = getIntent().getIntExtra("position", 1);
        String currentValue = getIntent().getStringExtra("name");
        TextView tvTitle = baseBar.findViewById(R.id.tv_title);
        switch (fieldType) {
            case 1:
                tvTitle.setText("修改姓名");
                etContent.setHint("请输入姓名");
                if (!TextUtils.isEmpty(currentValue))
                    etContent.setText(currentValue);
                // Caps typed input at 10 characters. The email case below sets no cap.
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 2:
                tvTitle.setText("修改登录名");
                etContent.setHint("请输入登录名");
                if (!TextUtils.isEmpty(currentValue))
                    etContent.setText(currentValue);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                break;
            case 4:
                tvTitle.setText("修改邮箱");
                etContent.setHint("请输入邮箱");
                if (!TextUtils.isEmpty(currentValue))
                    etContent.setText(currentValue);
                break;
            case 5:
                tvTitle.setText("修改地址");
                etContent.setHint("请输入地址");
                if (!TextUtils.isEmpty(currentValue))
                    etContent.setText(currentValue);
                etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }
    }

    @OnClick(R.id.tv_sure)
    public void onViewClicked() {
        // Trimmed first, so input made only of spaces counts as empty and is rejected.
        final String content = etContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, "请输入内容");
            return;
        }
        // Only the email field gets a format check. The other fields accept any non-empty text.
        if (fieldType == 4 && !isEmail(content)) {
            ToastUtils.showShortToast(this, "请输入正确邮箱");
            return;
        }
        // The dialog shown here pairs with the dialogCancel call in observerCancel below.
        dialogShow();
        Map<String, Object> param = new HashMap<>();
        // One key goes into the map, matching fieldType. For a value outside 1, 2, 4 and 5 the map
        // is sent empty.
        if (fieldType == 1)
            param.put("userName", content);
        if (fieldType == 2)
            param.put("name", content);
        if (fieldType == 4)
            param.put("email", content);
        if (fieldType == 5)
            param.put("address", content);
        ResultObserverBack<String> backObserver = new ResultObserverBack<String>() {
            @Override
            protected void onSuccess(String requestBack) {
                // The bean update and the JSON save run on a separate thread, so the toast, event
                // and finish below go ahead without waiting for the save.
                new Thread() {
                    @Override
                    public void run() {
                        LoginVo.UserData bean = LockApplication.loginBean;
                        if (fieldType == 1)
                            bean.setUserName(content);
                        if (fieldType == 2)
                            bean.setName(content);
                        if (fieldType == 4)
                            bean.setEmail(content);
                        if (fieldType == 5)
                            bean.setAddress(content);
                        // The whole bean is serialized, not just the changed field, and stored
                        // under "personal_info" through SPUtil.
                        String s = new Gson().toJson(bean);
                        SPUtil.getSpUtil().saveValue(s, "personal_info");
                    }
                }.start();
                // Uses the application context because the activity finishes right after.
                ToastUtils.showShortToast(LockApplication.getInstance(), "修改成功");
                // Posts the fieldType with the new text so receivers can tell which field changed.
                EventBus.getDefault().post(new EventBusData(fieldType, content));

                finish();
            }

            @Override
            protected void observerCancel() {
                dialogCancel();
            }
        };
        RxRetrofitHelper.create(RetrofitManager.create(API.class).setInfo(param))
                .subscribe(backObserver);
    }

    // 简单的邮箱验证
    private boolean isEmail(String email) {
        String str = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(str))
            return false;
        else
            return email.matches(str);
    }

}
