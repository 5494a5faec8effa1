package com.igexin.push.check;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.igexin.push.log.PushLog;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class AppPackageUtil {
    private static final String EMPTY = "";

    private static List<String> listAllowedPackages() {
        if (Build.VERSION.SDK_INT < 28) {
            List<String> userPackages = listUserPackages();
            int sdkInt = Build.VERSION.SDK_INT;
            PushLog.logMessage(new StringBuilder(StringDecoder._se_v1("").intern()).append(Build.VERSION.SDK_INT)
                    .append(StringDecoder._se_v1("").intern()).append(userPackages.toString()).toString());
            return userPackages;
        }
        return Collections.emptyList();
    }

    public static boolean isClassPresent() {
        try {
            Class.forName(StringDecoder._se_v1("").intern());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAllowed(String entityType) {
        boolean rulesEmpty = TextUtils.isEmpty(PushConfig.brandRules);
        String emptyMessage = StringDecoder._se_v1("").intern();
        if (rulesEmpty) {
            PushLog.logMessage(emptyMessage);
            return false;
        }
        String[] rules = PushConfig.brandRules.split(StringDecoder._se_v1("").intern());
        if (rules.length == 0) {
            PushLog.logMessage(emptyMessage);
            return false;
        }
        String brand = PushConfig.deviceBrand;
        if (TextUtils.isEmpty(brand)) {
            return false;
        }
        PushLog.logMessage(StringDecoder._se_v1("").intern().concat(String.valueOf(brand)));
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule)) {
                String[] parts = rule.split(StringDecoder._se_v1("").intern());
                if (brand.equalsIgnoreCase(parts[0])) {
                    if (parts.length != 3) {
                        if (parts.length == 4 && entityType.equals(parts[1]) && !Boolean.parseBoolean(parts[2])) {
                            return true;
                        }
                    } else if (!Boolean.parseBoolean(parts[1])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean containsAnyPackage(List<String> list) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(PushConfig.watchedPackages)) {
            return false;
        }
        List<String> configured = Arrays.asList(PushConfig.watchedPackages.split(StringDecoder._se_v1("").intern()));
        for (String packageName : list) {
            if (configured.contains(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesBlockedName() {
        try {
            for (String keyword : PushConfig.blockedNameKeywords.split(StringDecoder._se_v1("").intern())) {
                if (PushConfig.deviceName.toLowerCase().contains(keyword.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isInPackageList(String packageName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(PushConfig.watchedPackages)) {
            return false;
        }
        for (String listed : PushConfig.watchedPackages.split(StringDecoder._se_v1("").intern())) {
            if (packageName.equals(listed)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasInstalledPackage() {
        if (TextUtils.isEmpty(PushConfig.watchedPackages)) {
            return false;
        }
        for (String packageName : PushConfig.watchedPackages.split(StringDecoder._se_v1("").intern())) {
            if (isPackageInstalled(packageName)) {
                PushLog.logMessage(new StringBuilder(StringDecoder._se_v1("").intern()).append(packageName)
                        .append(StringDecoder._se_v1("").intern()).toString());
                return true;
            }
        }
        return false;
    }

    private static boolean isPackageInstalled(String packageName) {
        try {
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<String> listUserPackages() {
        File[] listFiles = new File(StringDecoder._se_v1("").intern()).listFiles(new FileFilter() {
            @Override // java.io.FileFilter
            public final boolean accept(File file) {
                try {
                    return Integer.parseInt(file.getName()) >= 2000 && file.isDirectory();
                } catch (Exception e) {
                    return false;
                }
            }
        });
        ArrayList<String> arrayList = new ArrayList<>();
        for (File file : listFiles) {
            try {
                String readProcessName = readProcessName(Integer.parseInt(file.getName()));
                if (!TextUtils.isEmpty(readProcessName)) {
                    readProcessName = getUserPackage(readProcessName);
                }
                if (!TextUtils.isEmpty(readProcessName) && !arrayList.contains(readProcessName)) {
                    arrayList.add(readProcessName);
                }
            } catch (Exception e) {
            }
        }
        return arrayList;
    }

    private static String getUserPackage(String processName) {
        if (Pattern.compile(StringDecoder._se_v1("").intern()).matcher(processName).find()
                && !processName.startsWith(StringDecoder._se_v1("").intern())
                && !processName.startsWith(StringDecoder._se_v1("").intern())
                && !processName.startsWith(StringDecoder._se_v1("").intern())) {
            String separator = StringDecoder._se_v1("").intern();
            if (processName.contains(separator)) {
                processName = processName.split(separator)[0];
            }
            try {
                int flags = PushConfig.appContext.getPackageManager().getPackageInfo(processName, 0).applicationInfo.flags;
                // Keep non-system apps and updated system apps
                if ((flags & 1) == 0 || (flags & 128) != 0) {
                    return processName;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return null;
    }

    private static String readProcessName(int pid) {
        String name = null;
        try {
            name = readFileContent(String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(pid))).trim();
        } catch (Exception e) {
        }
        try {
            if (TextUtils.isEmpty(name)) {
                name = readFileContent(String.format(StringDecoder._se_v1("").intern(), Integer.valueOf(pid)))
                        .split(StringDecoder._se_v1("").intern())[1]
                        .replace(StringDecoder._se_v1("").intern(), "")
                        .replace(StringDecoder._se_v1("").intern(), "");
            }
        } catch (Exception e) {
        }
        return name;
    }

    private static String readFileContent(String path) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder content = new StringBuilder();
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                content.append(readLine).append(StringDecoder._se_v1("").intern());
            }
            if (content.length() > 2) {
                return content.substring(0, content.length() - 2);
            }
            return content.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
