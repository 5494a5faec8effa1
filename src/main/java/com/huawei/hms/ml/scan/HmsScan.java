/*
 * Carries one decoded barcode as immutable public fields plus getters. scanTypeForm says which
 * kind of content the text holds, using the *_FORM codes. The nested classes are plain mutable
 * holders for each kind of structured content: contact, email, phone, sms, Wi-Fi, location, event,
 * link and driver licence. HmsScan's own fields hold none of them; the details sit in
 * parsedResult.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.huawei.hms.scankit.ParsedResult;

/** A decoded barcode: its raw value, symbology, the text to show, its form (what the text means) and details. */
public class HmsScan extends HmsScanBase {
    /**
     * The form codes run from 1000 to 1011, and -1 means a form outside that set.
     */
    public static final int OTHER_FORM = -1;
    public static final int CONTACT_DETAIL_FORM = 1000;
    public static final int EMAIL_CONTENT_FORM = 1001;
    public static final int ISBN_NUMBER_FORM = 1002;
    public static final int TEL_PHONE_NUMBER_FORM = 1003;
    public static final int ARTICLE_NUMBER_FORM = 1004;
    public static final int SMS_FORM = 1005;
    public static final int PURE_TEXT_FORM = 1006;
    public static final int URL_FORM = 1007;
    public static final int WIFI_CONNECT_INFO_FORM = 1008;
    public static final int LOCATION_COORDINATE_FORM = 1009;
    public static final int EVENT_INFO_FORM = 1010;
    public static final int DRIVER_INFO_FORM = 1011;

    /**
     * All fields are final, but the arrays and the bitmap are shared references, so their contents
     * can still change after construction.
     */
    public final String originalValue;
    public final int scanType;
    public final String showResult;
    public final int scanTypeForm;
    /**
     * The undecoded bytes of the value. The class has no getter for them, so they are read through
     * the public field.
     */
    public final byte[] originalValueByte;
    public final Point[] cornerPoints;
    public final Bitmap originalBitmap;
    public final ParsedResult parsedResult;

    /**
     * Takes each argument as it is, with no checks, copies or null defaults.
     */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] originalValueByte,
            Point[] cornerPoints, Bitmap originalBitmap, ParsedResult parsedResult) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originalValueByte = originalValueByte;
        this.cornerPoints = cornerPoints;
        this.originalBitmap = originalBitmap;
        this.parsedResult = parsedResult;
    }

    public String getOriginalValue() { return originalValue; }
    public int getScanType() { return scanType; }
    public String getShowResult() { return showResult; }
    public int getScanTypeForm() { return scanTypeForm; }
    /**
     * Returns the cornerPoints array itself, so changes by a caller show up in this object.
     */
    public Point[] getBorderRect() { return cornerPoints; }
    public ParsedResult getParsedResult() { return parsedResult; }

    /**
     * Unlike HmsScan, these nested holders have public fields that are not final and can be
     * changed freely.
     */
    public static class LinkUrl {
        public String theme;
        public String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    /**
     * The use types run from -1 (other) through 3 (office); 0 is fax.
     */
    public static class TelPhoneNumber {
        public static final int OTHER_USE_TYPE = -1;
        public static final int FAX_USE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 2;
        public static final int OFFICE_USE_TYPE = 3;

        public int useType;
        public String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    /**
     * Here office is 0 and residential is 1, with -1 for any other use.
     */
    public static class EmailContent {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;

        public String addressInfo;
        public String subjectInfo;
        public String bodyInfo;
        /**
         * Takes one of the constants above. The constructor does not check the value.
         */
        public int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    /**
     * Here OFFICE_TYPE is 0 and residential is 1, matching EmailContent.
     */
    public static class AddressInfo {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;

        /**
         * One address split into several lines, in the order they were given.
         */
        public String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    /**
     * The full name is stored next to its parts. Nothing keeps the two in step.
     */
    public static class PeopleName {
        public String fullName;
        public String namePrefix;
        public String givenName;
        public String middleName;
        public String familyName;
        public String nameSuffix;
        public String spelling;

        public PeopleName(String fullName, String namePrefix, String givenName, String middleName, String familyName,
                String nameSuffix, String spelling) {
            this.fullName = fullName;
            this.namePrefix = namePrefix;
            this.givenName = givenName;
            this.middleName = middleName;
            this.familyName = familyName;
            this.nameSuffix = nameSuffix;
            this.spelling = spelling;
        }
    }

    /**
     * Each array may hold several entries, for example several phone numbers with different use
     * types.
     */
    public static class ContactDetail {
        public PeopleName peopleName;
        public String title;
        public String company;
        public TelPhoneNumber[] telPhoneNumbers;
        public EmailContent[] emailContents;
        public AddressInfo[] addressesInfos;
        public String[] contactLinks;
        public String note;

        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks, String note) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    /**
     * Date and time parts are plain ints as given. No range or calendar check is made.
     */
    public static class EventTime {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        /**
         * When true, the time is in UTC; when false, it is local time.
         */
        public boolean isUTCTime;
        /**
         * The text the time was read from, kept alongside the parsed parts.
         */
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    /**
     * The begin and close times are separate EventTime objects, and either one may be null.
     */
    public static class EventInfo {
        public String abstractInfo;
        public EventTime beginTime;
        public EventTime closeTime;
        public String sponsor;
        public String placeInfo;
        public String condition;
        public String theme;

        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String sponsor,
                String placeInfo, String condition, String theme) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.sponsor = sponsor;
            this.placeInfo = placeInfo;
            this.condition = condition;
            this.theme = theme;
        }
    }

    /**
     * The message text comes first and the number second, as in the constructor.
     */
    public static class SmsContent {
        public String msgContent;
        public String destPhoneNumber;

        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }

    /**
     * Mode codes: 0 for no password, 1 for WEP, 2 for WPA, 3 for SAE.
     */
    public static class WiFiConnectionInfo {
        public static final int NO_PASSWORD_MODE_TYPE = 0;
        public static final int WEP_MODE_TYPE = 1;
        public static final int WPA_MODE_TYPE = 2;
        public static final int SAE_MODE_TYPE = 3;

        public String ssidNumber;
        public String password;
        /**
         * Takes one of the mode codes above; other values are stored unchecked.
         */
        public int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }

    /**
     * Degrees stored as doubles, with no range check.
     */
    public static class LocationCoordinate {
        public double latitude;
        public double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** A driver licence: number, names, dates, sex and address, as the licence's fields give them. */
    public static class DriverInfo {
        public String certificateNumber;
        public String countryOfIssue;
        public String familyName;
        public String givenName;
        public String middleName;
        public String sex;
        public String dateOfBirth;
        public String dateOfIssue;
        public String dateOfExpire;
        public String province;
        public String city;
        public String avenue;
        public String zipCode;
        public String certificateType;
        /**
         * Four free fields passed through as given.
         */
        public String extra1;
        public String extra2;
        public String extra3;
        public String extra4;

        /**
         * The parameter order is not the field order. Middle name comes before given name, and
         * countryOfIssue is the ninth argument, after dateOfExpire. Callers must pass values in
         * this order or the fields end up swapped.
         */
        public DriverInfo(String certificateNumber, String familyName, String middleName, String givenName, String sex, String dateOfBirth, String dateOfIssue, String dateOfExpire, String countryOfIssue, String province, String city, String avenue, String zipCode, String certificateType, String extra1, String extra2, String extra3, String extra4) {
            this.certificateNumber = certificateNumber;
            this.familyName = familyName;
            this.middleName = middleName;
            this.givenName = givenName;
            this.sex = sex;
            this.dateOfBirth = dateOfBirth;
            this.dateOfIssue = dateOfIssue;
            this.dateOfExpire = dateOfExpire;
            this.countryOfIssue = countryOfIssue;
            this.province = province;
            this.city = city;
            this.avenue = avenue;
            this.zipCode = zipCode;
            this.certificateType = certificateType;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
            this.extra4 = extra4;
        }
    }
}
