/*
 * Runs a search screen whose hint and history depend on an integer type. On start it sets the
 * input hint for types 6 and 7 and shows the saved history for that type as tappable tags. A query
 * entered with search or Enter, or a tapped tag, is posted on the EventBus as a SearchValueEvent
 * carrying the type, and then the screen closes. Typed queries are also prepended to the stored
 * history.
 */
package com.veltatix.nopowerlock.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.MyTagAdapter;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.event.SearchValueEvent;
import com.veltatix.nopowerlock.utils.DialogUtil;
import com.veltatix.nopowerlock.utils.SPUtil;
import com.veltatix.nopowerlock.view.FlowViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索组件
 **/
public class LockSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, MyTagAdapter.OnFlowItemClick {
    @BindView(R.id.flow_group)
    FlowViewGroup flowGroup;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
    /**
     * Filled from the intent extra "Type"; it picks both the hint and the history key.
     */
    @Autowired(name = "Type")
    int type;

    @Override
    protected int getResId() {
        return R.layout.activity_lock_search;
    }

    @Override
    protected void doWork() {
        // Types other than 6 and 7 keep whatever hint the layout defines.
        switch (type) {
            case 6:
                etInput.setHint("输入空间名称/空间地址/空间编号");
                break;
            case 7:
                etInput.setHint("输入钥匙名称/钥匙ID/钥匙IMEI");
                break;
            default:
                break;
        }
        etInput.setOnEditorActionListener(this);
        // History is kept per type under the key "historical_records" plus the type, for example
        // "historical_records6".
        String message = SPUtil.getSpUtil().getString("historical_records" + type);
        if (message != null && !TextUtils.isEmpty(message)) {
            // Newest queries come first because new ones are prepended: a stored "b,a" gives the
            // tags b then a.
            String[] msg = message.split(",");
            MyTagAdapter myTagAdapter = new MyTagAdapter(LockSearchActivity.this, msg);
            myTagAdapter.setOnFlowItemClick(this);
            flowGroup.setAdapter(myTagAdapter);
        }
    }


    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        finish();
    }

    @OnClick(R.id.iv_cancel)
    public void onIvCancelClicked() {
        DialogUtil.showNoTitleDialog(this, "确定删除历史记录嘛\n删除后就无法恢复", "取消", "确定", true,
                new DialogUtil.AlertDialogBtnClickListener() {
                    @Override
                    public void clickPositive() {
                        SPUtil.getSpUtil().remove("historical_records" + type);
                        // Hiding the tag group is enough here because the stored list has just
                        // been removed.
                        flowGroup.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // keyEvent is null when the action comes from the soft keyboard's action button, hence the
        // null check before reading its key code.
        if (i == EditorInfo.IME_ACTION_SEARCH
                || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String text = textView.getText().toString();
            // Prepend the query to the comma-separated search history
            new Thread() {
                @Override
                public void run() {
                    // With nothing stored, the query alone is saved; otherwise it goes in front,
                    // so a stored "a" plus the query "b" becomes "b,a".
                    String message = SPUtil.getSpUtil().getString("historical_records" + type);
                    if (message != null) {
                        SPUtil.getSpUtil().saveValue(text + "," + message, "historical_records" + type);
                    } else {
                        SPUtil.getSpUtil().saveValue(text, "historical_records" + type);
                    }

                }
            }.start();
            // Runs at once without waiting for the history write; returning true marks the editor
            // action as handled.
            jumpAc(text);
            return true;
        }
        return false;
    }

    @Override
    public void itemFlowClick(String name) {
        jumpAc(name);
    }

    public void jumpAc(String name) {
        // The type travels with the value so a listener can tell which kind of search the result
        // belongs to.
        EventBus.getDefault().post(new SearchValueEvent(type, name));
        finish();
    }
}
