/*
 * Holds one app's display label together with the widget providers it offers, and compares and
 * hashes by both fields together.
 */
package app.picker;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProviderGroup {
    public final String appLabel;
    public final List providers;

    public ProviderGroup(String appLabel, List providers) {
        Intrinsics.checkNotNullParameter(appLabel, "appLabel");
        this.appLabel = appLabel;
        this.providers = providers;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ProviderGroup) {
            ProviderGroup entry = (ProviderGroup) other;
            if (!Intrinsics.areEqual(this.appLabel, entry.appLabel)) {
                return false;
            }
            return Intrinsics.areEqual(this.providers, entry.providers);
        }
        return false;
    }

    public int hashCode() {
        // The hash is 31 times the label hash plus the providers hash, matching equals, which
        // compares both fields.
        return this.providers.hashCode() + (this.appLabel.hashCode() * 31);
    }

    public String toString() {
        return "Entry(appLabel=" + this.appLabel + ", providers=" + this.providers + ")";
    }
}
