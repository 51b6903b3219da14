/*
 * Pins BundleValue's getters: stored int and string values read back, while a null bundle or a
 * missing key gives -1 for an int and null for a string.
 */
package biz.welrorio.pluginsdk.assist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleValueTest {

    @Test
    public void readsStoredValues() {
        Bundle bundle = new Bundle();
        bundle.putInt("count", 7);
        bundle.putString("name", "plug-in");

        assertEquals(7, BundleValue.getIntValue(bundle, "count"));
        assertEquals("plug-in", BundleValue.getStringValue(bundle, "name"));
    }

    @Test
    public void nullBundleAndMissingKeyGiveTheDefaults() {
        assertEquals(-1, BundleValue.getIntValue(null, "count"));
        assertNull(BundleValue.getStringValue(null, "name"));
        // An empty bundle checks the missing-key case apart from the null bundle.
        assertEquals(-1, BundleValue.getIntValue(new Bundle(), "count"));
        assertNull(BundleValue.getStringValue(new Bundle(), "name"));
    }
}
