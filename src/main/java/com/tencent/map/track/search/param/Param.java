package com.tencent.map.track.search.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of a track request, sent as they are put.
 */
public abstract class Param {
    /**
     * A LinkedHashMap, so the query string keeps the order in which parameters were put.
     */
    protected final Map<String, String> a = new LinkedHashMap<String, String>();

    public Map<String, String> getParams() {
        return a;
    }
}
