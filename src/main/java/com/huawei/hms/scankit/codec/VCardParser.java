/*
 * Turns scanned text that starts with a fixed prefix into an HmsScan contact result. parse reads
 * each property through parseProperties, which returns one list per matching line with the decoded
 * value at index 0 and its raw parameters after it. extractFirstValues and extractValues then
 * build parallel arrays of values and type labels, which the build helpers map onto HmsScan use
 * types. Quoted-printable values are decoded byte by byte in decodeQuotedPrintable and flushBytes,
 * using the charset named in the property's parameters, with UTF-8 as fallback.
 */
package com.huawei.hms.scankit.codec;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResult;
import com.huawei.hms.scankit.aiscan.common.ScanFrame;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VCardParser extends ResultParser {

    /**
     * Matches of this pattern are deleted from values that are not quoted-printable.
     */
    private static final Pattern tagPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * Splits one parameter into at most two parts, name and value, in parseProperties.
     */
    private static final Pattern propertyPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * Splits the parameter text captured in group 1 of a property match into single parameters.
     */
    private static final Pattern lineSplitPattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * Matches are replaced inside values parsed with latin set to true, before trimming.
     */
    private static final Pattern newlinePattern = Pattern.compile(StringDecoder._se_v1("").intern());

    /**
     * These characters drive line folding, soft breaks and name splitting below.
     */
    private static final char SPECIAL_NEWLINE = '\n';

    private static final char SPECIAL_CARRIAGE_RETURN = '\r';

    private static final char SPECIAL_SPACE_BETWEEN = ' ';

    private static final char SPECIAL_HORIZONTAL_TABULATION = '\t';

    private static final char SPECIAL_EQUAL = '=';

    private static final char SPECIAL_SEMICOLON = ';';

    /**
     * Returns null when the text lacks the prefix or the value read into fullName is unusable;
     * past that check the result is always built, even if every other field list is empty.
     */
    @Override
    public HmsScan parse(ScanFrame result) {
        String rawVCard = ResultParser.extractText(result);
        if (!rawVCard.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }

        // Every property lookup below runs on this extended text, not on the raw scan.
        String vCardData = rawVCard + StringDecoder._se_v1("").intern();

        String fullName = firstValue(StringDecoder._se_v1("").intern(), vCardData, true, false);

        // String.split drops trailing empty strings, so a value made only of separator matches
        // yields a zero-length array and is rejected like an empty one.
        if (fullName == null || fullName.isEmpty()
                || fullName.split(StringDecoder._se_v1("").intern()).length == 0) {
            return null;
        }

        String formattedName = firstValue(StringDecoder._se_v1("").intern(), vCardData, true, false);
        // firstValue returns an empty string rather than null when nothing matches; in that case a
        // display name is rebuilt from the structured fullName by formatName.
        if ((formattedName == null || formattedName.isEmpty())) {
            formattedName = formatName(fullName);
        }

        // Every lookup trims its values; only the address and org lookups also pass latin, which
        // rewrites line-break matches inside the value.
        List<List<String>> phoneLines = parseProperties(StringDecoder._se_v1("").intern(), vCardData, true, false);
        List<List<String>> emailLines = parseProperties(StringDecoder._se_v1("").intern(), vCardData, true, false);
        List<List<String>> addressLines = parseProperties(StringDecoder._se_v1("").intern(), vCardData, true, true);

        String org = firstValue(StringDecoder._se_v1("").intern(), vCardData, true, true);
        String title = firstValue(StringDecoder._se_v1("").intern(), vCardData, true, false);
        List<List<String>> urlLines = parseProperties(StringDecoder._se_v1("").intern(), vCardData, true, false);

        // Both arrays skip the same entries whose value is empty, so they always have equal length
        // and index i of one describes index i of the other; a property with no type parameter
        // adds null to the types array.
        String[] placeArr = extractValues(addressLines);
        String[] addressArr = extractFirstValues(addressLines);
        HmsScan.AddressInfo[] addresses = buildAddresses(placeArr, addressArr);

        String[] emailPlaceArr = extractValues(emailLines);
        String[] emailAddrs = extractFirstValues(emailLines);
        HmsScan.EmailContent[] emails = buildEmails(emailPlaceArr, emailAddrs);

        String[] phonePlaceArr = extractValues(phoneLines);
        String[] phoneAddr = extractFirstValues(phoneLines);
        HmsScan.TelPhoneNumber[] numbers = buildPhones(phonePlaceArr, phoneAddr);

        HmsScan.PeopleName peopleName = buildPeopleName(fullName, formattedName);
        // URLs keep only their values; their parameters are discarded.
        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(peopleName, title, org, numbers, emails, addresses,
                extractFirstValues(urlLines), null);
        // formattedName becomes the display value, while the structured parts travel inside
        // ParsedResult.
        return new HmsScan(
                result.getText(),
                ResultParser.toScanType(result.getBarcodeFormat()), formattedName,
                HmsScan.CONTACT_DETAIL_FORM,
                result.getRawBytes(),
                ResultParser.toCornerPoints(result.getResultPoints()),
                null,
                new ParsedResult(contactDetail));
    }

    /**
     * Fills family, given, middle, prefix and suffix from the split parts in that order; missing
     * parts stay empty strings and parts past the fifth are ignored. parse passes the structured
     * value as structuredName and the display name as fullName.
     */
    private static HmsScan.PeopleName buildPeopleName(String structuredName, String fullName) {
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
        if (structuredName != null) {
            String[] names = structuredName.split(StringDecoder._se_v1("").intern());
            if (names.length > 0) {
                name.familyName = names[0];
            }
            if (names.length > 1) {
                name.givenName = names[1];
            }
            if (names.length > 2) {
                name.middleName = names[2];
            }
            if (names.length > 3) {
                name.namePrefix = names[3];
            }
            if (names.length > 4) {
                name.nameSuffix = names[4];
            }
        }
        if (fullName != null) {
            String str = fullName;
            name.fullName = str;
        }
        return name;
    }

    /**
     * Each address becomes a single-line entry; a null or unmatched type keeps OTHER_USE_TYPE. The
     * length guard returns an empty array instead of pairing mismatched entries.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] addressTypes, String[] addresses) {
        if (addressTypes.length != addresses.length) {
            return new HmsScan.AddressInfo[0];
        }
        HmsScan.AddressInfo[] addressInfos = new HmsScan.AddressInfo[addressTypes.length];
        for (int i = 0; i < addressTypes.length; i++) {
            String[] lines = new String[]{addresses[i]};
            HmsScan.AddressInfo addressInfo = new HmsScan.AddressInfo(lines, HmsScan.AddressInfo.OTHER_USE_TYPE);
            if (addressTypes[i] != null) {
                if (addressTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    addressInfo.addressType = HmsScan.AddressInfo.OFFICE_TYPE;
                } else if (addressTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    addressInfo.addressType = HmsScan.AddressInfo.RESIDENTIAL_USE_TYPE;
                }
            }
            addressInfos[i] = addressInfo;
        }
        return addressInfos;
    }

    /**
     * Same mapping as buildAddresses, with two recognized labels and the other email fields left
     * empty.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] emailTypes, String[] emails) {
        if (emailTypes.length != emails.length) {
            return new HmsScan.EmailContent[0];
        }
        HmsScan.EmailContent[] emailContents = new HmsScan.EmailContent[emailTypes.length];
        for (int i = 0; i < emailTypes.length; i++) {
            HmsScan.EmailContent content = new HmsScan.EmailContent(emails[i], "",
                    "", HmsScan.EmailContent.OTHER_USE_TYPE);
            if (emailTypes[i] != null) {
                if (emailTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    content.addressType = HmsScan.EmailContent.OFFICE_USE_TYPE;
                } else if (emailTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    content.addressType = HmsScan.EmailContent.RESIDENTIAL_USE_TYPE;
                }
            }
            emailContents[i] = content;
        }
        return emailContents;
    }

    /**
     * Four labels are recognized; any other non-null label is set to OTHER_USE_TYPE explicitly,
     * and a null label keeps the constructor's OTHER_USE_TYPE.
     */
    private static HmsScan.TelPhoneNumber[] buildPhones(String[] phoneTypes, String[] phones) {
        if (phoneTypes.length != phones.length) {
            return new HmsScan.TelPhoneNumber[0];
        }
        HmsScan.TelPhoneNumber[] telPhoneNumbers = new HmsScan.TelPhoneNumber[phoneTypes.length];
        for (int i = 0; i < phoneTypes.length; i++) {
            HmsScan.TelPhoneNumber telPhoneNumber = new HmsScan.TelPhoneNumber(
                    HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phones[i]);
            if (phoneTypes[i] != null) {
                if (phoneTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    telPhoneNumber.useType = HmsScan.TelPhoneNumber.OFFICE_USE_TYPE;
                } else if (phoneTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    telPhoneNumber.useType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                } else if (phoneTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    telPhoneNumber.useType = HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                } else if (phoneTypes[i].equals(StringDecoder._se_v1("").intern())) {
                    telPhoneNumber.useType = HmsScan.TelPhoneNumber.FAX_USE_TYPE;
                } else {
                    telPhoneNumber.useType = HmsScan.TelPhoneNumber.OTHER_USE_TYPE;
                }
            }
            telPhoneNumbers[i] = telPhoneNumber;
        }
        return telPhoneNumbers;
    }

    /**
     * Skips null or empty fields so no doubled spaces appear, and puts one space only between two
     * appended fields.
     */
    private static void appendField(String[] nameFields, int index, StringBuilder newName) {
        String field = nameFields[index];
        if (field == null || field.isEmpty()) {
            return;
        }
        if (newName.length() > 0) {
            newName.append(' ');
        }
        newName.append(nameFields[index]);
    }

    private static String formatName(String rawName) {
        if (rawName == null || rawName.isEmpty()) {
            return null;
        }
        // The first four semicolons close fields 0 to 3; everything after the fourth, later
        // semicolons included, goes into field 4. Slots left unfilled stay null and appendField
        // skips them.
        String[] rawNames = new String[5];
        int matchIndex = 0;
        int counter = 0;
        while (counter < 4) {
            int newMatchIndex = rawName.indexOf(SPECIAL_SEMICOLON, matchIndex);
            if (newMatchIndex < 0) {
                break;
            }
            rawNames[counter] = rawName.substring(matchIndex, newMatchIndex);
            counter++;
            matchIndex = newMatchIndex + 1;
        }
        rawNames[counter] = rawName.substring(matchIndex);

        // Reorder the structured name parts: prefix, given, middle, family, suffix
        StringBuilder newName = new StringBuilder(100);
        // For example "Doe;John;Q;Dr.;Jr." gives "Dr. John Q Doe Jr.", while "Doe;John" fills only
        // fields 0 and 1 and gives "John Doe".
        appendField(rawNames, 3, newName);
        appendField(rawNames, 1, newName);
        appendField(rawNames, 2, newName);
        appendField(rawNames, 0, newName);
        appendField(rawNames, 4, newName);
        return newName.toString().trim();
    }

    /**
     * parseProperties always puts the value at index 0, so get(0) exists; empty values are dropped
     * and the rest keep their order.
     */
    private static String[] extractFirstValues(Collection<List<String>> lines) {
        if (lines == null || lines.isEmpty()) {
            return new String[0];
        }
        List<String> sList = new ArrayList<>(lines.size());
        for (List<String> list : lines) {
            String s = list.get(0);
            if (s != null && !s.isEmpty()) {
                sList.add(s);
            }
        }
        return sList.toArray(EMPTY_STRINGS);
    }

    /**
     * Adds one label per non-empty value so the result lines up with extractFirstValues. Scanning
     * the parameters after index 0, it takes whichever comes first: a parameter with no '=' in
     * full, or the value of one whose name equals a fixed key. Parameters ["A"] give "A"; with no
     * match null is added.
     */
    private static String[] extractValues(Collection<List<String>> lines) {
        if (lines == null || lines.isEmpty()) {
            return new String[0];
        }
        List<String> sList = new ArrayList<>(lines.size());
        for (List<String> list : lines) {
            String s = list.get(0);

            if (s != null && !s.isEmpty()) {
                String eq = "=";
                String key = StringDecoder._se_v1("").intern();
                String response = null;

                for (int i = 1; i < list.size(); i++) {
                    String metadatum = list.get(i);
                    int equals = metadatum.indexOf(eq);
                    if (equals < 0) {
                        response = metadatum;
                        break;
                    }
                    String metadatumKey = metadatum.substring(0, equals);
                    if (key.equals(metadatumKey)) {
                        response = metadatum.substring(equals + 1);
                        break;
                    }
                }
                sList.add(response);
            }
        }
        return sList.toArray(EMPTY_STRINGS);
    }

    /**
     * With several matching lines the loop keeps overwriting, so the last non-empty value is
     * returned; no match gives an empty string.
     */
    private static String firstValue(CharSequence key, String vcard,
                                     boolean maps, boolean latin) {
        List<List<String>> lines = parseProperties(key, vcard, maps, latin);
        String s = "";
        if (lines == null || lines.isEmpty()) {
            return s;
        }
        for (List<String> list : lines) {
            if (list.get(0) != null && !list.get(0).isEmpty()) {
                s = list.get(0);
            }
        }
        return s;
    }

    /**
     * Returns null when nothing matches, otherwise one list per property line whose value is
     * non-empty and ends in a line break. The pattern wraps regexp in fixed text; group 1 holds
     * the parameter text and the match end marks where the value begins.
     */
    static List<List<String>> parseProperties(CharSequence regexp,
                                              String input,
                                              boolean maps,
                                              boolean latin) {
        int maxMatches = input.length();
        List<List<String>> parts = null;
        int searchFrom = 0;
        while (searchFrom < maxMatches) {
            Matcher m = Pattern.compile(StringDecoder._se_v1("").intern() + regexp
                    + StringDecoder._se_v1("").intern()).matcher(input);
            // Steps back one character so the next search starts at or before the line break that
            // ended the previous value, not after it.
            if (searchFrom > 0) {
                searchFrom--;
            }
            if (!m.find(searchFrom)) {
                break;
            }
            int start = m.end(0);
            String extra = m.group(1);
            List<String> metadata = null;
            boolean quotedPrintable = false;
            String key = null;
            // Every parameter is kept in metadata as written; one name and value pair also turns
            // on quoted-printable decoding, and another name supplies the charset used for it.
            if (extra != null) {
                String[] extras = lineSplitPattern.split(extra);
                for (String param : extras) {
                    if (metadata == null) {
                        metadata = new ArrayList<>(1);
                    }
                    metadata.add(param);

                    String[] keyValue = propertyPattern.split(param, 2);
                    if (keyValue.length > 1) {
                        String paramName = keyValue[0];
                        String paramValue = keyValue[1];

                        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(paramName)
                                && StringDecoder._se_v1("").intern().equalsIgnoreCase(paramValue)) {
                            quotedPrintable = true;
                        } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(paramName)) {
                            key = paramValue;
                        } else {
                            StringDecoder._se_v1("").intern().equalsIgnoreCase(paramName);
                        }
                    }
                }
            }

            // Find the end of the value, skipping folded lines and quoted-printable soft breaks
            int metadataStart = start;
            while (true) {
                metadataStart = input.indexOf(SPECIAL_NEWLINE, metadataStart);
                if (metadataStart < 0) {
                    break;
                }
                // A break followed by a space or tab is a folded line, so both characters are
                // skipped. With quoted-printable on, an '=' one or two characters before the
                // break, leaving room for a carriage return, marks a soft break. For value text
                // "AB\n CD\n" the break at 2 is skipped to 4, and the value ends at the break at 6
                // with the fold kept inside.
                if (metadataStart < input.length() - 1 &&
                        (input.charAt(metadataStart + 1) == SPECIAL_SPACE_BETWEEN ||
                                input.charAt(metadataStart + 1) == SPECIAL_HORIZONTAL_TABULATION)) {
                    metadataStart += 2;
                } else if (quotedPrintable && (
                        (metadataStart >= 1 && input.charAt(metadataStart - 1) == SPECIAL_EQUAL) ||
                                (metadataStart >= 2 && input.charAt(metadataStart - 2) == SPECIAL_EQUAL))) {
                    metadataStart++;
                } else {
                    break;
                }
            }

            // With no closing line break this last value is dropped and the outer loop ends.
            if (metadataStart < 0) {
                searchFrom = maxMatches;
                continue;
            }

            // An empty value makes no entry, but the search still moves past it.
            if (metadataStart > start) {
                if (parts == null) {
                    parts = new ArrayList<>(1);
                }
                // Keeps a carriage return before the break out of the value.
                if (metadataStart >= 1 && input.charAt(metadataStart - 1) == SPECIAL_CARRIAGE_RETURN) {
                    metadataStart--;
                }
                String element = input.substring(start, metadataStart);
                if (maps) {
                    element = element.trim();
                }
                String altElement = StringDecoder._se_v1("").intern();
                // Decoding runs after trimming and uses the charset taken from the parameters, or
                // UTF-8 when none was given.
                if (quotedPrintable) {
                    element = decodeQuotedPrintable(element, key);
                    if (latin) {
                        element = newlinePattern.matcher(element).replaceAll(altElement).trim();
                    }
                } else {
                    if (latin) {
                        element = newlinePattern.matcher(element).replaceAll(altElement).trim();
                    }

                    element = tagPattern.matcher(element).replaceAll("");
                }
                // The value goes in front of the parameters, giving the [value, param, ...] shape
                // the extract helpers read.
                if (metadata == null) {
                    List<String> values = new ArrayList<>(1);
                    values.add(element);
                    parts.add(values);
                } else {
                    metadata.add(0, element);
                    parts.add(metadata);
                }
            }
            searchFrom = metadataStart + 1;
        }
        return parts;
    }

    /**
     * Decodes all buffered bytes at once with the named charset, falling back to UTF-8 when it is
     * null or unsupported, then resets the buffer so no byte is written twice.
     */
    private static void flushBytes(ByteArrayOutputStream buffer, String encoding, StringBuilder output) {
        int increase = buffer.size();
        if (increase > 0) {
            String transform;
            byte[] byte1 = buffer.toByteArray();
            if (encoding == null) {
                transform = new String(byte1, StandardCharsets.UTF_8);
            } else {
                try {
                    String subz = new String(byte1, encoding);
                    transform = subz;
                } catch (UnsupportedEncodingException e) {
                    transform = new String(byte1, StandardCharsets.UTF_8);
                }
            }
            buffer.reset();
            output.append(transform);
        }
    }

    /**
     * Escaped bytes gather in pending and are decoded only when a literal character or the end
     * arrives, so "=C3=A9" becomes one character under UTF-8. Raw CR and LF are dropped, which
     * also removes soft breaks written as '=' plus a line break.
     */
    private static String decodeQuotedPrintable(CharSequence quotable, String encoding) {
        int encodeCount = quotable.length();
        StringBuilder decoded = new StringBuilder(encodeCount);
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int i = 0;
        while (i < encodeCount) {
            char c = quotable.charAt(i);
            switch (c) {
                case SPECIAL_EQUAL:
                    // An '=' in the last two characters or before a line break is dropped; a pair
                    // containing a non-hex digit is skipped with no output.
                    if (i < encodeCount - 2) {
                        char next = quotable.charAt(i + 1);
                        if (next != SPECIAL_CARRIAGE_RETURN && next != SPECIAL_NEWLINE) {
                            char nextNext = quotable.charAt(i + 2);
                            int nextValue = ResultParser.hexValue(next);
                            int nextNextValue = ResultParser.hexValue(nextNext);
                            if (nextValue >= 0 && nextNextValue >= 0) {
                                pending.write((nextValue << 4) + nextNextValue);
                            }
                            i += 2;
                        }
                    }
                    break;
                case SPECIAL_CARRIAGE_RETURN:
                case SPECIAL_NEWLINE:
                    break;
                default:
                    // Flushing first keeps the earlier escaped bytes ahead of this literal
                    // character.
                    flushBytes(pending, encoding, decoded);
                    decoded.append(c);
            }
            i++;
        }
        flushBytes(pending, encoding, decoded);
        return decoded.toString();
    }
}
