/*
 * Base class for parsed search responses: it reads status and message from the JSON, and
 * subclasses call it before reading their own fields.
 */
package com.tencent.map.track.search.result;

import com.tencent.map.track.storage.Parsable;

import org.json.JSONObject;

public class Result implements Parsable
{
    /**
     * 状态码，0表示成功，其他均为失败。
     */
    public int status = -1;

    /**
     * 失败时的文字说明。
     */
    public String message;

    public void parse(JSONObject data)
    {
        // A missing status leaves -1, so the response counts as a failure.
        status = data.optInt("status", -1);
        message = data.optString("message", "");
    }
}
