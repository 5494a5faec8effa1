/*
 * Singleton that prepares downloads. getDownloadDir resolves a subdirectory of the app cache and
 * creates it if it is missing. openConnection opens an HTTPS connection through HttpConnection
 * with fixed timeouts, caching off and one fixed request header.
 */
package com.huawei.updatesdk.b.d;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class DownloadHelper {
    private static volatile DownloadHelper instance;

    /**
     * Being synchronized, lazy creation happens once even when threads race.
     */
    public static synchronized DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }
    public static String getDownloadDir() {
        String cacheDir = com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String path = cacheDir + StringDecoder._se_v1("").intern();
        File file = new File(path);
        // An empty result means there is no usable directory: either the cache dir is unknown or
        // mkdirs failed.
        return file.exists() || file.mkdirs() ? path : "";
    }
    public HttpsURLConnection openConnection(String url) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection secureConnection = com.huawei.updatesdk.net.HttpConnection.openSecureConnection(url, com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getContext());
        // Connecting gives up after 7 s and a read gives up after 10 s without data.
        secureConnection.setConnectTimeout(7000);
        secureConnection.setReadTimeout(10000);
        // With caches off, the package bytes come from the server and not from an HTTP cache.
        secureConnection.setUseCaches(false);
        secureConnection.setDoInput(true);
        secureConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Redirects are followed, so the response code checked later belongs to the final target.
        secureConnection.setInstanceFollowRedirects(true);
        return secureConnection;
    }
}
