/*
 * Detects the device's system build by looking up known build properties.
 */
package com.obdarex.mentor.util;

import android.text.TextUtils;

import java.io.IOException;

/**
 * 通过系统属性判断ROM类型
 */

public class RomChecker {
    /**
     * Returns true as soon as any named property is non-empty. An IOException while loading the
     * properties gives false.
     */
    private static boolean hasAnyProperty(String... propertyNames) {
        try {
            BuildPropReader reader = BuildPropReader.load();
            for (String propertyName : propertyNames) {
                if (!TextUtils.isEmpty(reader.getProperty(propertyName))) return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    public static boolean isEmui() {
        return hasAnyProperty("ro.build.version.emui", "ro.build.hw_emui_api_level");
    }

    public static boolean isMiui() {
        return hasAnyProperty("ro.miui.ui.version.code", "ro.miui.ui.version.name");
    }
}
