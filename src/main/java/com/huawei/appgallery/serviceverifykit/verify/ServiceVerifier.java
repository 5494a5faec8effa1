/*
 * Finds the installed components that answer a configured intent and keeps only those whose
 * package signature checks out, returning a VerifyResult for each one that passes. configure
 * supplies all settings first; getVerifiedComponents then queries the package manager, resolves
 * the vendor string and passes every match to verifyComponents, which hashes the package's first
 * signing certificate. createVerifyResult accepts a package either through a signature and
 * certificate chain kept in its manifest metadata or through a per-package allowlist of digests.
 * It then scores the package by vendor, allowed-package and metadata-rule matches plus a priority
 * offset. The match fields are instance state written while each package is scored.
 */
package com.huawei.appgallery.serviceverifykit.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.Builder.ComponentType;
import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.MetaRule;
import com.huawei.appgallery.serviceverifykit.cert.ByteDecoder;
import com.huawei.appgallery.serviceverifykit.cert.CertificateVerifier;
import com.huawei.appgallery.serviceverifykit.cert.HexUtil;
import com.huawei.appgallery.serviceverifykit.cert.log.Logger;
import com.huawei.appgallery.serviceverifykit.model.VerifyResult;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询提供指定服务的组件，并校验其签名
 */
public class ServiceVerifier {
    /**
     * Gives the package manager in getVerifiedComponents and the asset trust anchor loaded in
     * verifySignature.
     */
    private Context context;

    /**
     * Used as the intent action only when componentType is null; otherwise queryIntent is queried
     * instead.
     */
    private String action;

    /**
     * Base priority of the package being scored, overwritten per package with either the resolver
     * priority or the configured value, before readOffset adds to it.
     */
    private int priority = 0;

    /**
     * Expected value checked on the first certificate of the metadata chain through
     * matchesSubjectField.
     */
    private String issuerName;

    private String subjectName;

    /**
     * Either this key or certificateMetaKey being present selects the metadata path, but
     * verifyMetaSignature needs both.
     */
    private String signatureMetaKey;

    private String certificateMetaKey;

    /**
     * Package name mapped to the accepted hex digests of its first signing certificate, compared
     * with exact, case-sensitive equality.
     */
    private Map<String, String[]> allowedSignatures = new HashMap<>();

    /**
     * Package name mapped to the priority given when a package passes through allowedSignatures.
     */
    private Map<String, Integer> packageVersions = new HashMap<>();

    /**
     * Flags for the component query; getVerifiedComponents ORs in the meta-data and signature
     * flags before fetching package info.
     */
    private int queryFlags;

    private List<String> allowedPackages = new ArrayList<>();

    private List<MetaRule> metaRules = new ArrayList<>();

    /**
     * 1 requires every rule to match, 2 counts matching rules; any other value only logs.
     */
    private int metaRuleMode = 0;

    /**
     * Metadata key whose string value is compared with vendor, ignoring case.
     */
    private String metaDataKey;

    /**
     * Set to 1 when the package passed through the allowlist and 0 when it passed through the
     * metadata signature.
     */
    private int versionMatched = 0;

    /**
     * Written only when allowedPackages is non-empty; with an empty list it keeps its current
     * value.
     */
    private int allowedPackageMatched = 0;

    /**
     * Written only when metaRules is non-empty; with an empty list it keeps its current value.
     */
    private int metaMatchCount = 0;

    /**
     * Resolved before verification, either from Build.MANUFACTURER or from invokeStaticString,
     * which yields an empty string on failure.
     */
    private String vendor;

    private String vendorProperty;

    private Intent queryIntent;

    private ComponentType componentType;

    public ServiceVerifier(Context context) {
        this.context = context;
    }

    /**
     * 读取元数据中的优先级偏移，没有或读取失败时加1000
     */
    private int readOffset(Bundle metaData, int baseOffset) {
        // The key is a fixed string; a stored integer is added to baseOffset, and an absent key or
        // failed read adds 1000 instead.
        String key = StringDecoder._se_v1("").intern();

        int offset;
        // Example: base 5 with a stored 20 gives 25; with no key it gives 1005.
        if (metaData.containsKey(key)) {
            try {
                offset = baseOffset + metaData.getInt(key);
            } catch (Exception exception) {
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + metaData.getString(key)
                        + StringDecoder._se_v1("").intern());
                offset = baseOffset + 1000;
            }
        } else {
            offset = baseOffset + 1000;
        }
        return offset;
    }

    /**
     * 规则匹配
     * @return 规则计数
     */
    private int matchMetaRules(Bundle metaData, int metaRuleMode, List<MetaRule> metaRules) {
        // AND mode returns 1 when every rule's key exists and its value's toString equals the rule
        // value, and 0 at the first miss. OR mode counts hits, so three rules with two hits give
        // 2.
        int rulesMatchedCount = 0;
        // 查每个规则是否匹配
        for (MetaRule rule : metaRules) {
            // 规则为And
            if (metaRuleMode == 1) {
                if (metaData.containsKey(rule.getKey())
                    && metaData.get(rule.getKey()).toString().equals(rule.getValue())) {
                    // Assigned rather than incremented, so an all-matching AND result is 1
                    // whatever the rule count.
                    rulesMatchedCount = 1;
                } else {
                    return 0;
                }
                // 规则为Or
            } else if (metaRuleMode == 2) {
                if (metaData.containsKey(rule.getKey())
                    && metaData.get(rule.getKey()).toString().equals(rule.getValue())) {
                    rulesMatchedCount++;
                }
                // 规则异常
            } else {
                // An unknown mode logs once per rule and adds nothing, so the result stays 0.
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            }
        }
        return rulesMatchedCount;
    }

    /**
     * 厂商优先进行匹配
     */
    private int matchMetaValue(Bundle metaData, String vendor) {
        // 是否为厂商优先级
        if (metaData.containsKey(this.metaDataKey)) {
            // Gives 1 when the value equals vendor ignoring case, -1 when the key exists but
            // differs, and 0 when the key is absent.
            return metaData.getString(this.metaDataKey).equalsIgnoreCase(vendor) ? 1 : -1;
        }
        return 0;
    }

    /**
     * 包名是否在列表中
     */
    private int containsString(String value, List<String> list) {
        // The whole list is scanned without stopping; the result is 1 if any entry equals value
        // and 0 otherwise, including for an empty list.
        int isContained = 0;
        for (String item : list) {
            if (item.equals(value)) {
                isContained = 1;
            }
        }
        return isContained;
    }

    /**
     * 校验包的签名，通过后把匹配情况放入VerifyResult
     */
    private VerifyResult createVerifyResult(PackageInfo info, String hash_signature, String pkgName,
        int initialPriority) {
        // Metadata is present only because verifyComponents fetched package info with the
        // meta-data flag; when it is null the package is rejected at the end.
        Bundle metaData = info.applicationInfo.metaData;
        if (metaData != null) {
            // Determine if it is vendor priority
            int vendorPriority = matchMetaValue(metaData, this.vendor);

            if (metaData.containsKey(this.signatureMetaKey) || metaData.containsKey(this.certificateMetaKey)) {
                if (!verifyMetaSignature(metaData, pkgName, hash_signature)) {
                    Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + pkgName);
                    return null;
                }
                // Metadata-verified packages keep the resolver's intent-filter priority and report
                // versionMatched as 0.
                this.versionMatched = 0;
                this.priority = initialPriority;
                // 指纹验证
            } else if (!isSignatureAllowed(pkgName, hash_signature)) {
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + pkgName);
                return null;
                // 使用配置的优先级
            } else {
                this.versionMatched = 1;
                // Allowlisted packages take their priority from packageVersions, keyed by package
                // name.
                this.priority = this.packageVersions.get(pkgName);
            }

            // Determine if it is allowed package priority
            if (!this.allowedPackages.isEmpty()) {
                this.allowedPackageMatched = containsString(pkgName, this.allowedPackages);
            }

            // Determine if it is rule priority
            if (!this.metaRules.isEmpty()) {
                this.metaMatchCount = matchMetaRules(metaData, this.metaRuleMode, this.metaRules);
            }

            // Determine if it is extra priority
            int resultPriority = readOffset(metaData, this.priority);
            return new VerifyResult(pkgName, resultPriority, versionMatched, vendorPriority, allowedPackageMatched,
                metaMatchCount);
        }

        Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern() + pkgName
                + StringDecoder._se_v1("").intern());
        return null;
    }

    /**
     * 获取包名
     */
    private String getPackageName(ResolveInfo info) {
        // Activity and broadcast receiver matches carry their data in activityInfo. Every other
        // type, including a null componentType, reads serviceInfo.
        if (this.componentType == ComponentType.ACTIVITY || this.componentType == ComponentType.BROADCAST) {
            return info.activityInfo.applicationInfo.packageName;
        }
        return info.serviceInfo.applicationInfo.packageName;
    }

    /**
     * Loads a class by a fixed name through reflection and calls its static one-String method with
     * property, casting the result to String. Any failure to find the class or method, or to
     * invoke it, is logged and returns an empty string.
     */
    private static String invokeStaticString(String property) {
        String tag = StringDecoder._se_v1("").intern();
        Class<?> clazz;
        try {
            clazz = Class.forName(StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        try {
            Method method = clazz.getMethod(StringDecoder._se_v1("").intern(), new Class[] {String.class});
            return (String)method.invoke(null, new Object[] {property});
        } catch (Exception e) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
        }
        return "";
    }

    /**
     * 查询组件
     */
    private java.util.List<ResolveInfo> queryComponents(PackageManager pm) {
        // With no componentType, a new Intent built from action is queried for services and
        // queryIntent is ignored.
        if (this.componentType == null) {
            return pm.queryIntentServices(new Intent(this.action), this.queryFlags);
        }
        if (this.componentType == ComponentType.ACTIVITY) {
            return pm.queryIntentActivities(this.queryIntent, this.queryFlags);
        }
        if (this.componentType == ComponentType.BROADCAST) {
            return pm.queryBroadcastReceivers(this.queryIntent, this.queryFlags);
        }
        return pm.queryIntentServices(this.queryIntent, this.queryFlags);
    }

    /**
     * 验证组件
     * @return 验证通过的结果列表
     */
    private List<VerifyResult> verifyComponents(List<ResolveInfo> components, PackageManager pm, int flags) {
        // Each package is skipped, with a log, when it can't be found or lacks applicationInfo,
        // signatures, signature bytes or the digest algorithm. Accepted results keep the query
        // order.
        String tag = StringDecoder._se_v1("").intern();
        String header = StringDecoder._se_v1("").intern();
        ArrayList<VerifyResult> results = new ArrayList<>();
        for (ResolveInfo info : components) {
            // 根据type处理不同的pkgName
            String pkgName = getPackageName(info);
            try {
                // flags already include the meta-data and signature flags, so metaData and
                // signatures get filled.
                PackageInfo pkg = pm.getPackageInfo(pkgName, flags);
                if (pkg.applicationInfo == null) {
                    Logger.INSTANCE.log(tag, header + pkgName + StringDecoder._se_v1("").intern());
                } else {
                    byte[] signatures;
                    if (pkg.signatures != null && pkg.signatures.length > 0) {
                        // 取签名中的第一个
                        signatures = pkg.signatures[0].toByteArray();
                    } else {
                        Logger.INSTANCE.log(tag, header + pkgName + StringDecoder._se_v1("").intern());
                        continue;
                    }

                    if (signatures.length == 0) {
                        Logger.INSTANCE.log(tag, header + pkgName + StringDecoder._se_v1("").intern());
                    } else {
                        byte[] hash_bytes;
                        try {
                            // 计算签名摘要
                            hash_bytes = MessageDigest.getInstance(StringDecoder._se_v1("").intern())
                                .digest(signatures);
                        } catch (NoSuchAlgorithmException e) {
                            Logger.INSTANCE.log(tag, header + pkgName + StringDecoder._se_v1("").intern());
                            continue;
                        }
                        // 进行Hex处理
                        String hash_signature = HexUtil.toHexString(hash_bytes, true);
                        // info.priority becomes the base priority only on the metadata path.
                        VerifyResult result = createVerifyResult(pkg, hash_signature, pkgName, info.priority);
                        // 校验通过才加入结果列表
                        if (result == null) {
                            continue;
                        }
                        results.add(result);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Also reached when a package is removed between the query and this lookup; it is
                // skipped.
                Logger.INSTANCE.log(tag, header + pkgName + StringDecoder._se_v1("").intern());
            }
        }
        return results;
    }

    /**
     * Both metadata keys are required. The signed data is the package name, a fixed separator and
     * the hex digest, so a signature made for one package or certificate fails for any other.
     */
    private boolean verifyMetaSignature(Bundle metaData, String pkgName, String hash_signature) {
        if (metaData.containsKey(this.signatureMetaKey)) {
            if (metaData.containsKey(this.certificateMetaKey)) {
                if (verifySignature(pkgName + StringDecoder._se_v1("").intern() + hash_signature,
                    metaData.getString(this.signatureMetaKey), metaData.getString(this.certificateMetaKey))) {
                    return true;
                }
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return false;
            }
        }
        Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("")
                .intern() + pkgName + StringDecoder._se_v1("").intern());
        return false;
    }

    /**
     * 包的签名是否在允许列表中
     */
    private boolean isSignatureAllowed(String pkgName, String hash_signature) {
        // An unknown package or a null digest array gives false.
        if (this.allowedSignatures.containsKey(pkgName)) {
            String[] signatures = this.allowedSignatures.get(pkgName);
            if (signatures != null) {
                for (String signature : signatures) {
                    if (hash_signature.equals(signature)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The certificate text is parsed into a chain, checked against the asset trust anchor and
     * name-checked, and the signature must verify over data with the chain's first certificate.
     */
    private boolean verifySignature(String data, String signature, String certificate) {
        if (!TextUtils.isEmpty(signature)) {
            if (!TextUtils.isEmpty(certificate)) {
                List<X509Certificate> certChain = CertificateVerifier.parseCertificateChain(certificate);
                // Text that parses to no certificates is rejected before any trust check.
                if (certChain.size() == 0) {
                    Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("")
                            .intern());
                    return false;
                }
                // 信任链检查
                if (!CertificateVerifier.verifyChain(CertificateVerifier.loadAssetCertificate(this.context),
                    certChain)) {
                    Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                    return false;
                }
                // 取证书链中的第一个证书
                X509Certificate cert = certChain.get(0);
                // The first certificate is treated as the signer; both name checks and the final
                // signature check use it.
                if (!CertificateVerifier.matchesSubjectField(cert, this.issuerName)) {
                    Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                    return false;
                    // 进一步验证是否包含了主题名
                }
                if (!CertificateVerifier.matchesSubjectName(cert, this.subjectName)) {
                    Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("")
                            .intern());
                    return false;
                }

                // 数据获取
                byte[] dataBytes = null;
                try {
                    // Data is encoded with a fixed charset, so the signer must encode the same
                    // string the same way.
                    dataBytes = data.getBytes(StringDecoder._se_v1("").intern());
                } catch (UnsupportedEncodingException e) {
                    Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("")
                            .intern(), e);
                }

                // 解码签名并用证书验证
                byte[] bSign = ByteDecoder.decode(signature);
                // The signature text is first decoded by ByteDecoder into raw bytes.
                if (CertificateVerifier.verifySignature(cert, dataBytes, bSign)) {
                    return true;
                }
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
                return false;
            }
        }
        // Reached when either the signature or the certificate text is empty.
        Logger.INSTANCE.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("")
            .intern());
        return false;
    }

    public List<VerifyResult> getVerifiedComponents() {
        // configure must run first, since the query, the checks and the scoring all read its
        // fields.
        PackageManager pm = this.context.getPackageManager();

        // 查出来的服务
        List<ResolveInfo> components = queryComponents(pm);
        // No matching component returns null; when components exist but none pass, an empty list
        // is returned instead.
        if (components.size() == 0) {
            return null;
        }

        // vendor must be set before verifyComponents runs, because createVerifyResult reads it for
        // every package.
        if (TextUtils.isEmpty(this.vendorProperty)) {
            this.vendor = Build.MANUFACTURER;
        } else {
            this.vendor = invokeStaticString(this.vendorProperty);
        }
        // 0x80 is GET_META_DATA and 0x40 is GET_SIGNATURES, which fill the metaData and signatures
        // read later.
        int flags = this.queryFlags | 0x80 | 0x40;

        // 验证结果有几个就返回几个
        return verifyComponents(components, pm, flags);
    }

    /**
     * Stores the given maps, lists and intent by reference rather than copying them. A later call
     * replaces every setting.
     */
    public void configure(String action, String issuerName, String subjectName, String signatureMetaKey,
        String certificateMetaKey, Map<String, String[]> allowedSignatures, Map<String, Integer> packageVersions,
        int queryFlags, List<String> allowedPackages, List<MetaRule> metaRules, int metaRuleMode, String metaDataKey,
        String vendorProperty, Intent queryIntent, ComponentType componentType) {
        this.action = action;
        this.issuerName = issuerName;
        this.subjectName = subjectName;
        this.signatureMetaKey = signatureMetaKey;
        this.certificateMetaKey = certificateMetaKey;
        this.allowedSignatures = allowedSignatures;
        this.packageVersions = packageVersions;
        this.queryFlags = queryFlags;
        this.allowedPackages = allowedPackages;
        this.metaRules = metaRules;
        this.metaRuleMode = metaRuleMode;
        this.metaDataKey = metaDataKey;
        this.vendorProperty = vendorProperty;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }
}
