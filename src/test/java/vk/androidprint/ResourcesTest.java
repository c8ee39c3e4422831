/*
 * Checks that the notification icon keeps a fixed resource id and that ToastLayout.smallIconId
 * loads as a drawable 24 pixels wide.
 */
package vk.androidprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;
import org.robolectric.RuntimeEnvironment;
import app.toast.ToastLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void notificationIconResolves() {
        // VKprintTest expects the foreground notification's small icon to carry this same id.
        assertEquals(0x7f0d0000, R.drawable.ic_notification);
        Drawable icon = RuntimeEnvironment.getApplication().getDrawable(ToastLayout.smallIconId);
        assertNotNull(icon);
        assertEquals(24, icon.getIntrinsicWidth());
    }
}
