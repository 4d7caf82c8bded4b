package com.norrera.meridian.settings;

import app.install.LauncherOption;

import app.actions.SettingsOption;

/**
 * Ordinal lookup tables for switch statements over the option enums.
 */
public abstract class SwitchMapping {
    public static final int[] $SwitchMap$p0$SettingsOption;

    static {
        // The try/catch guards each entry so a removed enum constant cannot fail class
        // initialization.
        int[] settingsOptionMap = new int[SettingsOption.values().length];
        try {
            settingsOptionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            settingsOptionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            settingsOptionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            settingsOptionMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        int[] launcherOptionMap = new int[LauncherOption.values().length];
        try {
            launcherOptionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        // The field is assigned the LauncherOption table; the SettingsOption table is built but
        // not kept.
        $SwitchMap$p0$SettingsOption = launcherOptionMap;
    }
}
