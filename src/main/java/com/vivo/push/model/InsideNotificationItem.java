/*
 * A mutable value object for one pushed notification. Each field has a getter and setter that
 * store and return it as given, with no checks. The exceptions are the two clear methods, which
 * null their URL, and params, which is never null. Nothing here loads pictures or acts on the skip
 * or target fields; it only holds them for the code that does.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/** A notification pushed to the app: texts, pictures, what a click does (skip type/content) and extra params. */
public class InsideNotificationItem {
    private long msgId;
    private int notifyType;
    private String title;
    private String content;
    private String iconUrl;
    private String coverUrl;
    private String purePicUrl;
    private boolean showBigPicOnMobileNet;
    private int skipType;
    private String skipContent;
    private int targetType;
    private String tragetContent;
    /**
     * Starts as an empty HashMap, and setParams swaps a null argument for a new empty map, so
     * getParams never returns null. The map is stored and returned by reference, so edits through
     * either side change this item.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public long getMsgId() { return msgId; }
    public void setMsgId(long msgId) { this.msgId = msgId; }
    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getPurePicUrl() { return purePicUrl; }
    public void setPurePicUrl(String purePicUrl) { this.purePicUrl = purePicUrl; }
    public boolean isShowBigPicOnMobileNet() { return showBigPicOnMobileNet; }
    public void setShowBigPicOnMobileNet(boolean show) { this.showBigPicOnMobileNet = show; }
    public int getSkipType() { return skipType; }
    public void setSkipType(int skipType) { this.skipType = skipType; }
    public String getSkipContent() { return skipContent; }
    public void setSkipContent(String skipContent) { this.skipContent = skipContent; }
    public int getTargetType() { return targetType; }
    public void setTargetType(int targetType) { this.targetType = targetType; }
    public String getTragetContent() { return tragetContent; }
    public void setTragetContent(String tragetContent) { this.tragetContent = tragetContent; }
    /**
     * Same effect as setCoverUrl(null); clearPurePicUrl does the same for purePicUrl.
     */
    public void clearCoverUrl() { this.coverUrl = null; }
    public void clearPurePicUrl() { this.purePicUrl = null; }
    public Map<String, String> getParams() { return params; }
    public void setParams(Map<String, String> params) { this.params = params == null ? new HashMap<String, String>() : params; }
}
