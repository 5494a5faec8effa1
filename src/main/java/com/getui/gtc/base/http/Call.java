/*
 * Pairs a request with the client that runs it: execute() blocks on the calling thread, while
 * enqueue() runs the same execute on a new thread and reports the result through Callback.
 */
package com.getui.gtc.base.http;

import java.io.IOException;

/** One request ready to run, now or in the background. */
public final class Call {
    private final GtHttpClient client;
    private final Request request;

    Call(GtHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public Response execute() throws IOException {
        return client.execute(request);
    }

    /**
     * Every enqueue starts its own thread, and the callback runs on that thread, not the caller's:
     * onFailure for any Exception from execute, otherwise onResponse.
     */
    public void enqueue(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.onFailure(Call.this, e);
                    return;
                }
                callback.onResponse(Call.this, response);
            }
        }).start();
    }

    public interface Callback {
        void onFailure(Call call, Exception e);

        void onResponse(Call call, Response response);
    }
}
