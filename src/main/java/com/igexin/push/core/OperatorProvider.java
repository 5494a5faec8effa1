package com.igexin.push.core;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Who runs the push service on this device (the service class) and the phone's carrier. */
public class OperatorProvider {

    private static final OperatorProvider INSTANCE = new OperatorProvider();

    public static OperatorProvider getInstance() {
        return INSTANCE;
    }

    public Class getServiceClass(Context context) {
        return AppContextHolder.getInstance().getServiceClass(context);
    }

    public Class getOperator(Context context) {
        return getServiceClass(context);
    }

    /** The carrier's name; "" when unknown. */
    public String getCarrier(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm == null ? null : tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable t) {
            return "";
        }
    }
}
