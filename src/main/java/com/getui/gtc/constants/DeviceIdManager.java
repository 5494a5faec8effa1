/*
 * Resolves the device identifier and the server address lists used by the rest of the SDK, keeping
 * them in static fields. initialize reads manifest meta-data overrides, builds a server map with
 * built-in fallbacks for ServerManager, and then looks for a saved ID in memory, the config cache
 * and an encrypted file on external storage. If none is found, it takes a generated or
 * system-level ID or creates a new one, and passes it to requestId. The asynchronous result of
 * requestId replaces the ID, notifies registered callbacks if it changed, and saves it to
 * IdStorage and to the file that readIdFile reads back.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigManager;
import com.getui.gtc.db.IdStorage;
import com.getui.gtc.id.FallbackIdProvider;
import com.getui.gtc.id.SystemIdProvider;
import com.getui.gtc.net.DimFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.util.crypto.CryptoUtils;
import com.getui.gtc.util.log.GtcLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DeviceIdManager {
    /**
     * Starts as a decoded constant and is replaced in initialize only when the manifest meta-data
     * holds a non-empty value; appId below follows the same rule.
     */
    public static String appSecret = StringDecoder._se_v1("").intern();
    /**
     * Evaluated at class load, so GtcProvider must already hold a context when this class is first
     * touched; if context() returns null, class initialization fails.
     */
    public static String packageName = GtcProvider.context().getPackageName();
    /**
     * Filled by registerCallback and emptied by the fetch callback in requestId after its first
     * result.
     */
    private static final List<GtcIdCallback> idCallbacks = new ArrayList<>();
    public static String systemId;
    public static String generatedId;
    public static String mirrorServers;
    public static String stunServers;
    public static String cloudServers;
    /**
     * Written by initialize and by the fetch callback, and read by registerCallback; volatile
     * makes each write visible to other threads.
     */
    public static volatile String deviceId;
    public static String appId = StringDecoder._se_v1("").intern();

    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            // The callback is answered at once with the current ID, which is still null if
            // initialize has not set one. It stays listed so it is told again if the fetched ID
            // differs, but only until the first fetch result clears the list.
            callback.onSuccess(deviceId);
            idCallbacks.add(callback);
        }

    }

    /**
     * 初始化DeviceId、push服务器地址等信息
     */
    public static void initialize() {
        String keyMirrors = StringDecoder._se_v1("").intern();
        String keyIpv6Mirrors = StringDecoder._se_v1("").intern();
        String keyStuns = StringDecoder._se_v1("").intern();
        String separator = StringDecoder._se_v1("").intern();
        try {
            // A failure here, such as the package not being found, is caught below and logged, so
            // the fields keep their defaults and initialization continues.
            ApplicationInfo info = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String cloudServers = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(cloudServers)) {
                    DeviceIdManager.cloudServers = cloudServers;
                }

                String mirrors = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(mirrors)) {
                    DeviceIdManager.mirrorServers = mirrors;
                }

                String stuns = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(stuns)) {
                    stunServers = stuns;
                }

                String appId = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(appId)) {
                    DeviceIdManager.appId = appId;
                }

                String appSecret = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(appSecret)) {
                    DeviceIdManager.appSecret = appSecret;
                }

                // Up to eight meta-data keys are tried in order, and the first non-empty value
                // becomes packageName. If all are empty, a ninth key is used only when non-empty;
                // otherwise packageName keeps the context's package name from the static
                // initializer.
                String pkg = info.metaData.getString(StringDecoder._se_v1("").intern());
                if (TextUtils.isEmpty(pkg)) {
                    pkg = info.metaData.getString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(pkg)) {
                        pkg = info.metaData.getString(StringDecoder._se_v1("").intern());
                        if (TextUtils.isEmpty(pkg)) {
                            pkg = info.metaData.getString(StringDecoder._se_v1("").intern());
                            // Each assignment inside the condition runs only while the previous
                            // value was empty, so pkg holds the first non-empty value when the
                            // else branch assigns it.
                            if (TextUtils.isEmpty(pkg)
                                    && TextUtils.isEmpty((pkg = info.metaData.getString(StringDecoder._se_v1("").intern())))
                                    && TextUtils.isEmpty((pkg = info.metaData.getString(StringDecoder._se_v1("").intern())))
                                    && TextUtils.isEmpty((pkg = info.metaData.getString(StringDecoder._se_v1("").intern())))
                                    && TextUtils.isEmpty((pkg = info.metaData.getString(StringDecoder._se_v1("").intern())))) {
                                String fallbackPkg = info.metaData.getString(StringDecoder._se_v1("").intern());
                                if (!TextUtils.isEmpty(fallbackPkg)) {
                                    packageName = fallbackPkg;
                                }
                            } else {
                                packageName = pkg;
                            }
                        } else {
                            packageName = pkg;
                        }
                    } else {
                        packageName = pkg;
                    }
                } else {
                    packageName = pkg;
                }
            }
        } catch (Throwable e) {
            GtcLog.logError(e);
        }

        Map<String, List<String>> map = new HashMap<>();

        // 未配置时使用内置的默认地址
        String[] urlArray = new String[0];
        try {
            // A null field makes split throw NullPointerException, so the catch substitutes the
            // built-in default list, and the finally block stores whichever array resulted under
            // its key.
            urlArray = cloudServers.split(separator);
        } catch (Throwable e) {
            urlArray = StringDecoder._se_v1("").intern().split(separator);
        } finally {
            map.put(keyStuns, Arrays.asList(urlArray));
        }

        urlArray = new String[0];
        try {
            urlArray = stunServers.split(separator);
        } catch (Throwable e) {
            urlArray = StringDecoder._se_v1("").intern().split(separator);
        } finally {
            map.put(keyIpv6Mirrors, Arrays.asList(urlArray));
        }

        urlArray = new String[0];
        try {
            urlArray = mirrorServers.split(separator);
        } catch (Throwable e) {
            urlArray = StringDecoder._se_v1("").intern().split(separator);
        } finally {
            map.put(keyMirrors, Arrays.asList(urlArray));
        }

        ServerManager.addBuildInServerMap(map);

        // The built-in lists are registered before updateConfigServerMap runs.
        ServerManager.updateConfigServerMap();

        // 尝试使用已保存的device id
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(deviceId = ConfigManager.Instance.get().storage.deviceIdCache)) {
            // 读取file本地存储的deviceid
            deviceId = readIdFile();
        }

        String newDeviceId;
        // requestId runs only when no saved ID was found; an ID from memory, the cache or the file
        // is used without asking the server.
        if (TextUtils.isEmpty(deviceId)) {
            // 之前没有保存过device id
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = ConfigManager.Instance.get().storage.generatedIdCache;
            }

            if (!TextUtils.isEmpty(generatedId)) {
                newDeviceId = generatedId;
            } else {
                if (TextUtils.isEmpty(systemId)) {
                    Context context = GtcProvider.context();
                    String storedId = SystemIdProvider.readIdFromDatabase(context);
                    if (TextUtils.isEmpty(storedId)) {
                        // The database value takes precedence, then this shared-preferences entry,
                        // then FallbackIdProvider's file.
                        storedId = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE)
                                .getString(StringDecoder._se_v1("").intern(), null);
                    }
                    systemId = TextUtils.isEmpty(storedId) ? FallbackIdProvider.readIdFromFile(context) : storedId;
                }

                if (!TextUtils.isEmpty(systemId)) {
                    newDeviceId = systemId;
                } else {
                    // 生成新的id并保存
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecoder._se_v1("").intern());
                    long time = System.currentTimeMillis();
                    String pkg = GtcProvider.context().getPackageName();
                    String rand = UUID.randomUUID().toString();
                    String key = StringDecoder._se_v1("").intern();
                    // Hashing a random UUID, the current time and the package name, joined by a
                    // decoded key, makes each generated ID differ even for the same app.
                    String idHash = CryptoUtils.hash(rand + key + time + key + pkg);
                    sb.append(idHash);
                    char lastChar = idHash.charAt(idHash.length() - 1);
                    // Integer.toHexString gives one digit for a char below 16, so a decoded prefix
                    // is appended first. A last char of 'a' (97) has no prefix and appends "61".
                    if (lastChar < '\u0010') {
                        sb.append(StringDecoder._se_v1("").intern());
                    }
                    generatedId = sb.append(Integer.toHexString(lastChar)).toString();
                    IdStorage idStorage = ConfigManager.Instance.get().storage;
                    String newMockId = generatedId;
                    // The in-memory cache is updated only when the save reports success, so a
                    // failed write leaves the previous cached value in place.
                    if (idStorage.save(IdStorage.GENERATED_ID, newMockId)) {
                        idStorage.generatedIdCache = newMockId;
                    }
                    newDeviceId = generatedId;
                }
            }
            // This provisional ID is used until the server's answer replaces it.
            deviceId = newDeviceId;

            // 向服务器请求最新的device id
            requestId(newDeviceId);
        }

        // Logs whichever ID resulted, whether it was saved or newly chosen.
        String message = StringDecoder._se_v1("").intern() + deviceId;
        Log.d(StringDecoder._se_v1("").intern(), message);

    }

    /**
     * 请求最新的device id，更新后通知回调并保存
     * @param currentId 当前使用的device id
     */
    private static void requestId(final String currentId) {
        DimFetcher.fetchAsync(currentId, new DimFetcher.StringCallback() {
            @Override
            public final void onResult(String fetchedId) {
                // The fetched value always replaces the current ID, even when it equals currentId.
                deviceId = fetchedId;

                // TextUtils.equals tolerates nulls. Callbacks are told only when the ID actually
                // changed, and an exception from one callback stops the loop for the rest and is
                // logged as a warning.
                if (!TextUtils.equals(currentId,fetchedId)) {
                    try {
                        String message = StringDecoder._se_v1("").intern() + deviceId;
                        Log.d(StringDecoder._se_v1("").intern(), message);
                        Iterator idCallbacks = DeviceIdManager.idCallbacks.iterator();

                        while (idCallbacks.hasNext()) {
                            GtcIdCallback callback = (GtcIdCallback) idCallbacks.next();
                            callback.onSuccess(deviceId);
                        }
                    } catch (Throwable e) {
                        GtcLog.logWarning(e);
                    }
                }

                // The list is cleared whether or not anyone was notified, so each callback hears
                // of at most one server result.
                DeviceIdManager.idCallbacks.clear();
                IdStorage idStorage = ConfigManager.Instance.get().storage;
                String newDid = DeviceIdManager.deviceId;
                // The fetched ID is saved even when unchanged, and the cache follows only a
                // successful save.
                if (idStorage.save(IdStorage.DEVICE_ID, newDid)) {
                    idStorage.deviceIdCache = newDid;
                }

                ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
                ReentrantReadWriteLock.WriteLock writeLock = rwl.writeLock();
                FileOutputStream fos = null;

                try {
                    if (writeLock.tryLock()) {
                        File idFile = new File(DeviceIdManager.getIdFilePath());
                        // The file is written only if it exists or could be created.
                        // FileOutputStream truncates old content, so the file holds just this
                        // encrypted ID.
                        if (idFile.exists() || idFile.createNewFile()) {
                            fos = new FileOutputStream(DeviceIdManager.getIdFilePath());
                            // Encoding with the decoded charset and then CryptoUtils.encrypt is
                            // the reverse of the decrypt and decode steps in readIdFile.
                            byte[] bytes = deviceId.getBytes(StringDecoder._se_v1("").intern());
                            byte[] encrypt = CryptoUtils.encrypt(bytes);
                            fos.write(encrypt);
                        }
                    }
                } catch (Throwable e) {
                    GtcLog.logDebug(e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            GtcLog.logDebug(e);
                        }
                    }

                    writeLock.unlock();
                }

            }
        });
    }

    private static String readIdFile() {
        // A missing file yields null, which makes initialize fall through to the generated or
        // system ID.
        if (!(new File(getIdFilePath())).exists()) {
            return null;
        }
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        String storedId = null;

        try {
            // The file is copied in 1024-byte chunks until read returns -1; a 2500-byte file takes
            // reads of 1024, 1024 and 452.
            byte[] buf = new byte[1024];
            int len;
            // FileIntputStream输入文件信息
            fis = new FileInputStream(getIdFilePath());
            bos = new ByteArrayOutputStream();
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            byte[] fileData = bos.toByteArray();
            // A decrypt or decode failure is caught below, so storedId stays null instead of
            // holding partial data.
            fileData = CryptoUtils.decrypt(fileData);
            storedId = new String(fileData, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            GtcLog.logDebug(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    GtcLog.logDebug(e);
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    GtcLog.logDebug(e);
                }
            }

        }

        return storedId;
    }

    /**
     * 设备id存储文件的路径
     */
    private static String getIdFilePath() {
        // Returns null when there is no context; otherwise it creates the shared directory if
        // needed.
        String filePath = null;
        Context context = GtcProvider.context();
        if (context != null) {
            File idDir = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!idDir.exists()) {
                idDir.mkdirs();
            }

            // The file name is the host package name plus a decoded suffix, so each app using this
            // code gets its own file within the same directory.
            filePath = idDir.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder._se_v1("").intern();
        }

        return filePath;
    }

}
