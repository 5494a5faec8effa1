/*
 * Finds a method by name and argument types, first in a class and then in each superclass, and
 * makes it accessible. findMethod walks the class chain, findMethodIn scans one class's declared
 * methods, and paramsMatch decides whether the given types fit.
 */
package com.igexin.push.check;

import apkmanager.stringen.decode.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtils {
    public static final int MAX_DEPTH = 5;

    /**
     * Stops at the first class in the chain that has a match and throws NoSuchMethodException once
     * the top of the chain is passed without one. Because it uses declared methods, private ones
     * are found as well.
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>... paramTypes)
            throws NoSuchMethodException {
        Method m = null;
        do {
            m = findMethodIn(cls.getDeclaredMethods(), name, paramTypes);
            if (m != null) {
                break;
            } else if (cls.getSuperclass() != null) {
                cls = cls.getSuperclass();
            } else {
                throw new NoSuchMethodException();
            }
        } while (true);
        m.setAccessible(true);
        return m;
    }

    /**
     * A null name throws NullPointerException; among several matching methods, the first in array
     * order is returned.
     */
    private static Method findMethodIn(Method[] methods, String name, Class<?>[] paramTypes) {
        Objects.requireNonNull(name, StringDecoder._se_v1("").intern());
        for (Method m : methods) {
            if (m.getName().equals(name) && paramsMatch(m.getParameterTypes(), paramTypes)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Checks the class itself and at most depth-1 ancestors: with depth 1 only line is compared,
     * and with depth 2 its superclass too.
     */
    private static boolean isSubclassWithin(Class line, Class dest, int depth) {
        while (line != null && dest != null && depth > 0) {
            if (line == dest) {
                return true;
            } else if (line.getSuperclass() != null) {
                line = line.getSuperclass();
                depth--;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * A null or empty array matches only a zero-parameter list. A null supplied entry matches any
     * parameter type. A subtype matches a declared supertype, but primitive types must match
     * exactly.
     */
    private static boolean paramsMatch(Class<?>[] declared, Class<?>[] supply) {
        if (declared == null) {
            return supply == null || supply.length == 0;
        } else if (supply == null) {
            return declared.length == 0;
        }
        if (declared.length != supply.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (supply[i] == null) {
                continue;
            }

            if (!declared[i].isAssignableFrom(supply[i])) {
                return false;
            }
        }
        return true;
    }

}
