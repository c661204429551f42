/*
 * Callback through which a search delivers its parsed result, typed to the Result subclass it
 * expects.
 */
package com.tencent.map.track.search;

import com.tencent.map.track.search.result.Result;

public interface ResultListener<T extends Result>
{
    public void onGetResult(T result);
}
