package com.huawei.updatesdk.b.c;

import android.os.Build;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class f extends c {
    @Override
    public String a() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int b() {
        return 2;
    }

    @Override
    String c() {
        return com.huawei.updatesdk.a.a.d.h.c.a(StringDecoder._se_v1("").intern(), "");
    }

    @Override
    String d() {
        return com.huawei.updatesdk.a.a.d.h.e.a() ? Build.PRODUCT : "";
    }

    @Override
    public List<String> g() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(StringDecoder._se_v1("").intern());
        return arrayList;
    }
}
