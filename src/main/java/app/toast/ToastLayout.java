package app.toast;

/**
 * VKprint reads layoutId as the foreground notification's small icon.
 */
public abstract class ToastLayout {
    /** Resource id of the small icon shown in the service notification. */
    public static int layoutId = 2131558400;
}
