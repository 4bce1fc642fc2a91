// Stand-in for the Matisse image picker's Matisse class, written from this app's calls:
// Matisse.from(Activity).choose(Set<MimeType>) ... forResult(int) and the static
// obtainPathResult(Intent) (MineDetailsActivity, FeedbackActivity, FindActivity, ActivityWebView,
// PreferentialFragment).
//
// There is no picker screen of its own: forResult (see SelectionCreator) starts Android's own image
// picker (ACTION_GET_CONTENT, type image/*) for result, and obtainPathResult turns the URIs that
// picker returns (getData, or the ClipData of a multiple pick) into file paths: a file: URI gives
// its path; a content: URI is copied into the app's cache dir and that copy's path is given.
// A URI that can't be read gives no path.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /** Kept from the last from(...) so obtainPathResult can reach the content resolver and cache dir. */
    private static Context appContext;

    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                paths.add(uri.getPath());
            } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                String copy = copyToCache(uri, i);
                if (copy != null) {
                    paths.add(copy);
                }
            }
        }
        return paths;
    }

    private static String copyToCache(Uri uri, int index) {
        ContentResolver resolver = appContext.getContentResolver();
        String type;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException e) {
            // A provider may refuse to name the type of a URI it does not list; the copy still works.
            type = null;
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File out = new File(appContext.getCacheDir(),
                "matisse_" + System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
