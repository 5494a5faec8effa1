/*
 * Maps input strings to replacement strings through a fixed lookup table that is filled once, when
 * the class is first initialized, from pairs produced by StringDecoder._se_v1. Callers pass a
 * string to resolve, which returns the mapped value when the string is a key and otherwise returns
 * the same string unchanged. The table is private and only the static block writes to it, so after
 * initialization every call reads the same contents. Entries are inserted in source order, so a
 * key that appears more than once ends up bound to the value from its last insertion.
 */
package com.huawei.updatesdk.stringtable;

import apkmanager.stringen.decode.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and a static method, and nothing depends on an instance, so callers use
 * StringTable.resolve directly.
 */
public class StringTable {

	/**
	 * Keys and values are decoded, interned strings. HashMap compares keys with equals and
	 * hashCode, so a caller's string matches a key by content, not by identity, and the argument
	 * does not need to be interned for a lookup to succeed. No key or value is ever null, because
	 * calling intern on a null decoder result would throw before put runs.
	 */
	private static final Map<String, String> mappings = new HashMap<String, String>();
	static {
		// Each put decodes a key and a value and stores the pair. Put replaces any earlier value
		// for an equal key, so the order of these lines decides which value survives a repeated
		// key. If any decode call throws here, class initialization fails with
		// ExceptionInInitializerError, and later uses of the class get NoClassDefFoundError.
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

		// The decoded key is kept in a local so that the same key object can be inserted twice,
		// here and again further down.
		String s = StringDecoder._se_v1("").intern();
		
		// This is only the first binding for s. The later put with s replaces it, so resolve(s)
		// returns the value stored by that later put, not this one.
		mappings.put(s, StringDecoder._se_v1("").intern());

		// These pairs follow the same decode-and-put pattern. If one of their keys equals s, the
		// second put with s below overwrites that entry.
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		// This is the second insertion for s. HashMap.put overwrites the earlier value for the
		// same key, so the table keeps a single entry for s holding this value, and the map's size
		// does not grow.
		mappings.put(s, StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		mappings.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
	}

	/**
	 * 转换字符串
	 * 
	 * @param str 原字符串
	 * @return 映射后的字符串，无映射时返回原字符串
	 */
	public static String resolve(String str) {
		// Keys and values were all interned, so none is null, and a hit here always yields a
		// non-null result. A null argument matches no key, because no null key is ever stored, so
		// it falls through and returns null.
		if (mappings.containsKey(str)) {
			// Returns the stored interned value. For the key s, this is the value from the second
			// insertion.
			return mappings.get(str);
		}
		// Unmapped input comes back as the very reference the caller passed. For example,
		// resolve("abc") returns that same object when "abc" is not a key.
		return str;
	}
}
