package compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

public abstract class BuildCompat {
    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(30);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(31);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(33);
        }
        if (i >= 30) {
            SdkExtensions.getExtensionVersion(1000000);
        }
    }

    /**
     * Returns true on API 35 and above, and on API 34 preview builds whose codename sorts at or
     * after VanillaIceCream. Released API 34 builds ("REL") return false.
     */
    public static final boolean isAtLeastVanillaIceCream() {
        int i = Build.VERSION.SDK_INT;
        if (i >= 35) {
            return true;
        }
        if (i < 34) {
            return false;
        }
        String str = Build.VERSION.CODENAME;
        if ("REL".equals(str)) {
            return false;
        }
        Locale locale = Locale.ROOT;
        // Both strings are uppercased with Locale.ROOT so the comparison does not depend on the
        // device locale.
        String codename = str.toUpperCase(locale);
        String target = "VanillaIceCream".toUpperCase(locale);
        return codename.compareTo(target) >= 0;
    }
}
