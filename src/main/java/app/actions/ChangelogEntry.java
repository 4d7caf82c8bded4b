/*
 * Immutable record of one changelog entry's lines. Equality and hashing look only at the lines,
 * since version is fixed at 1 for every instance.
 */
package app.actions;

import java.util.List;

public final class ChangelogEntry {
    public final List lines;
    // The versionCode the entry was written for; hashCode folds in the same 1.
    public final int version = 1;

    public ChangelogEntry(List lines) {
        this.lines = lines;
    }

    @Override
    public final boolean equals(Object other) {
        if(this != other) {
            if(other instanceof ChangelogEntry) {
                ChangelogEntry that = (ChangelogEntry)other;
                if(this.lines.equals(that.lines)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The version part of the hash is the same constant for every entry, so two entries hash
        // alike exactly when their lines do.
        int n = Integer.hashCode(1);
        n += 1446786027;
        n *= 31;
        n += this.lines.hashCode();
        return n;
    }

    @Override
    public final String toString() {
        return "Entry(version=1.0.0, versionCode=1, lines=" + this.lines + ")";
    }
}
