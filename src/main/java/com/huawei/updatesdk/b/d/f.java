package com.huawei.updatesdk.b.d;

import apkmanager.stringen.decode.StringDecoder;

public class f {

    private static com.huawei.updatesdk.service.otaupdate.b a;

    public static void a(com.huawei.updatesdk.service.otaupdate.b listener) {
        f.a = listener;
    }

    public static void a(boolean forced) {
        com.huawei.updatesdk.service.appmgr.bean.a appInfoRequest = new com.huawei.updatesdk.service.appmgr.bean.a(forced ? com.huawei.updatesdk.service.otaupdate.f.e().c() : null);
        com.huawei.updatesdk.b.g.b.a(appInfoRequest, new a(forced));
    }

    private static class a implements com.huawei.updatesdk.a.b.c.c.a {
        private boolean a;

        public a(boolean cached) {
            this.a = cached;
        }

        @Override
        public void a(com.huawei.updatesdk.a.b.c.c.c task, com.huawei.updatesdk.a.b.c.c.d result) {
        }

        @Override
        public void b(com.huawei.updatesdk.a.b.c.c.c task, com.huawei.updatesdk.a.b.c.c.d result) {
            if (f.a == null) {
                return;
            }
            if (result instanceof com.huawei.updatesdk.service.appmgr.bean.b) {
                com.huawei.updatesdk.service.appmgr.bean.b response = (com.huawei.updatesdk.service.appmgr.bean.b) result;
                if (!response.f()) {
                    f.a.b(result.d());
                } else {
                    com.huawei.updatesdk.service.appmgr.bean.c pkgInfo = response.g();
                    if (pkgInfo == null) {
                        f.a.a(result.d());
                    } else {
                        if (!a) {
                            com.huawei.updatesdk.b.e.e.a(StringDecoder._se_v1("").intern()).a(pkgInfo.d());
                        }
                        f.a.a(pkgInfo);
                    }
                }
            } else {
                f.a.a(result.d());
            }

        }

    }
}
