/*
 * Checks OLDAndroidUtils under Robolectric: a real activity is accepted and leaves no error
 * message, after which the cache and save folders and the total disk space come from the
 * application and the data directory. Anything that is not an Activity is refused, and the reason
 * can then be read back through GetLastErrorMessage.
 */
package com.solsatra.oldefaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class OLDAndroidUtilsTest {
    @Test
    public void foldersAndSize_afterSetActivity() {
        assertTrue(OLDAndroidUtils.SetActivity(Robolectric.buildActivity(Activity.class).setup().get()));
        assertEquals("", OLDAndroidUtils.GetLastErrorMessage());
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(), OLDAndroidUtils.GetCacheFolderPath());
        assertEquals(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(), OLDAndroidUtils.GetSaveFolderPath());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 10, 10);
        // ShadowStatFs uses 4096-byte blocks, so 2,000,000 blocks are 8,192,000,000 bytes, which
        // is 7812.5 MiB. The expected 7812 shows that the total is given in whole mebibytes,
        // rounded down.
        assertEquals(7812, OLDAndroidUtils.GetTotalSpace());
    }

    @Test
    public void notAnActivity_isRefusedWithAMessage() {
        assertFalse(OLDAndroidUtils.SetActivity("not an activity"));
        assertEquals("Java SetActivity() failed: activity is not an instance of Activity class", OLDAndroidUtils.GetLastErrorMessage());
    }
}
