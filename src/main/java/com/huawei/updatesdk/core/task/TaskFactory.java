/*
 * Creates an empty response object for a request method by looking the method up in a fixed table
 * and instantiating the matching class by reflection.
 */
package com.huawei.updatesdk.core.task;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.updatesdk.framework.core.task.model.BaseResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppDetailResponse;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class TaskFactory {
    private static final Map<String, Class> typeMap = new HashMap();

    static {
        typeMap.put(StringDecoder._se_v1("").intern(), AppInfoResponse.class);
        typeMap.put(StringDecoder._se_v1("").intern(), AppDetailResponse.class);
    }

    public static BaseResponse create(String type) throws IllegalAccessException, InstantiationException {
        Class clazz = typeMap.get(type);
        if (clazz != null) {
            // Needs an accessible no-argument constructor; otherwise newInstance throws.
            return (BaseResponse) clazz.newInstance();
        }
        // An unknown method throws, and doRequest turns that into a code 5 PARAM_ERROR response.
        throw new InstantiationException(StringDecoder._se_v1("").intern() + type);

    }
}
