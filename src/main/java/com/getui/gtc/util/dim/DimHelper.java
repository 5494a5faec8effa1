package com.getui.gtc.util.dim;

import com.getui.gtc.dim.registry.DimRegistry;

/** Gets the device-value module ready (its registry listening) before values are asked for. */
public final class DimHelper {
    private DimHelper() {
        DimRegistry.InstanceHolder.getInstance();
    }

    public static final class Instance {
        private static final DimHelper INSTANCE = new DimHelper();

        public static DimHelper get() {
            return INSTANCE;
        }
    }
}
