/*
 * Sends an encrypted, gzipped request body to one fixed URL and returns the reply's status code
 * and body. execute first adds a session header from SecretKeyStore: the stored plain value if
 * there is one, otherwise the encrypted key in Base64. doRequest then encrypts the body with
 * SecretKeyStore, Base64-encodes it, writes it gzipped and reads the reply. A session value
 * returned in a response header is stored through setPlainValue, so later requests send that value
 * instead of the encrypted key. Errors are printed or logged and give null instead of an
 * exception.
 */
package com.meizu.cloud.pushsdk.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.decode.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHttpClient {

    private static final String TAG = "";
    private static PushHttpClient instance;
    private static final Object lock = new Object();

    /**
     * Sets a system property and initialises SecretKeyStore with the given context; it runs once,
     * from getInstance.
     */
    private PushHttpClient(Context context) {
        try{
            System.setProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }catch(Exception e){
            e.printStackTrace();
        }
        SecretKeyStore.init(context);
    }

    /**
     * The unlocked check skips the lock once the instance exists, and the inner check stops two
     * threads that both saw null from each building one. Later calls ignore their context.
     */
    public static PushHttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PushHttpClient(context);
                }
            }
        }
        return instance;
    }
    /**
     * Adds the session header to the caller's map in place, or to a new map when headers is null.
     * If neither the plain value nor the encrypted key has any bytes, no header is added.
     */
    private Map<String, String> attachSession(Map<String, String> headers)
    {

        Map<String, String> sessionHeaders = headers;
        if (headers == null)
        sessionHeaders = new HashMap<String, String>(2);
        byte[] plainValue = SecretKeyStore.getInstance().getPlainValue();
        if ((plainValue != null) && (plainValue.length > 0)) {
                String sessionValue = new String(plainValue);
                DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + sessionValue);
                sessionHeaders.put(StringDecoder._se_v1("").intern(), sessionValue);
        } else {
                byte[] encryValue = SecretKeyStore.getInstance().getEncryptedKeyBase64();
                if ((encryValue != null) && (encryValue.length > 0))  {
                    String sessionValue = new String(SecretKeyStore.getInstance().getEncryptedKeyBase64());
                    DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + sessionValue);
                    sessionHeaders.put(StringDecoder._se_v1("").intern(), sessionValue);
                }
        }
        return sessionHeaders;
    }
    
    /**
     * Closing in finally writes the gzip trailer and closes the connection's stream. Errors on
     * close are swallowed, so a write error is the one that propagates.
     */
    private void writeGzipBody(HttpURLConnection conn,byte[] data) throws IOException
    {
    	OutputStream gzipOs = null;
		try {
			gzipOs = new GZIPOutputStream(conn.getOutputStream());
	    	gzipOs.write(data);
	    	gzipOs.flush();
		} finally{
			if(gzipOs != null){
				try{
				 gzipOs.close();
				}catch(Exception e){}
			}
		}
    }
    /**
     * Stores the session sent back by the server so attachSession prefers it next time. An empty
     * or absent header leaves the stored value as it was.
     */
    private void readSessionHeader(URLConnection conn) {
        try {
            String session = conn.getHeaderField(StringDecoder._se_v1("").intern());
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + session);
            if (!TextUtils.isEmpty(session))
                SecretKeyStore.getInstance().setPlainValue(session);
        } catch (NullPointerException cpe) {
        }
    }
    
    /**
     * Copies the stream one byte at a time until -1; an empty stream gives an empty array. The
     * input stream is not closed here; doRequest closes it.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = is.read()) != -1) {
                out.write(b);
            }
            return out.toByteArray();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
    
    private HttpResult doRequest(String method,Map<String, String> headers,String body) throws Exception {
		HttpResult httpResult = null;
		// A null body returns null without opening any connection.
		if(body == null) {
			return httpResult;
		}
    	// the body is encrypted, Base64 encoded and sent gzipped
    	byte endata[] = SecretKeyStore.getInstance().encrypt(body.getBytes());
    	String endataStr = null;
    	// If encrypt returns null, endataStr stays null and no body is written.
    	if(endata != null)
    	endataStr = new String(Base64.encode(endata, Base64.NO_WRAP));
    	
    	URL url;
		try {
			url = new URL(StringDecoder._se_v1("").intern());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return  httpResult;
		}
    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
    	conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		
		// Timeouts are in milliseconds: 30 * 1000 = 30000, which is 30 seconds each.
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    	conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    	conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    	conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		// header attach here
        if(headers != null && headers.size() > 0){
	        Iterator<Entry<String, String>> iterator = headers.entrySet().iterator();
	        while(iterator.hasNext()){
	        	Entry<String, String> entry = iterator.next();
	        	String key = entry.getKey();
	        	String value  = entry.getValue();
                conn.setRequestProperty(key, value);
            }
        }
        InputStream is = null;
		try {
	        // The body must be written before getResponseCode, which sends the request.
	        if(endataStr != null)
		    writeGzipBody(conn,endataStr.getBytes());
	        
            int statusCode = conn.getResponseCode();
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + statusCode);
            readSessionHeader(conn);
            logResponseHeader(conn);
            is = statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            byte[] result = null;
            if (is != null) {
                result = readStream(is);
                if (result != null) {
                	String resultStr = new String(result);
                    DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + resultStr);
                    try {
                    	// Parses the reply as JSON and reads one integer field. A reply that is
                    	// not JSON, or lacks that field, only prints the exception and is still
                    	// returned.
                    	JSONObject json = new JSONObject(resultStr);
                    	json.getInt(StringDecoder._se_v1("").intern());
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
            	 
                }
            }
            
            if (result != null) {
            	httpResult = new HttpResult(statusCode, new String(result));
            } else {
            	httpResult = new HttpResult(statusCode, null);
            }
		} catch(Exception e) {
			// Any error while sending or reading lands here, so httpResult stays null.
			DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
			// Runs on every path after the connection was opened, including errors.
			conn.disconnect();
		}
		return httpResult;
	}
    
    private void logResponseHeader(URLConnection conn) {
        try {
            // Only logs this response header's value; nothing is stored.
            String headerValue = conn.getHeaderField(StringDecoder._se_v1("").intern());
            DebugLogger.d(TAG, StringDecoder._se_v1("").intern() + headerValue);
        } catch (NullPointerException cpe) {
        }
      }

    /**
     * Attaches the session header, then sends the request. Any exception escaping doRequest is
     * printed and null is returned.
     */
    public HttpResult execute(String method, Map<String, String> headers, String data) {
        HttpResult httpResult = null;
        headers =  attachSession(headers);
        try {
            httpResult = doRequest(method, headers, data);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return httpResult;
    }

}
