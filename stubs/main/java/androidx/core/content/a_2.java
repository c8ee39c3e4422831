package androidx.core.content;

import android.content.Context;

/**
 * Stand-in for the permission helper that VKprint imports under this name: it hands on to the
 * platform's permission check of the calling context.
 */
public final class a_2 {
    private a_2() {
    }

    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
