/*
 * Thin static wrappers over the platform ContentInfo.Builder: create a builder from a clip and
 * source, then set flags, a link URI or extras on it. ContentInfo exists only from API 31, so
 * callers must check the version first.
 */
package app.picker;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder newBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static void withFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void withLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void withExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }
}
