/*
 * Wraps one scan detail object of any type and gives it back either untyped or through one getter
 * per HmsScan detail class. Each typed getter goes through one checked cast, so callers can try
 * getters until one returns non-null.
 */
package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/** The typed detail of a parsed scan: one of HmsScan's detail classes (contact, e-mail, URL, Wi-Fi, ...). */
public class ParsedResult {
    private final Object detail;

    public ParsedResult(Object detail) {
        this.detail = detail;
    }

    public Object getDetail() {
        return detail;
    }

    /**
     * isInstance is false for null, so a null detail, or one of another class, yields null instead
     * of a ClassCastException. For example, a LinkUrl detail makes getLinkUrl return it and
     * getEmailContent return null.
     */
    private <T> T as(Class<T> type) {
        return type.isInstance(detail) ? type.cast(detail) : null;
    }

    public HmsScan.ContactDetail getContactDetail() { return as(HmsScan.ContactDetail.class); }
    public HmsScan.EmailContent getEmailContent() { return as(HmsScan.EmailContent.class); }
    public HmsScan.TelPhoneNumber getTelPhoneNumber() { return as(HmsScan.TelPhoneNumber.class); }
    public HmsScan.SmsContent getSmsContent() { return as(HmsScan.SmsContent.class); }
    public HmsScan.LinkUrl getLinkUrl() { return as(HmsScan.LinkUrl.class); }
    public HmsScan.WiFiConnectionInfo getWiFiConnectionInfo() { return as(HmsScan.WiFiConnectionInfo.class); }
    public HmsScan.LocationCoordinate getLocationCoordinate() { return as(HmsScan.LocationCoordinate.class); }
    public HmsScan.EventInfo getEventInfo() { return as(HmsScan.EventInfo.class); }
    public HmsScan.DriverInfo getDriverInfo() { return as(HmsScan.DriverInfo.class); }
}
