/*
 * Answers permission questions about the logged-in user, read afresh on each call from the static
 * LockApplication.loginBean. Every check follows one rule: no user is denied, type 2 is granted
 * everything, and any other type is granted only when its own flag equals 1. The boolean methods
 * return the answer directly. The *Vis methods map the same answer to View.VISIBLE or View.GONE
 * for use as a view's visibility.
 */
package com.veltatix.nopowerlock.utils;

import android.view.View;

import com.veltatix.nopowerlock.LockApplication;
import com.veltatix.nopowerlock.bean.vo.LoginVo;

public class StaffPermissionUtils {

    /**
     * volatile so that the double-checked locking in getInst hands other threads a fully
     * constructed instance.
     */
    private static volatile StaffPermissionUtils instance;

    private StaffPermissionUtils() {
    }

    public static StaffPermissionUtils getInst() {
        if (instance == null) {
            synchronized (StaffPermissionUtils.class) {
                if (instance == null) {
                    instance = new StaffPermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * For example, type 1 with isAppSpace 0 gives false, while type 2 gives true whatever
     * isAppSpace holds.
     */
    public boolean isAppSpace() {
        LoginVo.UserData loginBean = LockApplication.loginBean;
        if (loginBean == null) {
            return false;
        }

        if (loginBean.getType() == 2) {
            return true;
        } else {
            if (loginBean.getIsAppSpace() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only getIsOperateLock() equal to 1 grants a user whose type isn't 2. Any other value, such
     * as 0 or 2, denies.
     */
    public boolean isOperateLock() {
        LoginVo.UserData loginBean = LockApplication.loginBean;

        if (loginBean == null) {
            return false;
        }

        if (loginBean.getType() == 2) {
            return true;
        } else {
            if (loginBean.getIsOperateLock() == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the same rule, keyed on getIsAppUser().
     */
    public boolean isAppUser() {
        LoginVo.UserData loginBean = LockApplication.loginBean;
        if (loginBean == null) {
            return false;
        }

        if (loginBean.getType() == 2) {
            return true;
        } else {
            if (loginBean.getIsAppUser() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes the same decision as isAppSpace, returned as a visibility constant. GONE rather than
     * INVISIBLE means a hidden view takes up no layout space.
     */
    public int isAppSpaceVis() {
        LoginVo.UserData loginBean = LockApplication.loginBean;
        if (loginBean == null) {
            return View.GONE;
        }

        if (loginBean.getType() == 2) {
            return View.VISIBLE;
        } else {
            if (loginBean.getIsAppSpace() == 1) {
                return View.VISIBLE;
            }
        }

        return View.GONE;
    }

    /**
     * Visibility form of isOperateLock, with the same null and type-2 handling.
     */
    public int isOperateLockVis() {
        LoginVo.UserData loginBean = LockApplication.loginBean;

        if (loginBean == null) {
            return View.GONE;
        }

        if (loginBean.getType() == 2) {
            return View.VISIBLE;
        } else {
            if (loginBean.getIsOperateLock() == 1) {
                return View.VISIBLE;
            }
        }

        return View.GONE;
    }

    /**
     * Visibility form of isAppUser, with the same null and type-2 handling.
     */
    public int isAppUserVis() {
        LoginVo.UserData loginBean = LockApplication.loginBean;
        if (loginBean == null) {
            return View.GONE;
        }

        if (loginBean.getType() == 2) {
            return View.VISIBLE;
        } else {
            if (loginBean.getIsAppUser() == 1) {
                return View.VISIBLE;
            }
        }
        return View.GONE;
    }

}
