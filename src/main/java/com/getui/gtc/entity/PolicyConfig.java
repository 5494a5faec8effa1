/*
 * Builds a set of policy items from a string map. parse reads a JSON group from one map entry,
 * keys each item by its integer type in a SparseArray, and then marks as selected the items named
 * in a separator-joined type list from a second entry. Items can be looked up by type or by
 * position, removed by position, written back to JSON, and passed between components as
 * Parcelables. SparseArray keeps its keys in ascending order, so position-based access and toJson
 * both follow ascending type order, not input order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.decode.StringDecoder;
import com.getui.gtc.util.log.Logger;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 协议配置，按类型保存协议项
 */
public final class PolicyConfig {

    /**
     * Group identifier, read from the top-level JSON under the same key that each item's title
     * uses; toJson writes it back.
     */
    private String groupId;
    /**
     * Keyed by PolicyItem.type; an item whose type was already seen replaces the earlier one, so
     * there is one entry per type.
     */
    public SparseArray<PolicyItem> items = new SparseArray<>();

    /**
     * 解析协议信息，构造出PolicyConfig；解析失败返回null
     */
    public static PolicyConfig parse(Map<String, String> map) {
        // These keys are reused below; TITLE serves both the group id and each item's title.
        String TIMEOUT = StringDecoder._se_v1("").intern();
        String ENABLED = StringDecoder._se_v1("").intern();
        String TITLE = StringDecoder._se_v1("").intern();
        String json = map.get(StringDecoder._se_v1("").intern());
        // A missing or empty JSON entry yields null without logging anything.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        PolicyConfig policyConfig = null;
        // Malformed JSON or any missing required field throws into the catch below and leaves
        // policyConfig null, so one bad item discards the whole config.
        try {
            JSONObject jsonObject = new JSONObject(json);
            PolicyConfig config = new PolicyConfig();
            config.groupId = jsonObject.getString(TITLE);

            JSONArray jsonArray = jsonObject.getJSONArray(StringDecoder._se_v1("").intern());
            // An empty array still produces a config, just with no items.
            if (jsonArray != null && jsonArray.length() > 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    PolicyItem policyItem = new PolicyItem();
                    policyItem.type = item.getInt(StringDecoder._se_v1("").intern());
                    policyItem.title = item.getString(TITLE);
                    policyItem.content = item.getString(StringDecoder._se_v1("").intern());
                    policyItem.url = item.getString(StringDecoder._se_v1("").intern());
                    policyItem.hash = item.getString(StringDecoder._se_v1("").intern());
                    policyItem.extra = item.getString(StringDecoder._se_v1("").intern());
                    policyItem.tag = item.getString(StringDecoder._se_v1("").intern());

                    // enabled is optional and stays false when the key is absent.
                    if (item.has(ENABLED)) {
                        policyItem.enabled = item.getBoolean(ENABLED);
                    }
                    // The timeout arrives in seconds and is stored in milliseconds, so "30"
                    // becomes 30000. A value that does not parse as a long stores 0, and an absent
                    // key also leaves 0.
                    if (item.has(TIMEOUT)) {
                        String s = item.getString(TIMEOUT);
                        long timeout = 0;
                        try {
                            timeout = Long.parseLong(s) * 1000;
                        } catch (Exception e) {
                            Logger.debug(e);
                        }
                        policyItem.timeoutMillis = timeout;
                    }
                    config.items.put(policyItem.type, policyItem);
                }
            }
            policyConfig = config;
        } catch (Throwable t) {
            Logger.debug(t);
        }

        //解析已选中的类型列表
        String selected = map.get(StringDecoder._se_v1("").intern());
        if (policyConfig != null && !TextUtils.isEmpty(selected)) {
            String[] ss = selected.split(StringDecoder._se_v1("").intern());
            for (String s : ss) {
                // Non-numeric entries are skipped and types with no item are ignored, so a stray
                // value never fails the parse.
                try {
                    int type = Integer.parseInt(s);
                    PolicyItem item = policyConfig.findItem(type);
                    if (item != null) {
                        item.selected = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return policyConfig;
    }

    /**
     * One policy entry, with public fields that parse fills directly or that a Parcel restores.
     */
    public static final class PolicyItem implements Parcelable {
        public int type;
        public String title;
        public String content;
        public String url;
        public String tag;
        public String extra;
        public long timeoutMillis;                         // 毫秒
        public String hash;
        public boolean enabled;        //是否启用
        public boolean selected;       // 是否已选中

        public PolicyItem() {
        }

        /**
         * The read order must match writeToParcel exactly, and extra comes before tag in both;
         * changing one without the other shifts every later field.
         */
        protected PolicyItem(Parcel in) {
            type = in.readInt();
            title = in.readString();
            content = in.readString();
            url = in.readString();
            extra = in.readString();
            tag = in.readString();
            timeoutMillis = in.readLong();
            hash = in.readString();
            enabled = in.readByte() != 0;
            selected = in.readByte() != 0;
        }

        /**
         * Serializes every field except selected and writes timeoutMillis as a decimal string of
         * milliseconds. If a put fails, the error is logged and whatever was added so far is
         * returned.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(StringDecoder._se_v1("").intern(), type);
                json.put(StringDecoder._se_v1("").intern(), title);
                json.put(StringDecoder._se_v1("").intern(), content);
                json.put(StringDecoder._se_v1("").intern(), url);
                json.put(StringDecoder._se_v1("").intern(), hash);
                json.put(StringDecoder._se_v1("").intern(), enabled);
                json.put(StringDecoder._se_v1("").intern(), String.valueOf(timeoutMillis));
                json.put(StringDecoder._se_v1("").intern(), tag);
                json.put(StringDecoder._se_v1("").intern(), extra);
            } catch (Exception e) {
                Logger.error(e);
            }
            return json.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(url);
            dest.writeString(extra);
            dest.writeString(tag);
            dest.writeLong(timeoutMillis);
            dest.writeString(hash);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        public static final Creator<PolicyItem> CREATOR = new Creator<PolicyItem>() {
            @Override
            public PolicyItem createFromParcel(Parcel in) {
                return new PolicyItem(in);
            }

            @Override
            public PolicyItem[] newArray(int size) {
                return new PolicyItem[size];
            }
        };
    }

    /**
     * 获取第index个位置的协议
     */
    public final PolicyItem getItem(int index) {
        // index is a position in ascending type order, not a type; keyAt turns the position into a
        // type and get fetches that item.
        return items.get(items.keyAt(index));
    }

    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), groupId);
            JSONArray items = new JSONArray();
            json.put(StringDecoder._se_v1("").intern(), items);
            // Items are written in ascending type order; each item's JSON string is parsed back
            // into an object so it nests as an object rather than a quoted string.
            for (int i = 0, len = this.items.size(); i < len; i++) {
                PolicyItem item = this.items.get(this.items.keyAt(i));
                items.put(i, new JSONObject(item.toJson()));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return json.toString();
    }

    /**
     * Looks up by type and returns null when no item has that type.
     */
    public final PolicyItem findItem(int type) {
        return items.get(type);
    }

    /**
     * Removes by position in ascending type order, not by type.
     */
    public final void removeItem(int index) {
        items.removeAt(index);
    }
}
