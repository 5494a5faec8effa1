/*
 * An immutable config request of a module, sent by RequestExecutor. The Builder keeps cid, version
 * and appId only to make the body, so they reach the request only through prepare().
 */
package com.getui.gtc.request;

import org.json.JSONException;
import org.json.JSONObject;

/** A config request of a module: where it goes, what it says about the module, and whom to tell. */
public final class HttpRequest {
    final String url;
    final String moduleName;
    final String body;
    final Callback callback;

    private HttpRequest(Builder b) {
        url = b.url;
        moduleName = b.moduleName;
        body = b.body;
        callback = b.callback;
    }

    public static final class Builder {
        private String url;
        private String moduleName;
        private String cid;
        private String version;
        private String appId;
        private String body;
        private Callback callback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Makes the JSON body from the fields set so far. */
        public Builder prepare() {
            // Call this after module, cid, version and appId are set and before build(), otherwise
            // body stays null. JSONObject.put with a null value removes the key, so a null cid
            // gives {"module":"m","version":"1","appid":"a"}.
            try {
                body = new JSONObject().put("module", moduleName).put("cid", cid).put("version", version)
                        .put("appid", appId).toString();
            } catch (JSONException e) {
                // Wrapped as an unchecked exception so that prepare() can stay chainable.
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
