/*
 * Checks which Android release is running. The static block asks for SDK extension versions only
 * on R or later. isAtLeastVanillaIceCream also counts preview builds of that release.
 */
package compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

public abstract class BuildCompat {
    static {
        int sdk = Build.VERSION.SDK_INT;
        // SdkExtensions exists only from API 30, so each query is guarded by this check.
        if (sdk >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
        }
        if (sdk >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
        }
        if (sdk >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(Build.VERSION_CODES.TIRAMISU);
        }
        if (sdk >= Build.VERSION_CODES.R) {
            SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }
    }

    public static final boolean isAtLeastVanillaIceCream() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return true;
        }
        if (sdk < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }
        String buildCodename = Build.VERSION.CODENAME;
        // A released build below SDK 35 is not a preview of it.
        if ("REL".equals(buildCodename)) {
            return false;
        }
        Locale locale = Locale.ROOT;
        String codename = buildCodename.toUpperCase(locale);
        String target = "VanillaIceCream".toUpperCase(locale);
        // Compares codenames in upper case, as plain strings. A preview named "VanillaIceCream"
        // gives 0, which returns true. "UpsideDownCake" sorts before it and returns false.
        return codename.compareTo(target) >= 0;
    }
}
