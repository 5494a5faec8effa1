package com.igexin.push.network;

/** A request of the push client for {@link HttpTask} / {@link SignedHttpTask}: a GET without a body, else a POST. */
public abstract class PushRequest {
    public String url;
    public byte[] requestBody;
    public boolean encrypt;
    public boolean retryable = true;

    public PushRequest(String url) {
        this.url = url;
    }

    public abstract int getActionId();

    public void onSuccess(byte[] data) {
    }

    public void onError(Exception e) {
    }
}
