/*
 * Defines two groups of package-private string fields built once when each nested class
 * initializes. Each field in a group joins the group's base string with a suffix from
 * StringDecoder._se_v1. Both base strings begin with rootPrefix from the outer class, which Java
 * initializes on first access from either nested class.
 */
package com.igexin.push.check;

import apkmanager.stringen.decode.StringDecoder;

public final class ConstantStrings {
    /**
     * Every keyPartNN except keyPart37 is keyPart37 plus its own suffix; none is built from
     * another keyPartNN, so their numbering implies no chain.
     */
    public static final class KeyStrings {
        /**
         * keyPart37 must stay first in this class: static fields initialize in textual order, and
         * a field declared above it would see null and start with the text "null".
         */
        static String keyPart37 = rootPrefix + StringDecoder._se_v1("").intern();
        /**
         * Reading any of these fields first triggers KeyStrings initialization, which fixes all 37
         * values at once; later changes to rootPrefix do not alter them.
         */
        static String keyPart36 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart35 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart34 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart33 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart32 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart31 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart30 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart29 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart28 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart27 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart26 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart25 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart24 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart23 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart22 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart21 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart20 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart19 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart18 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart17 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart16 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart15 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart14 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart13 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart12 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart11 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart10 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart09 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart08 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart07 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart06 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart05 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart04 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart03 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart02 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
        static String keyPart01 = KeyStrings.keyPart37 + StringDecoder._se_v1("").intern();
    }

    /**
     * Follows the same pattern as KeyStrings with one base and three derived strings.
     */
    public static final class SuffixStrings {
        /**
         * baseKey must stay declared before the derivedKey fields for the same
         * initialization-order reason as keyPart37.
         */
        static String baseKey = rootPrefix + StringDecoder._se_v1("").intern();
        static String derivedKey3 = SuffixStrings.baseKey + StringDecoder._se_v1("").intern();
        static String derivedKey2 = SuffixStrings.baseKey + StringDecoder._se_v1("").intern();
        static String derivedKey1 = SuffixStrings.baseKey + StringDecoder._se_v1("").intern();
    }
    /**
     * Not final, so it is set during ConstantStrings initialization, which Java completes before
     * either nested class reads it.
     */
    static String rootPrefix = "";
}
