package com.tencent.map.track.storage;

/**
 * resultCode 0: the exchange took place (httpCode says how it went); negative: it failed (message).
 */
final class NetworkResponse {
    public int resultCode;
    public int httpCode;
    /**
     * Null when the exchange failed; otherwise the body, possibly empty.
     */
    public byte[] data;
    public String message;
}
