package com.getui.gtc.base.http.crypt;

/** The same sealing as {@link GtRASCryptoInterceptor}, for the identity server. */
public class PtRASCryptoInterceptor extends GtRASCryptoInterceptor {
    public PtRASCryptoInterceptor(String appSecret, String appId) {
        super(appSecret, appId);
    }
}
