/*
 * Builds a lookup from HmsScan content-form constants to fixed text labels, so get turns a form
 * number into a string. Twelve form constants each get their own label, and key -1 gets
 * AppInfoCollector.emptyLabel. SparseArray.put replaces an existing key, so if two constants
 * shared a value the later put would win.
 */
package com.huawei.hms.scankit.codec;

import android.util.SparseArray;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

final class BarcodeFormatMap extends SparseArray<String> {
    BarcodeFormatMap() {
        int articleForm = HmsScan.ARTICLE_NUMBER_FORM;
        String articleValue = StringDecoder._se_v1("").intern();
        put(articleForm, articleValue);

        int emailForm = HmsScan.EMAIL_CONTENT_FORM;
        String emailValue = StringDecoder._se_v1("").intern();
        put(emailForm, emailValue);

        int telForm = HmsScan.TEL_PHONE_NUMBER_FORM;
        String telValue = StringDecoder._se_v1("").intern();
        put(telForm, telValue);

        put(HmsScan.PURE_TEXT_FORM, StringDecoder._se_v1("").intern());

        int smsForm = HmsScan.SMS_FORM;
        String smsValue = StringDecoder._se_v1("").intern();
        put(smsForm, smsValue);

        put(HmsScan.URL_FORM, StringDecoder._se_v1("").intern());

        int wifiForm = HmsScan.WIFI_CONNECT_INFO_FORM;
        String wifiValue = StringDecoder._se_v1("").intern();
        put(wifiForm, wifiValue);

        put(HmsScan.EVENT_INFO_FORM, StringDecoder._se_v1("").intern());

        int contactForm = HmsScan.CONTACT_DETAIL_FORM;
        String contactValue = StringDecoder._se_v1("").intern();
        put(contactForm, contactValue);

        put(HmsScan.DRIVER_INFO_FORM, StringDecoder._se_v1("").intern());

        int locationForm = HmsScan.LOCATION_COORDINATE_FORM;
        String locationValue = StringDecoder._se_v1("").intern();
        put(locationForm, locationValue);

        int isbnForm = HmsScan.ISBN_NUMBER_FORM;
        String isbnValue = StringDecoder._se_v1("").intern();
        put(isbnForm, isbnValue);

        // Without this entry get(-1) would return null, as SparseArray does for any absent key.
        put(-1, AppInfoCollector.emptyLabel);
    }

}
