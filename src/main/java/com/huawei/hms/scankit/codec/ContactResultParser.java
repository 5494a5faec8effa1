/*
 * Turns scanned text into a contact result, returning null when the frame has no text or the whole
 * text does not match the case-insensitive contact pattern. Group 1 of the match is split into
 * fields. Each wanted value is taken from the first field that starts with its prefix and is then
 * unescaped. The values are gathered into a name, phone, email and address structure, which is
 * wrapped in an HmsScan together with the frame's raw text, format, bytes and corner points.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactResultParser extends ResultParser {
    // Case-insensitive pattern; group 1 holds the contact fields.
    private static final Pattern contactPattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String text = extractText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = contactPattern.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // Field order in the text does not matter, because every lookup below scans the whole
        // array.
        String[] fields = matcher.group(1).split(StringDecoder._se_v1("").intern());
        String givenName = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String familyName = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String joinedName = givenName + StringDecoder._se_v1("").intern() + familyName;
        // The trim removes whitespace only at the ends of the joined name. PeopleName still gets
        // the given and family parts exactly as found.
        String fullName = joinedName.trim();
        String title = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String company = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String address = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String officePhone = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String cellPhone = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String fax = findFieldValue(fields, StringDecoder._se_v1("").intern());
        String email = findFieldValue(fields, StringDecoder._se_v1("").intern());
        // Each builder drops empty values, so a card with only a name yields empty phone, email
        // and address arrays rather than null ones.
        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(buildPeopleName(givenName, familyName, fullName), title, company, buildPhoneNumbers(officePhone, fax, cellPhone), buildEmails(email), buildAddresses(address), new String[0], null);
        // The trimmed full name is passed beside CONTACT_DETAIL_FORM. The parsed ContactDetail is
        // carried in the ParsedResult.
        return new HmsScan(scanFrame.getText(), toScanType(scanFrame.getBarcodeFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, scanFrame.getRawBytes(), toCornerPoints(scanFrame.getResultPoints()), null, new ParsedResult(contactDetail));
    }

    /**
     * Returns the unescaped remainder of the first field that begins with the prefix, so later
     * duplicates are ignored. When no field matches it returns an empty string, never null.
     */
    private static String findFieldValue(String[] fields, String prefix) {
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                return ResultParser.unescapeValue(field.substring(prefix.length()));
            }
        }
        return "";
    }

    private static HmsScan.PeopleName buildPeopleName(String givenName, String familyName, String fullName) {
        // Starting from all-empty strings leaves any part not set below as "" instead of null.
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        peopleName.givenName = givenName;
        peopleName.familyName = familyName;
        peopleName.fullName = fullName;
        return peopleName;
    }

    /**
     * Entries are added in office, fax, cellphone order, and null or empty numbers are skipped.
     * For example, office "123", fax "" and cell "456" give two entries: office, then cellphone.
     */
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String officeNumber, String faxNumber, String cellphoneNumber) {
        HmsScan.TelPhoneNumber[] telPhoneNumberArr = new HmsScan.TelPhoneNumber[0];
        ArrayList arrayList = new ArrayList(3);
        if (officeNumber != null && !officeNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officeNumber));
        }
        if (faxNumber != null && !faxNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxNumber));
        }
        if (cellphoneNumber != null && !cellphoneNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, cellphoneNumber));
        }
        // The zero-length array only supplies the element type, so toArray returns a new array
        // sized to the list.
        return (HmsScan.TelPhoneNumber[]) arrayList.toArray(telPhoneNumberArr);
    }

    private static HmsScan.AddressInfo[] buildAddresses(String address) {
        if (address == null || address.isEmpty()) {
            return new HmsScan.AddressInfo[0];
        }
        // The single address becomes a one-line address with the generic usage type.
        return new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(new String[]{address}, HmsScan.AddressInfo.OTHER_USE_TYPE)};
    }

    private static HmsScan.EmailContent[] buildEmails(String email) {
        if (email == null || email.isEmpty()) {
            return new HmsScan.EmailContent[0];
        }
        // Only the address part of the email is filled in; the other two text parts stay empty.
        return new HmsScan.EmailContent[]{new HmsScan.EmailContent(email, "", "", HmsScan.EmailContent.OTHER_USE_TYPE)};
    }
}
