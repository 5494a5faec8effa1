/*
 * Wraps the outcome of one service-address query: either an HTTP reply or the exception that
 * stopped it, plus the time of the query. The reply constructor parses at once, headers first and
 * then the JSON body, and both steps branch on the status code. A 200 reply gets an absolute
 * expiry time and possibly its data object. A 503 reply gets a retry delay as maxAge, and every
 * other status keeps the failure defaults of code and errorCode. Callers set retries, etag and the
 * cache lifetime and expiry after construction, and parsing never touches them.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the GRS fetch result
 */
public class GrsResponse {
    private static final String logTag = "";

    private int statusCode;

    private int retries;

    private Exception exception;

    private Map<String, List<String>> headers;

    private byte[] body;

    private long timestamp;

    private String etag;

    /**
     * Result code; 2 marks failure here, so it is the value left when nothing is parsed (the
     * exception constructor, a non-200 reply) and the value parseBody writes on each failure path.
     */
    private int code = 2;

    /**
     * Default error code kept unless a failed body carries its own; a successful parse leaves it
     * untouched.
     */
    private int errorCode = 9001;

    private String domain = "";

    private String resultJson;

    private String region = "";

    /**
     * Absolute expiry in epoch milliseconds, kept as a string; set only for a 200 reply by
     * parseExpire and empty otherwise.
     */
    private String expire = "";

    private long cacheLifetime;

    private long cacheExpiry;

    /**
     * Retry delay in milliseconds, set only for a 503 reply; stays 0 when the header is absent or
     * not a number.
     */
    private long maxAge = 0;

    /**
     * Basic constructor.
     * 
     * @param statusCode HTTP status code
     * @param headers response headers
     * @param body response body
     * @param timestamp query timestamp
     */
    public GrsResponse(int statusCode, Map<String, List<String>> headers, byte[] body, long timestamp) {
        this.statusCode = statusCode;
        this.headers = headers;
        // wrap and array hand back the same array, so the caller's bytes are kept rather than
        // copied.
        this.body = ByteBuffer.wrap(body)
                .array();
        this.timestamp = timestamp;
        // Parsing needs statusCode, headers and body already assigned, which is why it runs last.
        parse();
    }

    /**
     * Constructor.
     *
     * @param exception Exception
     * @param timestamp query timestamp
     */
    public GrsResponse(Exception exception, long timestamp) {
        // No parsing here: statusCode stays 0 so isSuccess is false, code stays 2 and resultJson
        // stays null.
        this.exception = exception;
        this.timestamp = timestamp;
    }

    public String getExpire() {
        return expire;
    }

    private void setExpire(String expire) {
        this.expire = expire;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setCacheLifetime(long cacheLifetime) {
        this.cacheLifetime = cacheLifetime;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * Get HTTP status code
     *
     * @return status code
     */
    public int getStatusCode() {
        return statusCode;
    }

    private void setCode(int code) {
        this.code = code;
    }

    /**
     * Computes the expiry time of a successful response from its headers.
     * A missing lifetime or one above 30 days falls back to one day.
     *
     * @param headers headers
     */
    private void parseExpire(Map<String, String> headers) {
        long providedMaxAge = 0;
        Locale usLocale = Locale.ROOT;
        // With no headers no expiry is set and expire stays empty, unlike a header set that merely
        // lacks lifetime fields, which still gets the one-day default below.
        if (headers == null || headers.size() <= 0) {
            Logger.w(logTag,
                    StringDecoder
                            .decode("")
                            .intern());
            return;
        }
        String maxAgeKey = StringDecoder
                .decode("").intern();
        // The max-age style header wins outright: when its key is present the date headers are not
        // read, even if its value fails to parse.
        if (headers.containsKey(maxAgeKey)) {
            String maxAgeValueAll = headers.get(maxAgeKey);
            if (!TextUtils.isEmpty(maxAgeValueAll)) {
                String valuePrefix = StringDecoder
                        .decode("").intern();
                // A value without the prefix leaves providedMaxAge at 0, which the clamp below
                // turns into the default.
                if (maxAgeValueAll.contains(valuePrefix)) {
                    try {
                        // Digits are read from 8 characters past the start of the prefix to the
                        // end of the value, so anything trailing them makes parseLong fail and the
                        // default apply.
                        providedMaxAge = Long
                                .parseLong(maxAgeValueAll.substring(maxAgeValueAll.indexOf(valuePrefix) + 8));
                        Logger.v(logTag,
                                StringDecoder
                                        .decode("")
                                        .intern(),
                                providedMaxAge);
                    } catch (NumberFormatException e) {
                        Logger.w(logTag,
                                StringDecoder
                                        .decode("")
                                        .intern(),
                                e);
                    }
                }
            }
        } else {
            String endDateKey = StringDecoder
                    .decode("").intern();
            if (headers.containsKey(endDateKey)) {
                String cacheExp = headers.get(endDateKey);
                Logger.v(logTag,
                        StringDecoder
                                .decode("")
                                .intern(),
                        cacheExp);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder
                        .decode("")
                        .intern(), usLocale);
                String startDateKey = StringDecoder
                        .decode("").intern();
                String cacheDate = null;

                if (headers.containsKey(startDateKey)) {
                    cacheDate = headers.get(startDateKey);
                }
                Date dateMax;
                Date dateInput;
                try {
                    dateMax = simpleDateFormat.parse(cacheExp);
                    // A missing start date measures from the current time instead.
                    dateInput = (TextUtils.isEmpty(cacheDate)) ? new Date() : simpleDateFormat.parse(cacheDate);
                    // Seconds between the two dates: an end date 7200000 ms after the start gives
                    // 7200, and an end date before the start gives a negative value that the clamp
                    // replaces.
                    providedMaxAge = (dateMax.getTime() - dateInput.getTime()) / 1000;
                } catch (ParseException e) {
                    Logger.w(logTag,
                            StringDecoder
                                    .decode("")
                                    .intern(),
                            e);
                }
            } else {
                Logger.i(logTag,
                        StringDecoder
                                .decode("")
                                .intern());
            }
        }
        // Worked: 3600 s gives 3600000 ms; 0, a negative value or 3000000 s all give 86400 s,
        // which is 86400000 ms.
        long maxAgeMillis = (providedMaxAge <= 0 || providedMaxAge > 2592000L ? 86400L : providedMaxAge) * 1000L;
        Logger.v(logTag,
                StringDecoder
                        .decode("")
                        .intern(),
                maxAgeMillis);
        // Stored as an absolute epoch-millisecond time, with the lifetime added to the current
        // clock rather than to timestamp.
        setExpire(String.valueOf(maxAgeMillis + System.currentTimeMillis()));
    }

    /**
     * Reads the delay in seconds of an unavailable-service response and stores it in milliseconds as max age.
     *
     * @param headers headers
     */
    private void parseMaxAgeHeader(Map<String, String> headers) {
        long maxAgeFromHeader = 0;
        // Empty headers return early, leaving maxAge at 0 without logging a value.
        if (headers != null && headers.size() > 0) {
            String serviceUnavailableKey = StringDecoder
                    .decode("").intern();
            if (headers.containsKey(serviceUnavailableKey)) {
                String delayValue = headers.get(serviceUnavailableKey);
                if (!TextUtils.isEmpty(delayValue)) {
                    try {
                        // The header is taken as whole seconds; a non-numeric value is logged and
                        // leaves 0.
                        maxAgeFromHeader = Long.parseLong(delayValue);
                    } catch (NumberFormatException e) {
                        Logger.w(logTag,
                                StringDecoder
                                        .decode("")
                                        .intern(),
                                e);
                    }
                }
            }
        } else {
            Logger.w(logTag,
                    StringDecoder
                            .decode("")
                            .intern());
            return;
        }
        // Seconds to milliseconds: a value of 120 becomes 120000.
        maxAgeFromHeader = maxAgeFromHeader * 1000;
        Logger.v(logTag,
                StringDecoder
                        .decode("")
                        .intern(),
                maxAgeFromHeader);
        setMaxAge(maxAgeFromHeader);
    }

    public int getCode() {
        return code;
    }

    /**
     * Get the exception of a failed request
     * 
     * @return Exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Get the GRS internal error code
     *
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    public long getCacheLifetime() {
        return cacheLifetime;
    }

    public long getCacheExpiry() {
        return cacheExpiry;
    }

    /**
     * Get the return timestamp
     *
     * @return Timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getResultJson() {
        return resultJson;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public String getEtag() {
        return etag;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCacheExpiry(long cacheExpiry) {
        this.cacheExpiry = cacheExpiry;
    }

    private void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    public String getDomain() {
        return domain;
    }

    private void setDomain(String domain) {
        this.domain = domain;
    }

    private void setRegion(String region) {
        this.region = region;
    }

    private void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public boolean isServiceUnavailable() {
        return statusCode == 503;
    }

    public boolean isSuccess() {
        return statusCode == 200;
    }

    /**
     * Parsing GRS json data
     */
    private void parseBody() {
        String domainKey = StringDecoder
                .decode("").intern();
        String regionKey = StringDecoder
                .decode("").intern();
        String errorCodeKey = StringDecoder
                .decode("").intern();
        String codeKey = StringDecoder
                .decode("").intern();
        boolean isContainData = false;
        // Any status other than 200 skips the body entirely, so a 503 keeps its maxAge but has no
        // resultJson.
        if (!isSuccess()) {
            Logger.i(logTag,
                    StringDecoder
                            .decode("").intern());
            setCode(2);
            return;
        }
        try {
            String json = StringUtils.byte2Str(body);
            JSONObject jsonBody = new JSONObject(json);
            // -1 stays when neither code key exists, and falls to the error branch below.
            int resultCode = -1;
            String fallbackCodeKey = StringDecoder
                    .decode("").intern();
            // The primary key is checked first; the fallback key is read only when the primary is
            // missing.
            if (jsonBody.has(codeKey)) {
                resultCode = jsonBody.getInt(codeKey);
            } else if (jsonBody.has(fallbackCodeKey)) {
                resultCode = jsonBody.getInt(fallbackCodeKey);
            } else {
                Logger.e(logTag,
                        StringDecoder
                                .decode("").intern());
            }
            // Set before the branch so a successful code survives; the error branch overwrites it
            // with 2.
            setCode(resultCode);
            String dataKey = StringDecoder
                    .decode("")
                    .intern();
            if (resultCode == 0) {
                // This is a plain text search over the whole body, not a key lookup on jsonBody.
                if (json.contains(dataKey)) {
                    isContainData = true;
                }
            }
            // Code 1, or code 0 with a data object, carries a result; anything else is an error
            if (resultCode == 1 || isContainData) {
                // getJSONObject throws when the data value is missing or not an object, which
                // lands in the catch and sets code 2.
                setResultJson(jsonBody.getJSONObject(dataKey)
                        .toString());
                if (isContainData) {
                    // Region is read only for code 0 with data; a code-1 result leaves region
                    // empty.
                    String region = jsonBody.has(regionKey) ? jsonBody.getString(regionKey) : "";
                    setRegion(region);
                }
            } else {
                setCode(2);
                // A missing error code or domain falls back to 9001 and an empty string.
                setErrorCode(jsonBody.has(errorCodeKey) ? jsonBody.getInt(errorCodeKey) : 9001);
                setDomain(jsonBody.has(domainKey) ? jsonBody.getString(domainKey) : "");
            }
        } catch (JSONException e) {
            Logger.w(logTag,
                    StringDecoder
                            .decode("")
                            .intern(),
                    e);
            // Any JSON failure, including malformed body text, ends as code 2 with errorCode
            // unchanged.
            setCode(2);
        }
    }

    /**
     * Parse header and save in custom entity
     */
    private void parseHeaders() {
        // Only 200 and 503 replies have their headers read; others skip flattening.
        if (!(isSuccess() || isServiceUnavailable())) {
            return;
        }
        Map<String, String> headerMap = flattenHeaders();
        // 200 and 503 exclude each other, so at most one of the two parsers runs.
        if (isSuccess()) {
            parseExpire(headerMap);
        }
        if (isServiceUnavailable()) {
            parseMaxAgeHeader(headerMap);
        }
    }

    /**
     * Keeps the first value of each header
     *
     * @return header map
     */
    private Map<String, String> flattenHeaders() {
        // Lookups in this HashMap are case-sensitive, so header names must match the keys exactly.
        Map<String, String> headerMap = new HashMap<>(16);
        if (headers == null || headers.size() <= 0) {
            Logger.v(logTag,
                    StringDecoder
                            .decode("")
                            .intern());
            return headerMap;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            // Only the first value of a repeated header is kept.
            headerMap.put(entry.getKey(), entry.getValue()
                    .get(0));
        }
        return headerMap;
    }

    private void parse() {
        // Headers go first, but the order does not change the result because each step writes
        // separate fields.
        parseHeaders();
        parseBody();
    }
}
