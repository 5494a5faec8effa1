/*
 * Joins two json objects, each holding one named array of host names, into one object whose array
 * is the union of both. Identical inputs are returned unchanged without parsing.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListMerger {


    /**
     * Different strings are merged: arrays [a, b] and [b, c] give one array that holds a, b and c
     * once each.
     */
    public static String merge(String first , String second) throws JSONException {
        if(!first.equals(second))
            return mergeLists(first , second);

        return first;
    }

    private static String mergeLists(String first , String second) throws JSONException {
        // A HashSet drops duplicates but keeps no order, so the merged array's order can differ
        // from both inputs.
        Set<String> set = new HashSet<>();
        String arrayName = StringDecoder._se_v1("").intern();
        // An empty side adds nothing. A non-empty side that lacks the array, or is not json,
        // throws JSONException to the caller.
        if(!TextUtils.isEmpty(first)) {
            JSONObject jsonObject = new JSONObject(first);
            JSONArray array = jsonObject.getJSONArray(arrayName);
            for(int i = 0; i < array.length(); ++i) {
                String hostName = array.getString(i);
                set.add(hostName);
            }
        }

        if(!TextUtils.isEmpty(second)) {
            JSONObject jsonObject = new JSONObject(second);
            JSONArray array = jsonObject.getJSONArray(arrayName);
            for (int i = 0; i < array.length(); ++i) {
                String hostName = array.getString(i);
                set.add(hostName);
            }
        }

        //Both of the two is empty.
        if(set.isEmpty()) return "";

        JSONObject mergeObject = new JSONObject();
        JSONArray mergeArray = new JSONArray();

        //Insert each non-repeat hostname.
        Iterator<String> iterator = set.iterator();
        while(iterator.hasNext()) {
            String hostName = iterator.next();
            mergeArray.put(hostName);
        }

        //Put into JSONObject
        mergeObject.put(arrayName , mergeArray);
        return mergeObject.toString();

    }
}
