/*
 * Verifier whose fallback server address comes from a JSON asset: readConfig walks a rule list
 * inside the asset for an entry with a matching key and caches the value it names, so later calls
 * skip the asset. Its verified package is whatever OtaUpdateManager holds, and that package must
 * be a system app before a query runs.
 */
package com.huawei.updatesdk.verify;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultVerifier extends BaseVerifier {

    /**
     * Stays empty until a read succeeds; while empty, every readConfig call reads the asset again.
     */
    private String cachedConfig = "";

    /**
     * An IOException from opening or reading is not caught here; readConfig's catch logs it.
     */
    private String readAsset(Context context, String file) throws IOException {

        InputStream stream = context.getAssets().open(file);
        byte[] buffer = new byte[stream.available()];
        int len = stream.read(buffer);
        com.huawei.updatesdk.log.UpdateLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + len);
        stream.close();
        return new String(buffer, StringDecoder._se_v1("").intern());
    }

    @Override
    String getConfigKey() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    String readConfig(Context context) {
        if (!TextUtils.isEmpty(cachedConfig)) {
            return cachedConfig;
        }

        try {
            String value = readAsset(context, StringDecoder._se_v1("").intern());

            JSONObject json = new JSONObject(value);
            JSONArray rule = json.getJSONArray(StringDecoder._se_v1("").intern());
            // Only the first element of the outer array is searched.
            rule = rule.getJSONObject(0).getJSONArray(StringDecoder._se_v1("").intern());

            // The loop does not stop at a match, so when several entries match, the last one's
            // value is kept.
            for (int i = 0; i < rule.length(); i++) {
                JSONObject object = rule.getJSONObject(i);
                String key = object.getString(StringDecoder._se_v1("").intern());
                if (TextUtils.equals(StringDecoder._se_v1("").intern(), key)) {
                    object = object.getJSONObject(StringDecoder._se_v1("").intern());
                    cachedConfig = object.getString(StringDecoder._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            // A missing asset, malformed JSON or absent field all end here; whatever cachedConfig
            // holds, possibly empty, is returned.
            com.huawei.updatesdk.log.UpdateLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        return cachedConfig;
    }

    @Override
    public void initVerifiedPkg(List<String> info) {
    }

    /**
     * The name is shared with OtaUpdateManager, which BaseVerifier's shouldQuery may overwrite
     * with the stored value.
     */
    @Override
    public String getVerifiedPkgName() {
        return OtaUpdateManager.getInstance().getPkgName();
    }

    /**
     * BaseVerifier's shouldQuery therefore skips the query when the package lacks FLAG_SYSTEM.
     */
    @Override
    public boolean systemAppOnly() {
        return true;
    }
}
