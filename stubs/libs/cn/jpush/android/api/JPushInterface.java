// Stand-in for the JPush client SDK's JPushInterface, written from this app's calls:
// requestPermission(Context), setDebugMode(boolean), init(Context) (base/BaseApplication);
// setAlias(Context, int sequence, String) (LoginActivity, PhoneLoginActivity, RegisterActivity,
// MainFragment); setTags(Context, int, Set<String>) (BindingPhoneNumberActivity);
// addTags(Context, int, Set<String>) and getAllTags(Context, int) (MainFragment, CommunityFragment).
// There is no push service here: nothing is registered or received; the alias and tags asked for
// are only remembered in this process.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    private JPushInterface() {
    }

    public static void requestPermission(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
    }

    /** The real service answers through a push receiver; the app has none, so nothing is sent. */
    public static void getAllTags(Context context, int sequence) {
    }
}
