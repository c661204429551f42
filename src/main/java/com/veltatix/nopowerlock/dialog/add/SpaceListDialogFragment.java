/*
 * Full-width dialog listing the locks of one space and routing each row's actions. Open goes to
 * the host through OnOpenLockInterface, add and edit navigate by ARouter path, and delete first
 * asks for confirmation. setData and deleteAuth both change the same locks list and then notify
 * the adapter built over it in onCreateView. A successful delete posts SpaceListEvent. The loading
 * indicator appears only when the host activity is a BaseActivity.
 */
package com.veltatix.nopowerlock.dialog.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.listadapter.HelperAdapter;
import com.veltatix.nopowerlock.adapter.listadapter.HelperViewHolder;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.BaseResponse;
import com.veltatix.nopowerlock.bean.vo.space.CompanyLocksVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.BaseDialogFragment;
import com.veltatix.nopowerlock.event.space.SpaceListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.StaffPermissionUtils;
import com.veltatix.nopowerlock.utils.ToastUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The locks of one space. Type 1 (lock installation) lets the user open a lock's detail, add,
 * rename and remove locks, and leads to the space's controllers; type 2 (new task) only opens them. Removing a lock bound to a
 * controller (types 4, 7, 10) first resets it through the host's deleteLock, which calls
 * deleteAuth once the reset succeeded; a ZG lock is unregistered and then initialised on the
 * server; any other lock is deleted at once.
 */
public class SpaceListDialogFragment extends BaseDialogFragment {

    /**
     * The list is final and refilled in place, so the adapter created over it keeps working with
     * the current entries after setData or deleteAuth.
     */
    private final List<CompanyLocksVo> locks = new ArrayList<>();
    /**
     * Defaults to 1 when setData was never called. Type 1 enables the management actions, the
     * controller entry and the 详情 label.
     */
    private int type = 1;
    private String spaceId;
    private String spaceName;
    private HelperAdapter<CompanyLocksVo> adapter;
    private OnOpenLockInterface onOpenLockInterface;

    public interface OnOpenLockInterface {
        void openLockValue(CompanyLocksVo bean);

        void deleteLock(String lockId, int position, String bindCode, int lockType);
    }

    /**
     * Copies the given entries, so later changes to the caller's list do not reach the dialog, and
     * a null list leaves the dialog empty. Before the view exists the adapter is null and only the
     * fields are updated. The title and the visibility of the add and controller buttons are read
     * only once, in onCreateView.
     */
    public void setData(List<CompanyLocksVo> list, int type, String spaceId, String spaceName) {
        locks.clear();
        if (list != null) {
            locks.addAll(list);
        }
        this.type = type;
        this.spaceId = spaceId;
        this.spaceName = spaceName;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnOpenLockInterface(OnOpenLockInterface onOpenLockInterface) {
        this.onOpenLockInterface = onOpenLockInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_space_list, container, false);
        TextView tvTitle = fd(R.id.tv_title);
        TextView tvAdd = fd(R.id.tv_add);
        ListView listView = fd(R.id.list_view);
        tvTitle.setText(spaceName);
        // Management needs type 1 and the app-space permission together. The value is computed
        // once here and captured by the row binder, so the edit and delete buttons follow the
        // permission as it was when the view was created.
        boolean manage = type == 1 && StaffPermissionUtils.getInst().isAppSpace();
        tvAdd.setVisibility(manage ? View.VISIBLE : View.GONE);
        tvAdd.setOnClickListener(v -> {
            // The dialog closes before navigating. The add screen receives the space id under the
            // SpaceInfoId key.
            dismiss();
            ARouter.getInstance().build("/lock/new/add/flag").withString("SpaceInfoId", spaceId).navigation();
        });
        TextView tvController = fd(R.id.tv_controller);
        // The controller entry depends only on type 1, not on the permission, so it appears even
        // when the add, edit and delete buttons are hidden.
        tvController.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tvController.setOnClickListener(v -> {
            dismiss();
            ARouter.getInstance().build("/controller/list/flag").withString("SpaceInfoId", spaceId)
                    .withString("Name", spaceName).navigation();
        });
        fd(R.id.tv_close).setOnClickListener(v -> dismiss());
        // The adapter is assigned in the same expression as setAdapter, so setData and deleteAuth
        // can notify it afterwards.
        listView.setAdapter(adapter = new HelperAdapter<CompanyLocksVo>(getActivity(), locks, R.layout.item_dialog_space_lock) {
            @Override
            public void HelpConvert(HelperViewHolder holder, int position, CompanyLocksVo item) {
                holder.setText(R.id.tv_lock_name, item.getLockName());
                holder.setText(R.id.tv_lock_code, item.getLockCode());
                // The label is 详情 for type 1 and 开锁 otherwise, but both labels call openLockValue.
                // The host decides what the action actually does.
                holder.setText(R.id.tv_open, type == 1 ? "详情" : "开锁");
                holder.setVisible(R.id.tv_edit, manage);
                holder.setVisible(R.id.tv_delete, manage);
                holder.setOnClickListener(R.id.tv_open, v -> {
                    if (onOpenLockInterface != null) {
                        onOpenLockInterface.openLockValue(item);
                    }
                });
                holder.setOnClickListener(R.id.tv_edit, v -> {
                    dismiss();
                    ARouter.getInstance().build("/lock/new/add/edit").withParcelable("CompanyLocksVo", item).navigation();
                });
                // The position is captured when the row is bound. deleteAuth checks it against the
                // lock id, because the list may change before the server replies.
                holder.setOnClickListener(R.id.tv_delete, v -> confirmDelete(item, position));
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width and height are set in onStart because the dialog window has been created by
        // then. Here the dialog fills the screen width and wraps its content height.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void confirmDelete(CompanyLocksVo item, int position) {
        // The confirmation dialog is shown through the child fragment manager, so it belongs to
        // this dialog fragment and not to the activity.
        NormalDialogFragment fragment = new NormalDialogFragment();
        fragment.setTitle("提示");
        fragment.setContent("确定删除锁具\n" + item.getLockName());
        fragment.setTvSure("删除");
        fragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                deleteLock(item, position);
            }
        });
        fragment.show(getChildFragmentManager(), NormalDialogFragment.class.getSimpleName());
    }

    private void deleteLock(CompanyLocksVo item, int position) {
        int lockType = item.getLockType();
        // Lock types 4, 7 and 10 are handed to the host along with the MAC address as the
        // bindCode. No loading indicator is shown here, because the host runs the reset and later
        // calls deleteAuth itself.
        if (lockType == 4 || lockType == 7 || lockType == 10) {
            if (onOpenLockInterface != null) {
                onOpenLockInterface.deleteLock(item.getId(), position, item.getMacAddress(), lockType);
            }
        } else if (lockType == 8 && item.getProducts() != null && item.getProducts().getBluetoothType() == 4) {
            showLoading();
            Map<String, Object> map = new HashMap<>();
            map.put("imei", item.getLockCode());
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").unregisterZgLock(map))
                    .subscribe(new ResultObserverBack<Boolean>() {
                        @Override
                        protected void onSuccess(Boolean result) {
                            deleteAuth(item.getId(), position, 1);
                        }

                        @Override
                        protected void onError(String errMSg, int code) {
                            cancelLoading();
                        }
                    });
        } else {
            // Every other lock type is deleted directly through flag 0, with the loading indicator
            // shown until the request ends.
            showLoading();
            deleteAuth(item.getId(), position, 0);
        }
    }

    /**
     * Deletes the lock from the space on the server and from the list: flag 0 through
     * companyLocksLibrary/delete, flag 1 (a ZG lock) through companyLocksLibrary/init.
     */
    @SuppressWarnings("unchecked")
    public void deleteAuth(String lockId, int position, int flag) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", lockId);
        API api = RetrofitManager.create(API.class, "webApi");
        // The raw Observable lets either endpoint be chosen. The unchecked cast on the next line
        // treats both results as BaseResponse<Object>.
        Observable delete = flag == 1 ? api.deleteZgLock(map) : api.lockNewDelete(map);
        RxRetrofitHelper.create((Observable<BaseResponse<Object>>) delete).subscribe(new ResultObserverBack<Object>() {
            @Override
            protected void onSuccess(Object result) {
                // The captured position is used only if it still holds lockId. Otherwise the list
                // is scanned for that id. For example, deleting B at position 1 in [A,B,C] after A
                // was removed leaves [B,C]: position 1 now holds C, so the scan finds B at index
                // 0.
                int index = position < locks.size() && lockId.equals(locks.get(position).getId()) ? position : -1;
                for (int i = 0; index < 0 && i < locks.size(); i++) {
                    if (lockId.equals(locks.get(i).getId())) {
                        index = i;
                    }
                }
                // If the id is no longer in the list, nothing is removed, but the success toast
                // and the event are still sent.
                if (index >= 0) {
                    locks.remove(index);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                ToastUtil.show("删除成功");
                // The event is posted after every successful server delete, whether or not the row
                // was still in this dialog's list.
                EventBus.getDefault().post(new SpaceListEvent());
            }

            @Override
            protected void onError(String errMSg, int code) {
                ToastUtil.show("删除失败");
            }

            @Override
            protected void observerCancel() {
                cancelLoading();
            }
        });
    }

    private void showLoading() {
        // getActivity() returns null once the fragment is detached, so the instanceof check also
        // skips that case. Hosts that are not a BaseActivity get no loading indicator.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dialogShow();
        }
    }

    private void cancelLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dialogCancel();
        }
    }
}
