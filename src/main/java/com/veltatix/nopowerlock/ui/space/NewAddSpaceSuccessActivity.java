/*
 * Takes the id of the space just created from its route extra and forwards it, under the same
 * "SpaceInfoId" key, to whichever route the user picks: adding a lock or adding a controller. The
 * finish button simply closes the screen.
 */
package com.veltatix.nopowerlock.ui.space;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.R;
import com.veltatix.nopowerlock.base.BaseActivity;

/**
 * Shown after a space is created: leads on to adding a lock or a controller to it.
 */
@Route(path = "/new/add/space/success")
public class NewAddSpaceSuccessActivity extends BaseActivity {
    @Autowired(name = "SpaceInfoId")
    String spaceInfoId = "";

    @Override
    protected int getResId() {
        return R.layout.activity_new_add_space_success;
    }

    @OnClick(R.id.tv_add_lock)
    public void onTvAddLockClicked() {
        // The id is passed on as received, so it is null or empty here if the launching route
        // supplied none.
        ARouter.getInstance().build("/lock/new/add/flag")
                .withString("SpaceInfoId", spaceInfoId).navigation();
    }

    @OnClick(R.id.tv_add_controller)
    public void onTvAddControllerClicked() {
        ARouter.getInstance().build("/controller/new/add/flag")
                .withString("SpaceInfoId", spaceInfoId).navigation();
    }

    @OnClick(R.id.tv_finish)
    public void onTvFinishClicked() {
        // Only this activity closes, and no result is set for the caller.
        finish();
    }
}
