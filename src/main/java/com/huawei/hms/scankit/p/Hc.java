package com.huawei.hms.scankit.p;

import android.os.Bundle;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.util.UUID;

public final class Hc extends Qc {

    private int h = 0xfffffc17;

    protected String i = Qc.a_3;

    protected String j = Qc.b_3;

    public Hc(Bundle scanConfig, String level) {
        super(scanConfig, DynamicModuleInitializer.getContext().getApplicationContext());
        String time = new Fc(this, StringDecoder._se_v1("").intern()).format(System.currentTimeMillis());
        String key = StringDecoder._se_v1("");
        this.f.put(key.intern(), time);
        key = StringDecoder._se_v1("");
        this.f.put(key.intern(), UUID.randomUUID().toString());
        key = StringDecoder._se_v1("");
        this.f.put(key.intern(), level);
    }

    private void f() {
        h = 0xfffffc17;
        i = Qc.a_3;
        j = Qc.b_3;
    }

    public void a(HmsScan[] scanResults) {
        if (scanResults != null) {
            h = scanResults.length;
            int length = scanResults.length;
            int index = 0;
            while (index < length) {
                HmsScanBase result = scanResults[index];
                this.i = Qc.a(result.scanType);
                this.j = Qc.b(result.scanTypeForm);
                index++;
            }
        }
    }

    public void b() {
        g = System.currentTimeMillis();
    }

    public void c() {
        String tag = StringDecoder._se_v1("").intern();

        try {
            if (!a()) {
                return;
            }

            Gc info = new Gc(this);
            String key = StringDecoder._se_v1("");
            info.put(key.intern(), String.valueOf(h));
            key = StringDecoder._se_v1("");
            info.put(key.intern(), String.valueOf(System.currentTimeMillis() - g));
            key = StringDecoder._se_v1("");
            info.put(key.intern(), i);
            key = StringDecoder._se_v1("");
            info.put(key.intern(), j);
            Tc.a().a(StringDecoder._se_v1("").intern(), info);
            f();
        } catch (NullPointerException e) {
            com.huawei.hms.scankit.util.Logger2.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.hms.scankit.util.Logger2.error(tag, StringDecoder._se_v1("").intern());
        }
    }

    public void c(int scanCount) {
        this.h = scanCount;
    }

}
