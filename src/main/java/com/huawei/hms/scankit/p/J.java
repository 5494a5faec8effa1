package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class J implements L {

    public String a_3;

    public String b;

    public String c;

    public String d;

    public String e;

    public String f;

    @Override
    public JSONObject a() throws JSONException {
        JSONObject object = new JSONObject();
        String name = StringDecoder._se_v1("");
        object.put(name.intern(), this.a_3);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.d);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.b);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.e);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), this.f);
        if (TextUtils.isEmpty(this.c)) {
            return null;
        }
        JSONObject cryptoData = new JSONObject(this.c);
        name = StringDecoder._se_v1("");
        object.put(name.intern(), cryptoData);
        return object;
    }

    public void a(String format) {
        this.a_3 = format;
    }

    public void a(JSONObject object) {
        if (object == null) {
            return;
        }
        String name = StringDecoder._se_v1("");
        this.b = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.c = object.optString(name.intern());
        name = aa.a().c();
        this.c = s.a().a(((s.a) null).a).a(name, this.c);
        name = StringDecoder._se_v1("");
        this.a_3 = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.d = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.e = object.optString(name.intern());
        name = StringDecoder._se_v1("");
        this.f = object.optString(name.intern());
    }

    public String b() {
        return this.a_3;
    }

    public void b(String response) {
        this.b = response;
    }

    public String c() {
        return this.d;
    }

    public void c(String encryptedData) {
        this.c = encryptedData;
    }

    public JSONObject d() throws JSONException {
        JSONObject temp = this.a();
        String name = aa.a().c();
        name = s.a().a(((s.a) null).a).b(name, this.c);
        String key = StringDecoder._se_v1("");
        temp.put(key.intern(), name);
        return temp;
    }

    public void d(String subType) {
        this.d = subType;
    }

    public void e(String extra) {
        this.e = extra;
    }

    public void f(String source) {
        this.f = source;
    }
}
