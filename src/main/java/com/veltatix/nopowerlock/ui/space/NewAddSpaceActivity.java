/*
 * Runs the space form in two modes chosen by path, where 2 means edit. doWork() starts up to three
 * independent requests: the area tree feeds the area picker, the office tree feeds the office
 * picker, and in edit mode the space record fills the form. The office tree and the record can
 * arrive in either order, so both answers call fillOffices(), which turns the record's office ids
 * into tags only once both are present. The office tags live in the offices list, which the
 * picker, the tag clicks and the save request all share.
 */
package com.veltatix.nopowerlock.ui.space;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.adapter.SpaceTagAdapter;
import com.veltatix.nopowerlock.base.BaseActivity;
import com.veltatix.nopowerlock.bean.vo.AreaVo;
import com.veltatix.nopowerlock.bean.vo.space.SpaceListVo;
import com.veltatix.nopowerlock.callback.DialogCallBack;
import com.veltatix.nopowerlock.dialog.add.DepartmentDialogFragment;
import com.veltatix.nopowerlock.dialog.add.NormalDialogFragment;
import com.veltatix.nopowerlock.event.space.SpaceListEvent;
import com.veltatix.nopowerlock.http.API;
import com.veltatix.nopowerlock.http.ResultObserverBack;
import com.veltatix.nopowerlock.http.RetrofitManager;
import com.veltatix.nopowerlock.http.RxRetrofitHelper;
import com.veltatix.nopowerlock.utils.ToastUtil;
import com.veltatix.nopowerlock.view.BaseTitleBarView;
import com.veltatix.nopowerlock.view.FlowViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds a space (Path 1) or edits and deletes one (Path 2, Id): name, area, address, position and
 * the offices it belongs to, shown as removable tags.
 */
@Route(path = "/new/add/space")
public class NewAddSpaceActivity extends BaseActivity {
    /**
     * 2 edits the space with this id and shows the delete button; any other value is treated as
     * adding a new space.
     */
    @Autowired(name = "Path")
    int path = 1;
    /**
     * Used only when path is 2, as the record to load, update or delete.
     */
    @Autowired(name = "Id")
    String id = "";

    @BindView(R.id.base_bar)
    BaseTitleBarView baseBar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.et_longitude)
    EditText etLongitude;
    @BindView(R.id.et_latitude)
    EditText etLatitude;
    @BindView(R.id.flow_office)
    FlowViewGroup flowOffice;
    @BindView(R.id.tv_delete)
    TextView tvDelete;

    /**
     * Both picker dialogs are built once and reused, so each opening shows the tree loaded in
     * doWork().
     */
    private DepartmentDialogFragment areaDialog = new DepartmentDialogFragment();
    private DepartmentDialogFragment officeDialog = new DepartmentDialogFragment();
    private SpaceTagAdapter tagAdapter;
    /**
     * Tags in the order they were added; the office picker skips an office that is already in this
     * list.
     */
    private ArrayList<AreaVo> offices = new ArrayList<>();
    /**
     * Null until the office request succeeds; fillOffices() waits for it.
     */
    private List<AreaVo> officeTree;
    /**
     * The office ids of the edited space, turned into tags once the office tree is loaded.
     */
    private String[] spaceOfficeIds;
    /**
     * Empty means no area was chosen, and saving is refused; edit mode preloads it from the
     * record, so the area need not be picked again.
     */
    private String areaId = "";

    @Override
    protected int getResId() {
        return R.layout.activity_new_add_space;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) baseBar.findViewById(R.id.tv_title)).setText(path == 2 ? "编辑空间" : "新增空间");
        tvDelete.setVisibility(path == 2 ? View.VISIBLE : View.GONE);
        flowOffice.setAdapter(tagAdapter = new SpaceTagAdapter(this, offices));
        // Tapping a tag removes that office from the list and redraws the tags.
        tagAdapter.setOnFlowItemClick((vo, position) -> {
            offices.remove(vo);
            tagAdapter.setData(offices);
        });
        areaDialog.setDepartmentInterface(data -> {
            areaDialog.reset();
            // The chosen area replaces any earlier one; only its id is sent on save.
            areaId = data.getId();
            tvArea.setText(data.getName());
        });
        officeDialog.setDepartmentInterface(data -> {
            officeDialog.reset();
            // An office already tagged, matched by id, is ignored, so picking it twice still gives
            // one tag.
            for (AreaVo vo : offices) {
                if (vo.getId().equals(data.getId())) {
                    return;
                }
            }
            offices.add(data);
            tagAdapter.setData(offices);
        });
    }

    @Override
    protected void doWork() {
        super.doWork();
        // Each picker column takes a fifth of the screen width, as on the staff form.
        int width = getWindowManager().getDefaultDisplay().getWidth() / 5;
        RxRetrofitHelper.create(RetrofitManager.create(API.class).getAreaList(new HashMap<>()))
                .subscribe(new ResultObserverBack<List<AreaVo>>() {
                    @Override
                    protected void onSuccess(List<AreaVo> data) {
                        // Both pickers get the same column width, e.g. 1080 pixels / 5 = 216 on a
                        // display 1080 pixels wide.
                        areaDialog.setData(data, width, 2);
                    }
                });
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").listOfficeChildren(new HashMap<>()))
                .subscribe(new ResultObserverBack<List<AreaVo>>() {
                    @Override
                    protected void onSuccess(List<AreaVo> data) {
                        officeDialog.setData(data, width, 0);
                        // Kept for looking up the names of the edited space's offices by id.
                        officeTree = data;
                        fillOffices();
                    }
                });
        if (path == 2) {
            // The progress dialog covers only the record load; the two picker requests run without
            // it.
            dialogShow();
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").spaceSingleInfo(map))
                    .subscribe(new ResultObserverBack<SpaceListVo>() {
                        @Override
                        protected void onSuccess(SpaceListVo vo) {
                            // An empty answer leaves the form blank, and no office tags appear
                            // because spaceOfficeIds stays null.
                            if (vo == null) {
                                return;
                            }
                            etName.setText(vo.getName());
                            areaId = vo.getSysAreaId();
                            tvArea.setText(vo.getAreaName());
                            etAddress.setText(vo.getAddress());
                            etLongitude.setText(vo.getLongitude());
                            etLatitude.setText(vo.getLatitude());
                            // Stored rather than shown at once, because the names come from the
                            // office tree, which may not have arrived yet.
                            spaceOfficeIds = vo.getOfficeIds();
                            fillOffices();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }
    }

    /**
     * Shows the edited space's offices as tags, with their names taken from the office tree.
     */
    private void fillOffices() {
        // Both requests call this; whichever answers first returns here, and the second one fills
        // the tags.
        if (officeTree == null || spaceOfficeIds == null) {
            return;
        }
        // Replaces any tags already shown with the record's offices.
        offices.clear();
        for (String officeId : spaceOfficeIds) {
            AreaVo vo = findOffice(officeTree, officeId);
            // An id not found anywhere in the tree produces no tag.
            if (vo != null) {
                offices.add(vo);
            }
        }
        // Cleared so that any later call leaves the user's tag edits alone.
        spaceOfficeIds = null;
        tagAdapter.setData(offices);
    }

    /**
     * Depth-first search of the office tree: each node is checked before its children, and the
     * first match wins. E.g. for ids a and c in a tree a -> [b, c], a matches at the root and c is
     * found under a. A null child list ends that branch.
     */
    private AreaVo findOffice(List<AreaVo> tree, String officeId) {
        if (tree == null) {
            return null;
        }
        for (AreaVo vo : tree) {
            // officeId sits on the left of equals, so a node with a null id is simply passed over.
            if (officeId.equals(vo.getId())) {
                return vo;
            }
            AreaVo child = findOffice(vo.getChildren(), officeId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @OnClick(R.id.tv_area)
    public void onTvAreaClicked() {
        areaDialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.tv_office)
    public void onTvOfficeClicked() {
        officeDialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.tv_sure)
    public void onTvSureClicked() {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入空间名称");
            return;
        }
        if (TextUtils.isEmpty(areaId)) {
            ToastUtil.show("请选择所属区域");
            return;
        }
        // Ids are sent in tag order; with no tags an empty array is sent.
        String[] officeIds = new String[offices.size()];
        for (int i = 0; i < offices.size(); i++) {
            officeIds[i] = offices.get(i).getId();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("sysAreaId", areaId);
        // Address and coordinates are optional and are sent as trimmed text, empty when left
        // blank.
        map.put("address", etAddress.getText().toString().trim());
        map.put("longitude", etLongitude.getText().toString().trim());
        map.put("latitude", etLatitude.getText().toString().trim());
        map.put("officeIds", officeIds);
        dialogShow();
        if (path == 2) {
            // The same map plus the id forms the update request.
            map.put("id", id);
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").updateSpaceInfo(map))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String result) {
                            ToastUtil.show("已修改");
                            // Posted only on success, so SpaceListEvent subscribers can reload.
                            EventBus.getDefault().post(new SpaceListEvent());
                            finish();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        } else {
            RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").newAddSpace(map))
                    .subscribe(new ResultObserverBack<String>() {
                        @Override
                        protected void onSuccess(String spaceInfoId) {
                            // The answer is the new space's id, which the success page hands on to
                            // adding its locks and controllers.
                            EventBus.getDefault().post(new SpaceListEvent());
                            ARouter.getInstance().build("/new/add/space/success")
                                    .withString("SpaceInfoId", spaceInfoId).navigation();
                            finish();
                        }

                        @Override
                        protected void observerCancel() {
                            dialogCancel();
                        }
                    });
        }
    }

    @OnClick(R.id.tv_delete)
    public void onTvDeleteClicked() {
        // The space is deleted only after the user confirms in this dialog.
        NormalDialogFragment dialogFragment = new NormalDialogFragment();
        dialogFragment.setTitle("确定删除该空间？");
        dialogFragment.setContent("删除后空间信息无法恢复。");
        dialogFragment.setTvSure("确认");
        dialogFragment.setOnClickListener(new DialogCallBack() {
            @Override
            public void onSure() {
                deleteSpace();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    private void deleteSpace() {
        dialogShow();
        Map<String, Object> map = new HashMap<>();
        // The delete request takes an array of ids; this screen sends exactly one.
        map.put("ids", new String[]{id});
        RxRetrofitHelper.create(RetrofitManager.create(API.class, "webApi").deleteSpaceInfo(map))
                .subscribe(new ResultObserverBack<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        ToastUtil.show("已删除");
                        // Posted before closing so SpaceListEvent subscribers can drop the deleted
                        // space.
                        EventBus.getDefault().post(new SpaceListEvent());
                        finish();
                    }

                    @Override
                    protected void observerCancel() {
                        dialogCancel();
                    }
                });
    }
}
