/*
 * Examples that print what the helpers produce, with no assertions: elevation blending, a motion
 * spec's resolved fields, theme wrapping, theme attributes, the saved-state controller and the
 * extras bundle. Each one builds its input in Robolectric from the app context or a copy wrapped
 * in the app theme, and writes the result to standard output.
 */
package examples;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import app.elevation.ElevationOverlay;
import app.extras.Extras;
import app.extras.ExtrasBundle;
import app.lifecycle.SavedStateController;
import app.lifecycle.SavedStateOwner;
import app.lifecycle.ViewIds;
import app.lifecycle.ViewTreeOwner;
import app.theme.ThemeWrapper;
import motion.SlideMotionSpec;
import theme.ThemeAttributes;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vk.androidprint.R;

/** The README's examples, one a class: mvn -q test -Dtest='HelperExamples#name'. */
@RunWith(RobolectricTestRunner.class)
public class HelperExamples {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Helpers that read theme attributes get a context wrapped in the app theme.
     */
    private final Context themed = new ContextThemeWrapper(app, R.style.Theme_VKprint);

    @Test
    public void elevationOverlay() {
        ElevationOverlay overlay = new ElevationOverlay(themed);
        // The result is printed as eight hex digits of ARGB. The opaque base colour is blended for
        // an elevation of 4.
        System.out.printf("#%08X%n", overlay.blendIfEnabled(0xFF121212, 4f));
    }

    @Test
    public void motionSpec() throws Exception {
        SlideMotionSpec spec = new SlideMotionSpec(new View(themed));
        // The spec keeps what it resolved in private fields.
        for (Class<?> c = spec.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                System.out.println(f.getName() + " = " + f.get(spec));
            }
        }
    }

    @Test
    public void themeWrapper() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/Theme.VKprint").build();
        Context wrapped = ThemeWrapper.wrapContext(app, attrs, 0, 0);
        System.out.println(wrapped.getClass().getName() + ", wrapped again: "
                + (wrapped != ThemeWrapper.wrapContext(wrapped, attrs, 0, 0)));
    }

    @Test
    public void themeAttributes() {
        // The TypedArray holds the one textColor attribute, so index 0 below refers to it.
        TypedArray a = app.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@android:color/primary_text_dark").build(),
                new int[] {android.R.attr.textColor});
        System.out.printf("#%08X, large font: %b%n",
                ThemeAttributes.resolveColorStateList(app, a, 0).getDefaultColor(), ThemeAttributes.isLargeFont(app));
    }

    @Test
    public void savedStateController() {
        // The lifecycle always reports INITIALIZED, so restore is allowed, and addObserver prints
        // each observer it gets.
        Lifecycle lifecycle = new Lifecycle() {
            public State getCurrentState() { return State.INITIALIZED; }
            public void addObserver(LifecycleObserver observer) { System.out.println("observer " + observer); }
            public void removeObserver(LifecycleObserver observer) { }
        };
        SavedStateOwner owner = () -> lifecycle;
        SavedStateController controller = SavedStateController.create(owner);
        Bundle saved = new Bundle();
        saved.putString("printerModel", "REGO MPT3");
        controller.performRestore(saved);
        Bundle out = new Bundle();
        controller.saveState(out);
        View view = new View(app);
        ViewTreeOwner.set(view, owner);
        // This prints the saved bundle and whether the view's tag holds the very owner object.
        System.out.println(out + " tag is owner: " + (view.getTag(ViewIds.TAG_ID) == owner));
    }

    @Test
    public void extrasBundle() {
        // The keys are anonymous classes that override only toString. That makes the printed map
        // readable, while equality stays object identity.
        Extras.Key model = new Extras.Key() { public String toString() { return "model"; } };
        Extras.Key copies = new Extras.Key() { public String toString() { return "copies"; } };
        Extras initial = new Extras();
        // The value goes straight into the map returned by getValues before the bundle is built
        // from it.
        initial.getValues().put(model, "ZEBRA iMZ320");
        ExtrasBundle bundle = new ExtrasBundle(initial);
        bundle.putExtra(copies, 2);
        // This prints the bundle's values after copies has been put.
        System.out.println(bundle.getValues());
    }
}
