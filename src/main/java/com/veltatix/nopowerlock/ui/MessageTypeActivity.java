package com.veltatix.nopowerlock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.BaseResponse;
import com.veltatix.nopowerlock.bean.vo.MessageTypeVo;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverStringBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.DialogUtil;

public class MessageTypeActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.ll_type1)
    LinearLayout llType1;
    @BindView(R.id.ll_type2)
    LinearLayout llType2;
    @BindView(R.id.ll_type3)
    LinearLayout llType3;
    @BindView(R.id.v_1)
    View v1;
    @BindView(R.id.v_2)
    View v2;
    @BindView(R.id.v_3)
    View v3;

    @Override
    protected int getResId() {
        return R.layout.activity_message_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are reloaded on every resume, so coming back from MessageActivity updates the
        // dots.
        RxRetrofitHelper.create(RetrofitManager.create(API.class).messageType()).subscribe(new ResultObserverStringBack<BaseResponse<MessageTypeVo>>() {
            @Override
            protected void onSuccess(BaseResponse<MessageTypeVo> result) {
                MessageTypeVo messageTypeVo = result.getContent();
                // Each dot is shown only when its count is non-zero: num1 drives v1, num2 drives
                // v2, and num3 drives v3.
                if (messageTypeVo.getNum1() == 0) {
                    v1.setVisibility(View.GONE);
                } else {
                    v1.setVisibility(View.VISIBLE);
                }

                if (messageTypeVo.getNum2() == 0) {
                    v2.setVisibility(View.GONE);
                } else {
                    v2.setVisibility(View.VISIBLE);
                }

                if (messageTypeVo.getNum3() == 0) {
                    v3.setVisibility(View.GONE);
                } else {
                    v3.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.tv_clear)
    public void onTvClearClicked() {
        // The read-all request is sent only after the user confirms in the dialog.
        DialogUtil.showDialog(this, "温馨提示", "是否清除所有未读消息", "确定", "取消", true, new DialogUtil.AlertDialogBtnClickListener() {
            @Override
            public void clickPositive() {
                RxRetrofitHelper.create(RetrofitManager.create(API.class).readMessage()).subscribe(new ResultObserverStringBack<BaseResponse<String>>() {
                    @Override
                    protected void onSuccess(BaseResponse<String> result) {
                        // The dots are hidden only when the request succeeds, and the counts are
                        // not reloaded until the next resume.
                        v1.setVisibility(View.GONE);
                        v2.setVisibility(View.GONE);
                        v3.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onIvBackClicked() {
        finish();
    }

    @OnClick(R.id.ll_type1)
    public void onLlType1Clicked() {
        Intent intent = new Intent(this, MessageActivity.class);
        // Types 1, 2 and 3 match ll_type1 to ll_type3 and the dots v1 to v3. MessageActivity sends
        // the type as "id".
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @OnClick(R.id.ll_type2)
    public void onLlType2Clicked() {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }


    @OnClick(R.id.ll_type3)
    public void onLlType3Clicked() {
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }
}
