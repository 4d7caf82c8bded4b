package app.files;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Maps content URIs of the form /tag/path back to files under registered roots and refuses any
 * path that resolves outside its root.
 */
public final class ContentPathResolver {
    public final String authority;
    public final HashMap<String, File> roots = new HashMap<>();

    public ContentPathResolver(String authority) {
        this.authority = authority;
    }

    public static boolean isChildPath(String child, String parent) {
        child = FileProvider.a(child);
        parent = FileProvider.a(parent);
        // Matching only the exact root or root plus '/' keeps a sibling such as "/data/files2"
        // from passing as a child of "/data/files".
        return child.equals(parent) || child.startsWith(parent + '/');
    }

    public final File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        // Searching from index 1 skips the leading slash, so the tag is the first path segment.
        int splitIndex = path.indexOf('/', 1);
        String tag = Uri.decode(path.substring(1, splitIndex));
        path = Uri.decode(path.substring(splitIndex + 1));
        File root = roots.get(tag);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, path);
        // Canonicalizing resolves ".." and symlinks before the containment check, so such segments
        // cannot leave the root.
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!isChildPath(file.getPath(), root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }
}
