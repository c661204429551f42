/*
 * Performs one upload round. Every registered PayloadWriter adds to a shared JsonPayload, the
 * bytes are posted to the server's /collect path, and on HTTP 200 with a body the parsed JSON goes
 * back to every writer. Once the uploading flag is set, the finally block records the time and
 * result code into the per-key state that UploadCheckTask reads, resets the manager and clears the
 * flag.
 */
package com.tencent.map.track.storage;

import android.os.SystemClock;

import org.json.JSONObject;

import java.net.HttpURLConnection;

final class UploadTask implements Runnable {
    private UploadManager uploader;

    UploadTask(UploadManager uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        // Returns before the try, so an overlapping run leaves the state and the flag untouched.
        if (uploader.uploading) {
            return;
        }
        uploader.uploading = true;
        long startTime = SystemClock.elapsedRealtime();
        int uploadCode = 0;

        try {
            JsonPayload jsonPayload = new JsonPayload();
            for (final PayloadWriter handler : uploader.handlers.values()) {
                handler.buildPayload(jsonPayload);
            }
            byte[] content = jsonPayload.toBytes();
            if (NetUtils.isEmpty(content)) {
                // Returning here still runs the finally block, which records result code 0 for an
                // empty payload.
                return;
            }

            final NetworkRequest request = NetworkRequest.create(TrackEngine.serverUrl() + "/collect",
                    false, null, content, 15000, NetUtils.getUserAgent(), false, AppContextHolder.get().getHeaders());
            request.setPlatform("platform");
            final NetworkResponse httpResponse = request.send();
            uploadCode = httpResponse.resultCode;
            // The body is read only for transport result 0 with HTTP 200; any other outcome keeps
            // the transport's resultCode as the stored result.
            if (httpResponse.resultCode == 0 && httpResponse.httpCode == HttpURLConnection.HTTP_OK) {
                if (NetUtils.isEmpty(httpResponse.data)) {
                    // empty response body
                    uploadCode = -320;
                } else {
                    String result = "";
                    try {
                        result = new String(httpResponse.data);
                        final JSONObject responseJson = new JSONObject(result);
                        SdkInit.ensureInitialized();
                        for (final PayloadWriter handler : uploader.handlers.values()) {
                            handler.handleResponse(responseJson);
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        // response could not be handled
                        uploadCode = -321;
                        // The message joins the resolved host with at most the first 20 characters
                        // of the body text, so a 5-character body is kept whole.
                        httpResponse.message = NetUtils.resolve("track-upload.example") + "/" +
                                result.substring(0, Math.min(result.length(), 20));
                    }
                }
            }
            request.costTime = SystemClock.elapsedRealtime() - startTime;
            request.finish(false);
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            final String key     = SdkInit.getStateKey();
            UploadManager.UploadState state = uploader.getState(key);
            state.lastTime   = SystemClock.elapsedRealtime();
            state.lastResult = uploadCode;
            uploader.reset();
            uploader.uploading = false;
        }
    }
}
