/*
 * Base of the fragments. onCreateView inflates getResId without attaching it. onViewCreated binds
 * ButterKnife to that view, injects route extras, then calls initImmersionBar, initExtra and
 * doWork in that order, each empty until overridden. onDestroyView closes the dialog and unbinds,
 * so these hooks run again whenever the view is created again.
 */
package com.veltatix.nopowerlock.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.veltatix.nopowerlock.utils.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Base of the tab and list fragments: layout, view binding and route extras, then initExtra and doWork.
 */
public abstract class BaseFragment extends Fragment implements CustomAdapt {

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    protected abstract int getResId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Injection reads the fragment's arguments bundle, so fields filled this way are set
        // before the hooks below run.
        ARouter.getInstance().inject(this);
        initImmersionBar();
        initExtra(savedInstanceState);
        doWork();
    }

    protected void initExtra(Bundle savedInstanceState) {
    }

    protected void doWork() {
    }

    public void initImmersionBar() {
    }

    public void dialogShow() {
        if (loadingDialog == null) {
            // requireContext throws IllegalStateException when the fragment is detached, so the
            // dialog methods may only be called while it is attached.
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.dialogShow();
    }

    public void dialogShow(String title) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.dialogShow(title);
    }

    public void dialogCancel() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Gives the placeholder view the status bar's height. */
    public void initStatusBar(View statusBar) {
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = BaseActivity.statusBarHeight(requireContext());
        statusBar.setLayoutParams(params);
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public void onDestroyView() {
        // Unbinding per view matters because the fragment can outlive its view and bind again to
        // the next one.
        dialogCancel();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
