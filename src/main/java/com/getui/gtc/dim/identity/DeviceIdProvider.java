/*
 * Chooses one device ID source once, when the class loads, from the upper-cased
 * Build.MANUFACTURER, and exposes it through static helpers that do nothing until appContext is
 * set. Every source implements IdSource and belongs to one of three kinds. Service sources
 * (PackageSourceBase and its subclasses) bind a service through ServiceConnector and send a Binder
 * transaction through RemoteIdInterface. ContentProvider sources (ProviderBase and its subclasses)
 * run a query, and ReflectiveSource calls a method on a class it loads by name. Service sources
 * need isSupported, then isLimited to bind, then getId. Each kind keeps the first non-empty ID in
 * a static field and returns it on later calls.
 */
package com.getui.gtc.dim.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 根据设备厂商选择对应的设备ID获取方式
 */
public class DeviceIdProvider {
    /**
     * Milliseconds bindRemote waits for onServiceConnected before it wraps whatever binder it has.
     */
    private static final int CALLBACK_WAIT = 1000;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DeviceIdProvider instance;
    public static ThreadPoolExecutor executor;
    /**
     * Both helpers return false or null while this is null, and getIdValue also needs checked to
     * be true.
     */
    static Context appContext;
    static boolean initialized = false, checked = false;

    /**
     * Null when the manufacturer matches no case, so both helpers then return early.
     */
    static final IdSource source;

    private IdMarker marker = null;

    /**
     * Lazy singleton. The instance only holds marker, because the chosen source is static and is
     * shared by every caller.
     */
    public static DeviceIdProvider getInstance() {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider();
                }
            }
        }
        return instance;
    }

    // 按设备厂商名称选择ID来源
    static{
        // The manufacturer is compared by hashCode first, and equals then confirms the match, so
        // another name with a colliding hash leaves vendorIndex at -1.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        int vendorIndex = -1;

        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 0;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 1;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 2;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 3;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 4;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 5;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 11;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 13;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    vendorIndex = 14;
                }
                break;
            default:
                break;
        }

        IdSource selected;
        // Several indices share one source class, and -1 or any unlisted index gives a null
        // source.
        switch (vendorIndex) {
            case 0:
            case 4:
                selected = new DefaultSource();
                break;
            case 1:
                selected = new PlainSource();
                break;
            case 2:
            case 3:
            case 11:
                selected = new ReflectiveSource();
                break;
            case 5:
                selected = new ServiceTypeTwoSource();
                break;
            case 6:
            case 8:
                selected = new ProviderIdSource();
                break;
            case 7:
                selected = new SignatureSource();
                break;
            case 9:
            case 13:
            case 14:
                selected = new ServiceTypeOneSourceHolder();
                break;
            case 10:
                selected = new CursorProviderSource();
                break;
            case 12:
                selected = new TypeTwoSource();
                break;
            default:
                selected = null;
                break;
        }

        source = selected;
    }

    /**
     * Any Throwable from the source is swallowed and reported as unsupported.
     */
    static boolean isSourceAvailable() {
        try {
            if (appContext == null || source == null) return false;
            return source.isSupported(appContext);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Exceptions also give null, so callers cannot tell a failure from an ID that is absent.
     */
    static String getIdValue() {
        try {
            //上下文或来源为空时返回null
            if (appContext == null || source == null) return null;

            //checked标记位为true时才开始获取id
            return checked ? source.getId(appContext) : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    // 通过绑定厂商服务并调用Binder接口获取ID
    static class PackageSourceBase implements IdSource {
        /**
         * cachedId, initLatch, checked and cachedResult are static, so every instance of every
         * subclass shares them. The latch counts down only once, so after the first connection
         * every later await returns at once.
         */
        private static String cachedId;
        private static final CountDownLatch initLatch = new CountDownLatch(1);
        /**
         * packageName is the target app, servicePkg becomes the class part of a ComponentName,
         * serviceCls is set as the intent action, and serviceAction is the Binder interface
         * descriptor.
         */
        private String packageName, servicePkg, serviceCls, serviceAction;
        private ServiceConnector conn;
        private static boolean checked, cachedResult;

        public PackageSourceBase(String packageName, String servicePkg, String serviceCls, String serviceAction) {
            this.packageName = packageName;
            this.servicePkg = servicePkg;
            this.serviceCls = serviceCls;
            this.serviceAction = serviceAction;
        }

        /**
         * The three hooks default to null, and transactString skips null or empty values, so a
         * base transaction carries only the interface token. SignatureSource overrides all three.
         */
        protected String getPackageName(Context context) {
            return null;
        }

        protected String getSignatureHash(Context context) {
            return null;
        }

        protected String getExtra() {
            return null;
        }

        /**
         * The result is cached only on the path before API 28. On API 28 and later the method
         * returns straight from getLongVersionCode without setting checked, so the lookup runs on
         * every call, and a lookup that throws returns false without being cached.
         */
        public boolean isSupported(Context context) {
            if (checked) {
                return cachedResult;
            }

            boolean installed = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo pi;
                try {
                    pi = context.getPackageManager().getPackageInfo(packageName, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return pi != null && pi.getLongVersionCode() >= 1;
                    }
                } catch (Throwable ignored) {
                    return false;
                }
                // Before API 28, a versionCode above zero counts as installed.
                if (pi != null && pi.versionCode > 0) {
                    installed = true;
                }
            }

            cachedResult = installed;
            checked = true;

            return cachedResult;
        }

        /**
         * Becomes the transaction code passed to IBinder.transact. Some subclasses override it to
         * return 2.
         */
        protected int getTransactCode() {
            return 1;
        }

        public String getId(Context context) {
            // If isLimited has not bound yet, remote is null and this returns whatever is cached,
            // which is often null.
            if (!TextUtils.isEmpty(cachedId) || conn == null || conn.remote == null) {
                return cachedId;
            }
            try {
                cachedId = conn.remote.transactString(getPackageName(context), getSignatureHash(context), getExtra(),
                        getTransactCode());
                // The service is unbound only after a non-empty ID arrives. conn and its remote
                // stay set, but later calls return early on cachedId.
                if (!TextUtils.isEmpty(cachedId)) {
                    ServiceConnector c = conn;
                    if (c != null) {
                        context.unbindService(c);
                    }
                }
            } catch (Throwable ignored) {
            }
            return cachedId;
        }

        /**
         * Despite its name, this binds the service and returns the result of bindService. The
         * connector is created lazily with the descriptor and the shared latch.
         */
        public boolean isLimited(Context context) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (conn == null) {
                conn = new ServiceConnector(serviceAction, initLatch);
            }
            Intent intent = new Intent();
            // With no servicePkg the intent names only the package, so the system resolves the
            // service by action. Otherwise it targets the explicit component
            // packageName/servicePkg.
            if (TextUtils.isEmpty(servicePkg)) {

                intent.setPackage(packageName);
            } else {
                ComponentName cn = new ComponentName(packageName, servicePkg);
                intent.setComponent(cn);
            }

            if (!TextUtils.isEmpty(serviceCls)) {
                intent.setAction(serviceCls);
            }
            return conn.bindRemote(context, intent);
        }

    }

    /**
     * A service class but no intent action, so the intent is an explicit component with no action,
     * sent with transaction code 2.
     */
    public static final class TypeTwoSource extends PackageSourceBase {
        public TypeTwoSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }

        @Override
        protected final int getTransactCode() {
            return 2;
        }
    }

    // 先检查ContentProvider，不存在时再查询指定Uri
    public static final class CursorProviderSource extends ProviderBase {

        public CursorProviderSource() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        /**
         * If the authority does not resolve, this queries a fixed Uri instead and reads one column
         * from the first row. providerFound is true only when that value equals a fixed string. A
         * missing column gives false, and an empty value returns false without setting checked.
         */
        public boolean isSupported(Context context) {
            if (!super.isSupported(context)) {
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                try {
                    Cursor cursor = context.getContentResolver().query(uri, null, null,
                            new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (cursor == null) {
                        return false;
                    } else {
                        cursor.moveToFirst();
                        int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                        if (index >= 0) {
                            String v = cursor.getString(index);
                            if (TextUtils.isEmpty(v)) {
                                return false;
                            }
                            providerFound = StringDecoder._se_v1("").intern().equals(v);
                        } else {
                            providerFound = false;
                        }
                    }
                } catch (Throwable ignored) {
                    providerFound = false;
                    return false;
                }
            } else {
                providerFound = true;
            }

            checked = true;

            return providerFound;
        }

        public String getId(Context ctx) {
            // ProviderBase passes this array as the selectionArgs argument of query, not as its
            // projection.
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getId(ctx);
        }

    }

    /**
     * Explicit component, no intent action, default transaction code 1.
     */
    public static final class DefaultSource extends PackageSourceBase {
        public DefaultSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }
    }

    public static final class PlainSource extends PackageSourceBase {
        public PlainSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * All four values are set, so the intent has both an explicit component and an action, and
     * uses transaction code 2.
     */
    public static final class ServiceTypeTwoSource extends PackageSourceBase {
        public ServiceTypeTwoSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        protected final int getTransactCode() {
            return 2;
        }
    }

    /**
     * servicePkg is null, so the intent names only the package plus an action, with transaction
     * code 1.
     */
    public static final class ServiceTypeOneSourceHolder extends PackageSourceBase {
        public ServiceTypeOneSourceHolder() {
            super(StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * projection stays null here, so the query sends no selection arguments.
     */
    public static final class ProviderIdSource extends ProviderBase {
        public ProviderIdSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    // 调用时附带本应用包名和签名摘要
    public static final class SignatureSource extends PackageSourceBase {

        /**
         * Per-instance caches, filled lazily, of this app's package name and signing hash.
         */
        private String packageName2;
        private String signatureHash;

        public SignatureSource() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        protected final String getExtra() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        protected final String getPackageName(Context context) {
            if (TextUtils.isEmpty(packageName2)) {
                packageName2 = context.getPackageName();
            }
            return packageName2;
        }

        @Override
        protected final String getSignatureHash(Context context) {
            // Hashes only the first signer's certificate. Each byte becomes two lowercase hex
            // digits: 0x0A|0x100 is 0x10A, giving "10a" and then "0a", and -1 gives 0x1FF, "1ff",
            // then "ff". On failure signatureHash stays null, so the parcel omits it and the next
            // call retries.
            if (TextUtils.isEmpty(signatureHash)) {
                try {
                    packageName2 = getPackageName(context);
                    PackageManager pm = context.getPackageManager();
                    PackageInfo packageInfo = pm.getPackageInfo(packageName2, PackageManager.GET_SIGNATURES);
                    if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                        byte[] sign = packageInfo.signatures[0].toByteArray();
                        byte[] hash = MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(sign);
                        StringBuilder sBuilder = new StringBuilder();
                        for (byte b : hash) {
                            sBuilder.append(Integer.toHexString((b & 0x000000FF) | 0x00000100).substring(1, 3));
                        }
                        signatureHash = sBuilder.toString();
                    }
                } catch (Throwable ignored) {
                }
            }
            return signatureHash;
        }
    }

    // 通过反射调用厂商SDK获取ID
    public static final class ReflectiveSource implements IdSource {
        private static String cachedId;
        private Class implClass = null;

        @Override
        public final boolean isSupported(Context ctx) {
            try {
                implClass = Class.forName(StringDecoder._se_v1("").intern());
                return true;
            } catch (Throwable ignored) {
            }

            return false;
        }

        @Override
        public final String getId(Context ctx) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    // Needs a public no-argument constructor and a public method taking Context. A
                    // non-null result is turned into a string with String.valueOf.
                    Object impl = implClass.newInstance();
                    Method method = implClass.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    Object result = method.invoke(impl, ctx);
                    cachedId = result == null ? null : String.valueOf(result);
                } catch (Throwable ignored) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public final boolean isLimited(Context ctx) {
            // Always true, and it does no work for this source.
            return true;
        }
    }

    // 绑定服务并等待连接回调
    public static final class ServiceConnector implements ServiceConnection {
        private String descriptor;
        private CountDownLatch latch;
        RemoteIdInterface remote;
        private IBinder binder;

        ServiceConnector(String descriptor, CountDownLatch latch) {
            super();
            this.descriptor = descriptor;
            this.latch = latch;
        }

        /**
         * Returns true without rebinding once remote exists. The binder is wrapped even if the
         * wait timed out, so the result can be true while remote is still null.
         */
        final boolean bindRemote(Context ctx, Intent intent) {
            if (ctx == null) {
                return false;
            }
            if (remote != null) {
                return true;
            }
            try {
                boolean result = ctx.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // ServiceConnection callbacks arrive on the main thread, so calling this from the
                // main thread waits the full second and finds binder still null.
                latch.await(CALLBACK_WAIT, TimeUnit.MILLISECONDS);
                remote = RemoteIdInterface.wrap(binder, descriptor);
                return result;
            } catch (Throwable ignored) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binder = binder;
                latch.countDown();
            } catch (Throwable ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing both lets the next bindRemote bind again. The cached ID in
            // PackageSourceBase is kept.
            remote = null;
            binder = null;
        }
    }

    interface IdSource {
        boolean isSupported(Context context);

        String getId(Context context);

        boolean isLimited(Context context);
    }

    /**
     * Minimal Binder proxy: it writes the interface token and the optional strings, then reads
     * back one string.
     */
    public static final class RemoteIdInterface implements IInterface {
        private String descriptor;
        private IBinder remote;

        private RemoteIdInterface(IBinder remote, String descriptor) {
            super();
            this.remote = remote;
            this.descriptor = descriptor;
        }

        /**
         * Returns a local object if the binder lives in this process under the descriptor;
         * otherwise it wraps the remote binder.
         */
        static RemoteIdInterface wrap(IBinder binder, String service) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(service);
            if (iin instanceof RemoteIdInterface) {
                return (RemoteIdInterface) iin;
            }
            return new RemoteIdInterface(binder, service);
        }

        /**
         * Arguments are written only when non-empty, in the order str, hash, extra, so the service
         * sees fewer fields when any is missing. Flag 0 makes the call synchronous. Any failure
         * returns "", which getId treats as no ID, so the next call tries again.
         */
        final String transactString(String str, String hash, String extra, int tcode) {
            String result;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(str)) {
                    data.writeString(str);
                }
                if (!TextUtils.isEmpty(hash)) {
                    data.writeString(hash);
                }
                if (!TextUtils.isEmpty(extra)) {
                    data.writeString(extra);
                }
                remote.transact(tcode, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Throwable ignored) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception recycleError) {
                }
                result = "";
            }
            return result;
        }

        @Override
        public final IBinder asBinder() {
            return remote;
        }
    }

    // 通过ContentProvider查询ID
    public static class ProviderBase implements IdSource {
        /**
         * cachedId and providerFound are static and shared by every subclass, while checked
         * belongs to each instance.
         */
        private static String cachedId;
        protected static boolean providerFound;
        protected boolean checked = false;
        String[] projection;

        private String authStr;
        private String uriPath;

        public ProviderBase(String authStr, String uriPath) {
            super();
            this.authStr = authStr;
            this.uriPath = uriPath;
        }

        @Override
        public boolean isSupported(Context context) {
            // Checks whether a ContentProvider with authority authStr resolves, and caches the
            // answer per instance.
            if (checked) {
                return providerFound;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();
                providerFound = (pm != null && pm.resolveContentProvider(authStr, 0) != null);
            } catch (Throwable ignored) {
                providerFound = false;
            }
            checked = true;

            return providerFound;
        }

        public String getId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                // The Uri is a fixed prefix, then the authority, a fixed separator and the path.
                StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(authStr)
                        .append(StringDecoder._se_v1("").intern()).append(uriPath);
                Uri uri = Uri.parse(builder.toString());
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri,
                            null, null, projection, null
                    );
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // Reads a fixed column from the first row. If the read throws, for example
                        // when the column is missing, the catch sets cachedId to null, and the
                        // finally block always closes the cursor.
                        cachedId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable ignored) {
                    cachedId = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return cachedId;
        }

        @Override
        public final boolean isLimited(Context ctx) {
            // Always true, and it does no work for providers.
            return true;
        }
    }

    /**
     * Has no members, and the marker field of this type is never assigned in this class.
     */
    public interface IdMarker {
    }
}
