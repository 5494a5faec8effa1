/*
 * Decides whether a URL points at an allowed host by comparing SHA-256 digests from CryptoFactory
 * against a fixed digest list, so the list itself holds no plain host names. isTrustedHost walks
 * the list, and matchesDomain hashes the whole host and then its last segments. getHost2 and
 * getLastSegments supply those two strings. When DebugTag.DEBUG is set, every URL passes.
 */
package com.huawei.hms.scankit.codec;

import com.huawei.hms.scankit.util.Logger;

import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.decode.He269d5a8;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class UrlChecker {
	public static final String[] trustedDomains = new String[] {
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern(),
			He269d5a8._se_v1("").intern()
	};

	/**
	 * Keeps the last number segments of domain and rejoins them with the separator string. For
	 * example, four segments with number 2 give segments[2], the separator, then segments[3].
	 * Empty input or a non-positive count returns domain unchanged, and too few segments give an
	 * empty string.
	 */
	public static String getLastSegments(String domain, int number) {
		if (TextUtils.isEmpty(domain) || number <= 0) {
			Logger.info(He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
			return domain;
		}

		String[] segments = domain.split(He269d5a8._se_v1("").intern());
		if (segments.length < number) {
			return "";
		}
		StringBuffer segment = new StringBuffer();
		segment.append(segments[segments.length - number]);
		for (int i = 1; i < number; i++) {
			segment = segment.append(He269d5a8._se_v1("").intern()).append(segments[segments.length - number + i]);
		}

		return segment.toString();
	}

	public static boolean isTrustedHost(String url) {
		if (DebugTag.DEBUG) {
			return true;
		}

		for (String trustedDomain : trustedDomains) {
			// Each entry is checked against the host's last two segments, and the first match
			// returns true.
			if (matchesDomain(url, trustedDomain, 2)) {
				return true;
			}
		}

		return false;
	}

	// Matches either the whole host or its last segments against the given domain
	public static boolean matchesDomain(String url, String domain, int segments) {
		String host = getHost2(url);
		String tag = He269d5a8._se_v1("").intern();
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
			Logger.error(tag, He269d5a8._se_v1("").intern());
			return false;
		}
		String subHost = getLastSegments(host, segments);
		if (TextUtils.isEmpty(subHost)) {
			Logger.error(tag, He269d5a8._se_v1("").intern());
			return false;
		}
		String domainInSha256;

		// An exact digest match on the whole host is accepted without the prefix checks below.
		if (domain.equals(CryptoFactory.getInstance().sha256(host))) {
			return true;
		}
		domainInSha256 = CryptoFactory.getInstance().sha256(subHost);

		if (!domain.equals(domainInSha256)) {
			return false;
		}

		try {
			// The part of the host before the matched segments must end with the suffix string and
			// also match the pattern. Otherwise the host is rejected even though its last segments
			// match. Any failure while slicing or matching is logged and gives false.
			String start = host.substring(0, host.length() - subHost.length());
			String suffix = He269d5a8._se_v1("").intern();

			if (!start.endsWith(suffix)) {
				return false;
			}

			String regexp = He269d5a8._se_v1("").intern();
			return start.matches(regexp);
		} catch (IndexOutOfBoundsException ex) {
			Logger.error(tag, He269d5a8._se_v1("").intern() + ex.getMessage());
		} catch (Exception ex) {
			Logger.error(tag, He269d5a8._se_v1("").intern() + ex.getMessage());
		}
		return false;
	}

	public static String getHost2(String url) {
		String tag = He269d5a8._se_v1("").intern();
		// Null or empty input is returned as is. URLs that are not network URLs, that start with
		// the rejected prefix, or that cannot be parsed give null, and matchesDomain treats null
		// as no match.
		if (TextUtils.isEmpty(url)) {
			Logger.info(tag, He269d5a8._se_v1("").intern());
			return url;
		}
		try {
			if (URLUtil.isNetworkUrl(url) && !url.toLowerCase(Locale.US).startsWith(He269d5a8._se_v1("").intern())) {
				URI uri = new URI(url);
				return uri.getHost();
			}
			Logger.error(tag, He269d5a8._se_v1("").intern());
			return null;

		} catch (URISyntaxException ex) {
			Logger.error(tag, He269d5a8._se_v1("").intern() + ex.getMessage());
			return null;
		}
	}

}
