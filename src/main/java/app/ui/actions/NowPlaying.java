/*
 * Holds an immutable snapshot of the active media session: track title, artist, artwork, whether
 * playback is running, and the owning package. FeedView.createMediaCard builds it from a
 * controller's metadata and playback state and then draws the card from these fields. Equality and
 * hashing cover all five fields.
 */
package app.ui.actions;

import android.graphics.Bitmap;

import java.util.Objects;

/**
 * A snapshot of the active media session.
 */
public final class NowPlaying {
    public final String title;
    public final String artist;
    public final Bitmap artwork;
    public final boolean isPlaying;
    public final String packageName;

    public NowPlaying(
            String title,
            String artist,
            Bitmap artwork,
            boolean isPlaying, String packageName) {
        super();
        this.title = title;
        this.artist = artist;
        this.artwork = artwork;
        this.isPlaying = isPlaying;
        this.packageName = packageName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NowPlaying)) return false;
        NowPlaying o = (NowPlaying) other;
        // Compares every field, with artist and artwork through Objects.equals, so two snapshots
        // with null artist or artwork still match.
        if (Objects.equals(title, o.title)) {
            if (Objects.equals(artist, o.artist)) {
                if (Objects.equals(artwork, o.artwork)) {
                    if (isPlaying != o.isPlaying) return false;
                    if (Objects.equals(packageName, o.packageName)) return true;
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Null artist or artwork hashes as 0. Title and packageName are hashed directly, and
        // createMediaCard builds a snapshot only after finding a non-null title.
        int result = title.hashCode();
        result = result * 31 + (artist == null ? 0 : artist.hashCode());
        result = result * 31 + (artwork == null ? 0 : artwork.hashCode());
        result = result * 31 + Boolean.hashCode(isPlaying);
        return result * 31 + packageName.hashCode();
    }

    @Override
    public final String toString() {
        return "NowPlaying(title=" + title + ", artist=" + artist + ", artwork=" + artwork
            + ", isPlaying=" + isPlaying + ", packageName=" + packageName + ")";
    }
}
