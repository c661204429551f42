package com.tencent.map.track.storage;

/**
 * Receives the server response for a request sent through HttpTransport.
 */
public interface HttpCallback {

    /**
     * Server response received by client's HTTP request.
     *
     * @param request The request sent by the user.
     * @param response The respond got from the remote server.
     */
    void onResponse(RequestWriter request, HttpResponse response);

}
