package com.veltatix.nopowerlock.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and delivers its reply on it.
 */
public final class RxRetrofitHelper {

    private RxRetrofitHelper() {
    }

    public static <T> Observable<T> create(Observable<T> source) {
        // The request runs on the io pool and every callback arrives on the main thread, so
        // callbacks may touch views.
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
