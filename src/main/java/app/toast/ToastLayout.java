package app.toast;

import vk.androidprint.R;

/**
 * VKprint reads smallIconId as the foreground notification's small icon.
 */
public abstract class ToastLayout {
    /** Resource id of the small icon shown in the service notification. */
    public static int smallIconId = R.drawable.ic_notification;
}
