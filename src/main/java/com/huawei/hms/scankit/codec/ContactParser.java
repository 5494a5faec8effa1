/*
 * Recognizes contact-card text in a scan result and turns it into an HmsScan that carries a
 * ContactDetail. parse matches the whole text against pattern and splits the captured body into
 * lines. Single-valued fields are pulled out by extractField and repeated ones by extractFields,
 * both keyed by a line prefix. The build helpers wrap those strings in HmsScan value objects, and
 * buildPeopleName splits the name into family and given parts. Text that does not match, or a card
 * with no name field, yields null.
 */
package com.huawei.hms.scankit.codec;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the card header is matched regardless of letter case.
     */
    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    public ContactParser() {
    }

    /**
     * Only fullName, givenName, familyName and spelling are filled; the other name parts stay
     * empty strings.
     */
    private static HmsScan.PeopleName buildPeopleName(String name, String spelling) {
        HmsScan.PeopleName result = new HmsScan.PeopleName("", "", "", "", "", "", "");
        result.spelling = spelling;
        String nameDelimiter = StringDecoder._se_v1("").intern();
        int index = name.indexOf(nameDelimiter);
        String nameJoiner = StringDecoder._se_v1("").intern();
        // Without the delimiter the whole name is kept as fullName, the first joiner-separated
        // piece becomes the given name and the second becomes the family name. Any further pieces
        // are ignored.
        if (index < 0) {
            result.fullName = name;
            // String.split treats nameJoiner as a regular expression, not as literal text.
            String[] names = name.split(nameJoiner);
            if (names.length > 0) {
                result.givenName = names[0];
            }

            if (names.length > 1) {
                result.familyName = names[1];
            }
        } else {
            // Family name comes first, the given name follows the delimiter
            result.familyName = name.substring(0, index);
            int index2 = index + 1;
            // Example: for A<d>B<d>C the family name is A, the given name is B, and C is dropped.
            int index3 = name.indexOf(nameDelimiter, index2);
            if (index3 < 0) {
                result.givenName = name.substring(index2);
            } else {
                result.givenName = name.substring(index2, index3);
            }

            // The full name is rebuilt in given-then-family order, the reverse of how it was
            // stored.
            result.fullName = result.givenName + nameJoiner + result.familyName;
        }

        return result;
    }

    /**
     * Returns the unescaped rest of the first line that starts with keyWord, or an empty string
     * when none does. The prefix match is case-sensitive.
     */
    private static String extractField(String[] lines, String keyWord) {
        String[] lineList = lines;
        int count = lines.length;

        for(int index = 0; index < count; ++index) {
            String line = lineList[index];
            if (line.startsWith(keyWord)) {
                return unescapeValue(line.substring(keyWord.length()));
            }
        }

        return "";
    }

    /**
     * Each address string becomes one AddressInfo with a single line and OTHER_USE_TYPE. Null or
     * empty input gives an empty array.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] addressStrList) {
        if (addressStrList != null && addressStrList.length != 0) {
            HmsScan.AddressInfo[] result = new HmsScan.AddressInfo[addressStrList.length];

            for(int i = 0; i < addressStrList.length; ++i) {
                result[i] = new HmsScan.AddressInfo(new String[]{addressStrList[i]}, HmsScan.AddressInfo.OTHER_USE_TYPE);
            }

            return result;
        } else {
            return new HmsScan.AddressInfo[0];
        }
    }

    /**
     * Same shape as buildAddresses: one EmailContent per address, with the other two text fields
     * empty and OTHER_USE_TYPE.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] emailList) {
        if (emailList != null && emailList.length != 0) {
            HmsScan.EmailContent[] result = new HmsScan.EmailContent[emailList.length];

            for(int i = 0; i < emailList.length; ++i) {
                result[i] = new HmsScan.EmailContent(emailList[i], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
            }

            return result;
        } else {
            return new HmsScan.EmailContent[0];
        }
    }

    /**
     * Collects every matching line in input order, so repeated fields keep their order. The result
     * is an empty array when no line matches.
     */
    private static String[] extractFields(String[] lines, String keyWord) {
        List<String> fields = new ArrayList(5);
        String[] lineList = lines;
        int count = lines.length;

        for(int index = 0; index < count; ++index) {
            String line = lineList[index];
            if (line.startsWith(keyWord)) {
                String field = unescapeValue(line.substring(keyWord.length()));
                fields.add(field);
            }
        }

        return (String[])fields.toArray(EMPTY_STRINGS);
    }

    /**
     * One TelPhoneNumber per entry, all tagged OTHER_USE_TYPE.
     */
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String[] phoneNumberList) {
        if (phoneNumberList != null && phoneNumberList.length != 0) {
            HmsScan.TelPhoneNumber[] result = new HmsScan.TelPhoneNumber[phoneNumberList.length];

            for(int i = 0; i < phoneNumberList.length; ++i) {
                result[i] = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phoneNumberList[i]);
            }

            return result;
        } else {
            return new HmsScan.TelPhoneNumber[0];
        }
    }

    @Override
    public HmsScan parse(ScanFrame scanFrame) {
        String rawText = extractText(scanFrame);
        if (TextUtils.isEmpty(rawText)) {
            return null;
        } else {
            Matcher matcher = pattern.matcher(rawText);
            // matches() requires the pattern to cover the entire text, not just a part of it.
            if (!matcher.matches()) {
                return null;
            } else {
                String matchedText = matcher.group(1);
                String[] rawLines = matchedText.split(StringDecoder._se_v1("").intern());
                String name = extractField(rawLines, StringDecoder._se_v1("").intern());
                // The name is the only required field; every other field may be missing and then
                // becomes empty.
                if (name.length() == 0) {
                    return null;
                } else {
                    String[] phoneNumbers = extractFields(rawLines, StringDecoder._se_v1("").intern());
                    String[] emails = extractFields(rawLines, StringDecoder._se_v1("").intern());
                    String[] addresses = extractFields(rawLines, StringDecoder._se_v1("").intern());
                    String[] links = extractFields(rawLines, StringDecoder._se_v1("").intern());
                    String spelling = extractField(rawLines, StringDecoder._se_v1("").intern());
                    String title = extractField(rawLines, StringDecoder._se_v1("").intern());
                    String note = extractField(rawLines, StringDecoder._se_v1("").intern());
                    HmsScan.PeopleName peopleName = buildPeopleName(name, spelling);
                    HmsScan.TelPhoneNumber[] numbers = buildPhoneNumbers(phoneNumbers);
                    HmsScan.EmailContent[] emailContents = buildEmails(emails);
                    HmsScan.AddressInfo[] addressInfoList = buildAddresses(addresses);
                    HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(peopleName, "", title, numbers, emailContents, addressInfoList, links, note);
                    // The display value passed to HmsScan is the full name built by
                    // buildPeopleName, not the raw scanned text.
                    return new HmsScan(scanFrame.getText(), toScanType(scanFrame.getBarcodeFormat()), contactDetail.peopleName.fullName, HmsScan.CONTACT_DETAIL_FORM, scanFrame.getRawBytes(), toCornerPoints(scanFrame.getResultPoints()), null, new ParsedResult(contactDetail));
                }
            }
        }
    }
}
