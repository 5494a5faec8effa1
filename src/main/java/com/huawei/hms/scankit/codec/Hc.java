package com.huawei.hms.scankit.codec;

import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.UUID;

public final class Hc extends AppInfoCollector {

    private int h = 0xfffffc17;

    protected String i = emptyName;

    protected String j = emptyLabel;

    public Hc(Bundle scanConfig, String level) {
        super(scanConfig, DynamicModuleInitializer.getContext().getApplicationContext());
        String time = new FixedZoneDateFormat(this, StringDecoder._se_v1("").intern()).format(System.currentTimeMillis());
        String key = StringDecoder._se_v1("");
        this.info.put(key.intern(), time);
        key = StringDecoder._se_v1("");
        this.info.put(key.intern(), UUID.randomUUID().toString());
        key = StringDecoder._se_v1("");
        this.info.put(key.intern(), level);
    }

    private void f() {
        h = 0xfffffc17;
        i = emptyName;
        j = emptyLabel;
    }

    public void a(HmsScan[] scanResults) {
        if (scanResults != null) {
            h = scanResults.length;
            int length = scanResults.length;
            int index = 0;
            while (index < length) {
                HmsScan result = scanResults[index];
                this.i = getName(result.scanType);
                this.j = getLabel(result.scanTypeForm);
                index++;
            }
        }
    }

    public void b() {
        timestamp = System.currentTimeMillis();
    }

    public void c() {
        String tag = StringDecoder._se_v1("").intern();

        try {
            if (!isRestricted()) {
                return;
            }

            ParamMap info = new ParamMap(this);
            String key = StringDecoder._se_v1("");
            info.put(key.intern(), String.valueOf(h));
            key = StringDecoder._se_v1("");
            info.put(key.intern(), String.valueOf(System.currentTimeMillis() - timestamp));
            key = StringDecoder._se_v1("");
            info.put(key.intern(), i);
            key = StringDecoder._se_v1("");
            info.put(key.intern(), j);
            EventReporter.getInstance().submit(StringDecoder._se_v1("").intern(), info);
            f();
        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.Logger.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.Logger.error(tag, StringDecoder._se_v1("").intern());
        }
    }

    public void c(int scanCount) {
        this.h = scanCount;
    }

}
