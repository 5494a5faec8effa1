package com.getui.gtc.base.http.crypt;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.util.crypto.CipherUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Encrypts a request body with the app's secret and decrypts the reply the same way: AES-CBC, key = first 16 bytes of
 * SHA-256(app secret), random IV in front; the app id is sent in front of the sealed body, as "appId\n".
 */
public class GtRASCryptoInterceptor implements Interceptor {
    private final String appSecret;
    private final String appId;

    public GtRASCryptoInterceptor(String appSecret, String appId) {
        this.appSecret = appSecret;
        this.appId = appId;
    }

    private byte[] key() throws Exception {
        return Arrays.copyOf(CryptTools.digest("SHA-256", String.valueOf(appSecret).getBytes("UTF-8")), 16);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            if (request.body() != null) {
                byte[] head = (String.valueOf(appId) + "\n").getBytes("UTF-8");
                byte[] sealed = CipherUtils.encrypt(request.body().content, key());
                byte[] content = Arrays.copyOf(head, head.length + sealed.length);
                System.arraycopy(sealed, 0, content, head.length, sealed.length);
                request = request.newBuilder().body(new RequestBody(request.body().contentType, content)).build();
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        Response response = chain.proceed(request);
        try {
            return new Response(response.request(), response.code(), CipherUtils.decrypt(response.getBody(), key()));
        } catch (Exception e) {
            throw new IOException("reply not readable", e);
        }
    }
}
