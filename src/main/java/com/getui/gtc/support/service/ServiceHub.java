package com.getui.gtc.support.service;

import com.getui.gtc.util.dim.DimHelper;

/** Started with the core: gets gtc's services (the device-value module) ready. */
public final class ServiceHub {
    private ServiceHub() {
        DimHelper.Instance.get();
    }

    public static final class InstanceHolder {
        private static final ServiceHub INSTANCE = new ServiceHub();

        public static ServiceHub getInstance() {
            return INSTANCE;
        }
    }
}
