package app.extras;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class ExtrasBundleTest {
    @Test
    public void copiesTheInitialExtrasAndAddsToTheCopy() {
        Extras.Key model = new Extras.Key() { };
        Extras.Key copies = new Extras.Key() { };
        Extras initial = new Extras();
        initial.getValues().put(model, "ZEBRA iMZ320");
        ExtrasBundle bundle = new ExtrasBundle(initial);
        bundle.putExtra(copies, 2);
        assertEquals(Map.of(model, "ZEBRA iMZ320", copies, 2), bundle.getValues());
        assertEquals(Map.of(model, "ZEBRA iMZ320"), initial.getValues());
    }
}
