/*
 * Captures this class's name and, once at class load, the names of all methods it declares, read
 * through reflection. Since getDeclaredMethods returns no particular order, methodNames need not
 * follow source order.
 */
package com.talsatra.market.util;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class TraceUtil {
    private static String className = TraceUtil.class.getName();
    private static ArrayList<String> methodNames = new ArrayList();

    static {
        Method[] declaredMethods = TraceUtil.class.getDeclaredMethods();
        int length = declaredMethods.length;
        for (int i = 0; i < length; i++) {
            methodNames.add(declaredMethods[i].getName());
        }
    }

    public static void logStart() {
    }

    public static void logFlush() {
    }

    public static void logStop() {
    }

    public static void printError(Throwable error) {
        error.getMessage();
    }

    public static void logPause() {
    }

    public static void logResume() {
    }

    public static void logFallback() {
    }
}
