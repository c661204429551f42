// Stand-in for RxPermissions of the RxPermissions library (com.tbruyelle.rxpermissions2, not served).
// Permissions already granted answer at once (synchronously on subscribe); the others are requested through a
// headless androidx Fragment added to the activity (or to the child fragment manager of the given Fragment),
// which emits the results from onRequestPermissionsResult.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    /** Emits true once if every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        }).toObservable();
    }

    /** Emits one Permission per requested name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            Context context = activity != null ? activity : fragment.requireContext();
            final List<String> pending = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    pending.add(p);
                }
            }
            if (pending.isEmpty()) {
                for (String p : permissions) {
                    emitter.onNext(new Permission(p, true, false));
                }
                emitter.onComplete();
                return;
            }
            final RequestFragment rf = requestFragment();
            rf.request(pending.toArray(new String[0]), (names, results) -> {
                List<String> asked = Arrays.asList(names);
                for (String p : permissions) {
                    int i = asked.indexOf(p);
                    boolean granted = !pending.contains(p)
                            || (i >= 0 && i < results.length && results[i] == PackageManager.PERMISSION_GRANTED);
                    emitter.onNext(new Permission(p, granted,
                            !granted && rf.shouldShowRequestPermissionRationale(p)));
                }
                emitter.onComplete();
            });
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RequestFragment rf = (RequestFragment) fm.findFragmentByTag(TAG);
        if (rf == null) {
            rf = new RequestFragment();
            fm.beginTransaction().add(rf, TAG).commitNowAllowingStateLoss();
        }
        return rf;
    }

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    /** Headless fragment that asks the system for permissions and hands the results back. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();
        private int nextCode = 1;

        @SuppressWarnings("deprecation")
        void request(String[] permissions, ResultCallback callback) {
            // Each call gets its own code, counting 1 to 255 and wrapping to 0, whereas the
            // RxPermissions library asks with one fixed code and matches results to waiting
            // requests by permission name.
            int code = nextCode++ & 0xff;
            callbacks.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            ResultCallback callback = callbacks.get(requestCode);
            if (callback != null) {
                callbacks.remove(requestCode);
                callback.onResult(permissions, grantResults);
            }
        }
    }
}
