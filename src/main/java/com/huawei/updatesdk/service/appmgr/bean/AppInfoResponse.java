/*
 * Adds nothing to BaseResponse, so a reply holds only the base response's fields.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.framework.core.task.model.BaseResponse;

public class AppInfoResponse extends BaseResponse {
}
