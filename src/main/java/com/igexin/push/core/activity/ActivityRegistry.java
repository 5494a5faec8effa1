/*
 * Keeps pushed messages in a map keyed by id, so that PushActivity, launched with that id as an
 * Intent extra, can look the message up again. Entries stay until they are removed, and the single
 * instance is created on first access.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.PushMessage;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息注册中心，按 id 缓存消息，和 PushActivity 交互
 */
public final class ActivityRegistry {

    private static ActivityRegistry instance;

    /**
     * A second message with the same id replaces the first.
     */
    private Map<Long, PushMessage> entries = new HashMap<Long, PushMessage>();

    private ActivityRegistry() {

    }

    public static ActivityRegistry getInstance() {
        if (instance == null) {
            instance = new ActivityRegistry();
        }
        return instance;
    }

    /**
     * 启动 PushActivity
     */
    private void launchActivity(PushMessage pushMsg) {
        if (pushMsg == null) {
            return;
        }
        // 注册
        register(pushMsg);

        // Registering before the start means the entry already exists when the activity reads the
        // id. FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started from a
        // non-Activity context.
        Intent intent = new Intent(PushConfig.context, PushActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), pushMsg.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PushConfig.context.startActivity(intent);
    }

    /**
     * 移除
     */
    private void discard(PushMessage pushMsg) {
        if (pushMsg == null) {
            return;
        }
        removeEntry(pushMsg);
    }

    /**
     * 注册
     * 将消息压入到缓存中
     */
    private void register(PushMessage pushMsg) {
        if (pushMsg == null) {
            return;
        }
        entries.put(pushMsg.getId(), pushMsg);
    }

    public final PushMessage getEntry(Long id) {
        // Returns null for an unknown id.
        return entries.get(id);
    }

    public final void removeEntry(PushMessage pushMsg) {
        if (pushMsg == null) {
            return;
        }
        // Removes by the message's id, so any entry with that id is removed, even if it holds a
        // different object.
        entries.remove(pushMsg.getId());
    }
}
