/*
 * Sends HTTP requests through HttpURLConnection and returns response bodies as byte arrays. Every
 * request path goes through create, which opens the connection and sets its method, timeouts and
 * three headers. The query-string path (createConnection) first turns a parameter map into a
 * URL-encoded query with getParamsString and createURL. The body paths (postRequest,
 * uploadMultipartImages) write a form-encoded or multipart body to the output stream before
 * reading. readResponseData then returns either the normal body or the decoded error body, each
 * caller disconnects in a finally block, and failures reach callers as the original throwable via
 * rethrow. Of the methods, only post is public.
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and constants, so calls share no state inside the class;
 * uploadMultipartImages does change the ImageFile objects handed to it.
 */
public class HttpUtils {

    /**
     * Default connect and read timeout in milliseconds applied in create; every caller of create
     * shown then overrides both with its own values, for example 10000 from post.
     */
    private static final int timeoutMillis = 30000;
    private static final String emptyTag = "";
    public static final String emptyPrefix = "";
    public static final String emptySuffix = "";
    private static final String requestMethod = "GET";
    private static final String emptyKey = "";

    /**
     * Decodes the whole stream as text in the given charset and closes the stream even when
     * reading fails; an unsupported charset throws before any reading, and the stream is still
     * closed.
     */
    private static String readStream(InputStream inputStream, String charset) throws IOException {
        String result;
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringWriter stringWriter = new StringWriter();
            char[] tempBuffer = new char[256];
            int readLength;
            // The loop ends once read returns -1 at end of stream, appending each chunk of up to
            // 256 chars in order.
            while ((readLength = bufferedReader.read(tempBuffer)) > 0) {
                stringWriter.write(tempBuffer, 0, readLength);
            }
            result = stringWriter.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return result;
    }

    /**
     * Yields the charset named in a Content-Type value, or a fixed default when the value is null
     * or empty, or when no usable charset piece is found.
     */
    private static String getCharsetFromContentType(String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            String[] array = contentType.split(StringDecoder._se_v1("").intern());
            // Each piece is trimmed before the prefix test, so leading spaces after a separator do
            // not hide the match.
            for (String string : array) {
                string = string.trim();
                if (string.startsWith(StringDecoder._se_v1("").intern())) {
                    // The limit of 2 keeps everything after the first separator as the value, even
                    // if it contains the separator again.
                    String[] array1 = string.split(StringDecoder._se_v1("").intern(), 2);
                    if (array1.length == 2 && !TextUtils.isEmpty(array1[1])) {
                        return array1[1].trim();
                    }
                    // Only the first piece with the prefix is examined; if its value is empty, the
                    // search stops here and the default is returned.
                    break;
                }
            }
        }
        String result = StringDecoder._se_v1("").intern();
        return result;
    }

    /**
     * Returns null for a null or empty map, but an empty string when the map has entries and all
     * of them are skipped. Failures such as an unsupported charset leave as the original exception
     * via rethrow.
     */
    private static String getParamsString(Map<String, String> params, String charset) {
        try {
            if ((params != null) && (!params.isEmpty())) {
                // An empty charset is replaced by a fixed default before any value is encoded.
                if (TextUtils.isEmpty(charset)) {
                    charset = StringDecoder._se_v1("").intern();
                }
                StringBuilder paramsString = new StringBuilder();
                Set<Map.Entry<String, String>> set = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                boolean flag = false;
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String paramKey = entry.getKey();
                    String paramValue = entry.getValue();
                    // Entries with an empty or null key or value are dropped entirely rather than
                    // sent as blank pairs.
                    if ((!TextUtils.isEmpty(paramKey)) && (!TextUtils.isEmpty(paramValue))) {
                        // The flag puts the pair separator before every kept entry except the
                        // first, so the result has no leading separator.
                        if (flag) {
                            paramsString.append(StringDecoder._se_v1("").intern());
                        } else {
                            flag = true;
                        }
                        // Only the value is URL-encoded and the key is appended as is; for example
                        // the value "x y" becomes "x+y".
                        paramsString.append(paramKey).append(StringDecoder._se_v1("").intern()).append(URLEncoder.encode(paramValue, charset));
                    }
                }
                return paramsString.toString();
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Configures a connection without connecting it; the actual exchange starts when the caller
     * writes a body or reads the response. Both input and output are enabled for every request,
     * and one header is built from the URL's host and port.
     */
    private static HttpURLConnection create(URL url, String requestType, String contentType) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod(requestType);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setConnectTimeout(timeoutMillis);
            httpURLConnection.setReadTimeout(timeoutMillis);
            httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
            String endPoint = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
            httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(), endPoint);
            return httpURLConnection;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Parses baseUrl as given when there is no query to add. Otherwise it picks one of two
     * separators, depending on whether baseUrl already carries a query, and appends it unless
     * baseUrl already ends with it. The combined string is then parsed again.
     */
    private static URL createURL(String baseUrl, String queryString) {
        try {
            URL url = new URL(baseUrl);
            if (TextUtils.isEmpty(queryString)) {
                return url;
            }
            String urlWithQuery;
            if (TextUtils.isEmpty(url.getQuery())) {
                String separator = StringDecoder._se_v1("").intern();
                if (!baseUrl.endsWith(separator)) {
                    urlWithQuery = new StringBuilder().append(baseUrl).append(separator).toString();
                } else {
                    urlWithQuery = baseUrl;
                }
            } else {
                String separator = StringDecoder._se_v1("").intern();
                if (!baseUrl.endsWith(separator)) {
                    urlWithQuery = new StringBuilder().append(baseUrl).append(separator).toString();
                } else {
                    urlWithQuery = baseUrl;
                }
            }
            // The query is appended after the separator, so a malformed result surfaces as the
            // exception from the second URL parse.
            urlWithQuery += queryString;
            url = new URL(urlWithQuery);
            return url;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Encodes queryParams with getParamsString and attaches them with createURL; a null or empty
     * map gives the plain base URL.
     */
    private static URL buildFullUrl(String baseUrl, Map<String, String> queryParams, String charset) {
        String queryString = getParamsString(queryParams, charset);
        return createURL(baseUrl, queryString);
    }

    /**
     * Returns null rather than throwing when reading fails, because result is assigned only after
     * the loop completes; bytes read before the failure are discarded.
     */
    private static byte[] readStreamToBytes(InputStream inputStream) {
        byte[] result = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int readLength;
            while ((readLength = bufferedInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, readLength);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (Exception ignored) {
        } finally {
            // Closing the buffered wrapper also closes the wrapped stream; a failure while closing
            // is ignored so the data already read is still returned.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Builds one text part as a fixed prefix, the name, a separator and the raw value, encoded in
     * the given charset; the value is not URL-encoded.
     */
    private static byte[] addItem(String parameterName, String parameterValue, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern()).append(parameterName).append(StringDecoder._se_v1("").intern()).append(parameterValue);
        return sb.toString().getBytes(charset);
    }

    /**
     * Uses a fixed method string, writes the whole body before reading, and lets the given
     * timeouts replace the 30000 ms defaults from create.
     */
    private static byte[] postRequest(String path, String fileType, byte[] dataContent, int connectTimeout, int readTimeout) {
        try {
            HttpURLConnection httpURLConnection = null;
            OutputStream outputStream = null;
            byte[] result;
            try {
                URL url = new URL(path);
                httpURLConnection = create(url, StringDecoder._se_v1("").intern(), fileType);
                httpURLConnection.setConnectTimeout(connectTimeout);
                httpURLConnection.setReadTimeout(readTimeout);
                outputStream = httpURLConnection.getOutputStream();
                // The body must be fully written before readResponseData, since reading the
                // response completes the request.
                outputStream.write(dataContent);
                result = readResponseData(httpURLConnection);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Passes a fixed string as the charset argument, which becomes both the Content-Type suffix
     * and the encoding of the form body.
     */
    private static byte[] postRequestWithDefaultContentType(String path, Map<String, String> parameters, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        return postRequestWithCustomContentType(path, parameters, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Builds the connection with the query attached, reads the response, and always disconnects;
     * failures propagate from createConnection or readResponseData unchanged.
     */
    private static byte[] makeRequest(String baseUrl, Map<String, String> queryParams, int connectTimeout, int readTimeout, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = createConnection(baseUrl, queryParams, connectTimeout, readTimeout, charset);
            return readResponseData(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The same charset names the Content-Type and encodes the body, so the server decodes exactly
     * what was written.
     */
    private static byte[] postRequestWithCustomContentType(String path, Map<String, String> parameters, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        StringBuilder contentType = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(charset);
        String paramString = getParamsString(parameters, charset);
        byte[] requestBody = new byte[0];
        // A null parameter string (null or empty map) leaves a zero-length body, and the request
        // is still sent.
        if (paramString != null) {
            requestBody = paramString.getBytes(charset);
        }
        return postRequest(path, contentType.toString(), requestBody, connectTimeout, readTimeout);
    }

    /**
     * Chooses multipart only when at least one image is present; with a null or empty image map,
     * the text parameters go as a plain form body instead.
     */
    private static byte[] postRequestWithImages(String url, Map<String, String> textParams, Map<String, ImageFile> imageFiles, int connectTimeout, int readTimeout) throws IOException {
        byte[] response;
        if ((imageFiles != null) && (!imageFiles.isEmpty())) {
            response = uploadMultipartImages(url, textParams, imageFiles, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        } else {
            response = postRequestWithCustomContentType(url, textParams, StringDecoder._se_v1("").intern(), connectTimeout, readTimeout);
        }
        return response;
    }

    private static byte[] uploadMultipartImages(String url, Map<String, String> textParams, Map<String, ImageFile> imageFiles, String charset, int connectTimeout, int readTimeout) throws IOException {
        try {
            String boundaryPrefix = StringDecoder._se_v1("").intern();
            // The boundary is the current time in milliseconds as a decimal string; a clock value
            // of 12345 gives boundary "12345", used in both the header and the body.
            String boundary = "" + System.currentTimeMillis();
            HttpURLConnection httpURLConnection = null;
            OutputStream outputStream = null;
            byte[] result;
            try {
                String requestContentType = new StringBuilder(StringDecoder._se_v1("").intern()).append(charset)
                        .append(StringDecoder._se_v1("").intern()).append(boundary).toString();
                httpURLConnection = create(new URL(url), StringDecoder._se_v1("").intern(), requestContentType);
                httpURLConnection.setConnectTimeout(connectTimeout);
                httpURLConnection.setReadTimeout(readTimeout);
                outputStream = httpURLConnection.getOutputStream();
                // Marker bytes written before every text field and every image part; the closing
                // marker built at the end uses a different suffix.
                byte[] boundaryBytes = new StringBuilder(boundaryPrefix).append(boundary)
                        .append(StringDecoder._se_v1("").intern()).toString().getBytes(charset);
                String dispositionPrefix = StringDecoder._se_v1("").intern();
                // Text fields are written before any image, in the map's iteration order, each
                // preceded by the boundary marker.
                for (Map.Entry<String, String> entry : textParams.entrySet()) {
                    String parameterName = entry.getKey();
                    String parameterValue = entry.getValue();
                    byte[] fieldData = (dispositionPrefix + parameterName
                            + StringDecoder._se_v1("").intern() + parameterValue).getBytes(charset);
                    outputStream.write(boundaryBytes);
                    outputStream.write(fieldData);
                }
                for (Map.Entry<String, ImageFile> entry : imageFiles.entrySet()) {
                    ImageFile imageFile = entry.getValue();
                    byte[] rawImageData = null;
                    // A missing name is filled from the file's own name, but only when the file
                    // exists; the change is stored on the caller's ImageFile.
                    if ((imageFile.name == null) && (imageFile.file != null) && (imageFile.file.exists())) {
                        imageFile.name = imageFile.file.getName();
                    }
                    String fileName = imageFile.name;
                    // The type is sniffed only when none is given; the result is stored on the
                    // ImageFile, so a later upload of the same object skips sniffing.
                    if (imageFile.mimeType == null) {
                        rawImageData = imageFile.readData();
                        String bmpSuffix = StringDecoder._se_v1("").intern();
                        String pngSuffix = StringDecoder._se_v1("").intern();
                        String gifSuffix = StringDecoder._se_v1("").intern();
                        String jpegSuffix = StringDecoder._se_v1("").intern();
                        String suffixName = null;
                        // Guess the image type from its leading bytes
                        if ((rawImageData != null) && (rawImageData.length >= 10)) {
                            // Checks run in a fixed order and the first match wins: bytes 0 to 2,
                            // then 1 to 3, then 6 to 9, then 0 to 1.
                            if ((rawImageData[0] == 71) && (rawImageData[1] == 73) && (rawImageData[2] == 70)) {
                                suffixName = gifSuffix;
                            } else if ((rawImageData[1] == 80) && (rawImageData[2] == 78) && (rawImageData[3] == 71)) {
                                suffixName = pngSuffix;
                            } else if ((rawImageData[6] == 74) && (rawImageData[7] == 70) && (rawImageData[8] == 73) && (rawImageData[9] == 70)) {
                                suffixName = jpegSuffix;
                            } else if ((rawImageData[0] == 66) && (rawImageData[1] == 77)) {
                                suffixName = bmpSuffix;
                            }
                        }
                        String mimeSuffix;
                        if (jpegSuffix.equals(suffixName)) {
                            mimeSuffix = StringDecoder._se_v1("").intern();
                        } else if (gifSuffix.equals(suffixName)) {
                            mimeSuffix = StringDecoder._se_v1("").intern();
                        } else if (pngSuffix.equals(suffixName)) {
                            mimeSuffix = StringDecoder._se_v1("").intern();
                        } else if (bmpSuffix.equals(suffixName)) {
                            mimeSuffix = StringDecoder._se_v1("").intern();
                        } else {
                            // Unrecognised or missing data gets a fixed fallback type rather than
                            // leaving mimeType null.
                            mimeSuffix = StringDecoder._se_v1("").intern();
                        }
                        imageFile.mimeType = mimeSuffix;
                    }
                    String mimeType = imageFile.mimeType;
                    StringBuilder headerBuilder = new StringBuilder();
                    headerBuilder.append(dispositionPrefix).append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
                    // An empty file name is replaced by a fixed default so the part header never
                    // has a blank file name.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = StringDecoder._se_v1("").intern();
                    }
                    headerBuilder.append(fileName).append(StringDecoder._se_v1("").intern()).append(mimeType);
                    headerBuilder.append(StringDecoder._se_v1("").intern());
                    byte[] headerBytes = headerBuilder.toString().getBytes(charset);
                    outputStream.write(boundaryBytes);
                    outputStream.write(headerBytes);
                    // The data is fetched again rather than reusing the sniffed copy, so the part
                    // body matches the sniffed type only if readData yields the same bytes each
                    // time.
                    rawImageData = imageFile.readData();
                    // When the data is null, the part header is still written but no body follows
                    // it.
                    if (rawImageData != null) {
                        outputStream.write(rawImageData);
                    }
                }
                StringBuilder terminatorBuilder = new StringBuilder(boundaryPrefix);
                terminatorBuilder.append(boundary).append(StringDecoder._se_v1("").intern());
                outputStream.write(terminatorBuilder.toString().getBytes(charset));
                // The closing boundary must be written before reading, because the response is
                // read only after the whole body is sent.
                result = readResponseData(httpURLConnection);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The only public entry point: sends the given bytes with a fixed content type and 10000 ms
     * connect and read timeouts. It returns the response or error body and throws the original
     * exception unchecked on failure.
     */
    public static byte[] post(String path, byte[] body) {
        return postRequest(path, StringDecoder._se_v1("").intern(), body, 10000, 10000);
    }

    /**
     * An error body, when present, is returned as bytes just like a normal body, so callers cannot
     * tell them apart by the return value. getErrorStream gives null when there is no error
     * response, which selects the normal input stream.
     */
    private static byte[] readResponseData(HttpURLConnection connection) {
        byte[] result;
        try {
            if (connection.getErrorStream() == null) {
                result = readStreamToBytes(connection.getInputStream());
            } else {
                String errorText = readErrorStream(connection);
                // getBytes with no charset re-encodes the decoded error text in the platform
                // default charset, whatever charset the server used.
                result = errorText.getBytes();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
        return result;
    }

    /**
     * Decodes the error body using the charset from the response Content-Type, or the default if
     * the header is missing. An empty body throws an IOException built from the response code, a
     * separator and the response message.
     */
    private static String readErrorStream(HttpURLConnection connection) throws IOException {
        String contentType = connection.getContentType();
        String charset = getCharsetFromContentType(contentType);
        String result = readStream(connection.getErrorStream(), charset);
        if (TextUtils.isEmpty(result)) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(connection.getResponseCode()).append(StringDecoder._se_v1("").intern()).append(connection.getResponseMessage());
            throw new IOException(msgBuilder.toString());
        }
        return result;
    }

    /**
     * Returns an unconnected connection with the query already in the URL and the given timeouts;
     * the caller must read the response and disconnect.
     */
    private static HttpURLConnection createConnection(String baseUrl, Map<String, String> queryParams, int connectTimeout, int readTimeout, String charset) {
        String contentType = StringDecoder._se_v1("").intern() + charset;
        String queryString = getParamsString(queryParams, charset);
        URL url = createURL(baseUrl, queryString);
        HttpURLConnection httpURLConnection = create(url, StringDecoder._se_v1("").intern(), contentType);
        httpURLConnection.setConnectTimeout(connectTimeout);
        httpURLConnection.setReadTimeout(readTimeout);
        return httpURLConnection;
    }

    /**
     * Builds a part header from fixed pieces, the parameter name and the extension, falling back
     * to a fixed name when parameterName is empty, and encodes it in the given charset.
     */
    private static byte[] getMultipartMetadata(String parameterName, String fileExtension, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());
        sb.append(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(parameterName)) {
            parameterName = StringDecoder._se_v1("").intern();
        }
        sb.append(parameterName).append(StringDecoder._se_v1("").intern()).append(fileExtension);
        sb.append(StringDecoder._se_v1("").intern());
        return sb.toString().getBytes(charset);
    }

    /**
     * Delegates to makeRequest with a fixed charset for encoding the query values and the
     * Content-Type.
     */
    private static byte[] fetchContent(String url, Map<String, String> parameters, int connectTimeout, int readTimeout) {
        return makeRequest(url, parameters, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
    }

    /**
     * Runs the same connect, read and disconnect sequence as makeRequest, with a fixed charset
     * passed to createConnection.
     */
    private static byte[] sendGetRequest(String path, Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            connection = createConnection(path, params, connectTimeout, readTimeout, StringDecoder._se_v1("").intern());
            return readResponseData(connection);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unchanged, checked
        // or not; the method never returns, and its RuntimeException return type only lets callers
        // write throw rethrow(t) to end a branch.
        throw (T) thrown;
    }

}
