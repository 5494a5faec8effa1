/*
 * Wraps a Bundle as the carrier for a command's fields, with the sender and target package names
 * copied into the bundle so they travel with it. The two constructors mirror each other: one
 * writes the package names into the bundle, the other reads them back, so a message rebuilt from a
 * received bundle reports the same packages. Every put and get goes straight to the bundle. The
 * put overloads and the putX methods store values in the same way.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

/** A push command on the wire: a Bundle with the sender's and the target's package. */
public final class PushMessage {
    public static final String KEY_FROM = "vivo_push.from";
    public static final String KEY_TO = "vivo_push.to";

    /**
     * Never null, because both constructors swap in an empty Bundle; the accessors need no null
     * check.
     */
    private final Bundle bundle;
    private String fromPackage;
    private String toPackage;

    public PushMessage(String fromPackage, String toPackage, Bundle bundle) {
        this.fromPackage = fromPackage;
        this.toPackage = toPackage;
        this.bundle = bundle == null ? new Bundle() : bundle;
        // A null package writes nothing, so a value already in the passed bundle stays there while
        // the field is null.
        if (fromPackage != null) this.bundle.putString(KEY_FROM, fromPackage);
        if (toPackage != null) this.bundle.putString(KEY_TO, toPackage);
    }

    public PushMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.fromPackage = this.bundle.getString(KEY_FROM);
        this.toPackage = this.bundle.getString(KEY_TO);
    }

    public Bundle getBundle() { return bundle; }
    public String getFromPackage() { return fromPackage; }
    public String getToPackage() { return toPackage; }

    public void put(String key, String value) { bundle.putString(key, value); }
    public void put(String key, int value) { bundle.putInt(key, value); }
    public void put(String key, long value) { bundle.putLong(key, value); }
    public void put(String key, boolean value) { bundle.putBoolean(key, value); }
    public void put(String key, byte[] value) { bundle.putByteArray(key, value); }
    /**
     * The overload is chosen by static type. An ArrayList<String> goes to the list overload, but
     * the same list held in a Serializable variable lands here.
     */
    public void put(String key, Serializable value) { bundle.putSerializable(key, value); }
    public void put(String key, ArrayList<String> value) { bundle.putStringArrayList(key, value); }

    public void putString(String key, String value) { bundle.putString(key, value); }
    public void putInt(String key, int value) { bundle.putInt(key, value); }
    public void putLong(String key, long value) { bundle.putLong(key, value); }
    public void putBoolean(String key, boolean value) { bundle.putBoolean(key, value); }
    public void putStringArrayList(String key, ArrayList<String> value) { bundle.putStringArrayList(key, value); }

    public String getString(String key) { return bundle.getString(key); }
    /**
     * def is returned when the key is absent or holds another type, as Bundle does.
     */
    public int getInt(String key, int def) { return bundle.getInt(key, def); }
    public long getLong(String key, long def) { return bundle.getLong(key, def); }
    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) { return bundle.getBoolean(key); }
    public boolean getBoolean(String key, boolean def) { return bundle.getBoolean(key, def); }
    public byte[] getByteArray(String key) { return bundle.getByteArray(key); }
    public Serializable getSerializable(String key) { return bundle.getSerializable(key); }
    public ArrayList<String> getStringArrayList(String key) { return bundle.getStringArrayList(key); }
}
