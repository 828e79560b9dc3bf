/*
 * Checks the static AntihackUtils helpers against the app's own package info, which setUp edits
 * through the shadow package manager after giving AntihackUtils the application context. setUp
 * writes a small zip to the cache directory, holding one native library entry and one 100-byte
 * entry, and points the package's sourceDir at it, so the APK path and zip helpers read that file.
 * The tests cover APK and split paths, zip entry counts and sizes, extracting a library to a temp
 * file, the signing certificate digest, the installer name and the launched-after-install check,
 * which keys on the APK's modification time.
 */
package com.solsatra.antihack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.util.Base64;

import com.solsatra.olplatform.OLPJNIUtilsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AntihackUtilsTest {
    Application app;
    PackageInfo self;
    File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AntihackUtils.SetApplicationContext(app);
        // This is the object the shadow package manager serves, so changes to it are seen by
        // AntihackUtils without registering the package again.
        self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        apk = new File(app.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/arm64-v8a/libgame.so"));
            zip.write("ELF-bytes".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[100]);
        }
        // From here on every test reads the zip as the base APK.
        self.applicationInfo.sourceDir = apk.getPath();
    }

    @Test
    public void apkPathsAndZipFacts() throws Exception {
        self.applicationInfo.splitSourceDirs = new String[] {"/data/app/split_a.apk", "/data/app/split_b.apk"};
        assertEquals(apk.getPath(), AntihackUtils.GetApkPath());
        // Split paths are joined with a newline after each one, the last one included.
        assertEquals("/data/app/split_a.apk\n/data/app/split_b.apk\n", AntihackUtils.GetApkPathsSingleString());

        assertEquals(2, AntihackUtils.GetNumFiles(apk.getPath()));
        assertEquals(100, AntihackUtils.GetSize(apk.getPath(), "classes.dex"));
        // A missing entry, like a missing file below, gives 0 instead of an exception.
        assertEquals(0, AntihackUtils.GetSize(apk.getPath(), "missing.bin"));
        assertEquals(0, AntihackUtils.GetNumFiles("/no/such.apk"));

        String so = AntihackUtils.GetSoPath(apk.getPath(), "libgame.so");
        // The library is extracted by its file name into the cache directory, and its contents
        // match the zip entry byte for byte.
        assertEquals(new File(app.getCacheDir(), "libgame.so").toString(), so);
        assertEquals("ELF-bytes", new String(Files.readAllBytes(new File(so).toPath()), "UTF-8"));
        // A library that is not in the zip gives the empty string.
        assertEquals("", AntihackUtils.GetSoPath(apk.getPath(), "libother.so"));
        assertTrue(AntihackUtils.DeleteSoTemp("libgame.so"));
        // DeleteSoTemp returns true only while the temp file exists, so the second call has
        // nothing to delete.
        assertFalse(AntihackUtils.DeleteSoTemp("libgame.so"));
    }

    @Test
    public void signatureDigestAndInstaller() {
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        // Uses the certificate shared through OLPJNIUtilsTest.CERT, so both tests sign the package
        // the same way.
        shadowOf(signing).setSignatures(new Signature[] {new Signature(Base64.decode(OLPJNIUtilsTest.CERT, Base64.DEFAULT))});
        self.signingInfo = signing;
        // Selector 2 returns a 64-character lowercase hex string computed from the certificate set
        // above.
        assertEquals("90cb243cc2edf072d3ee84add6bdacc3a658e8b09bf6597b8562c24fb85be211", AntihackUtils.GetSignature(2));

        // With no install source set, selector 4 gives the string "null", not a null reference or
        // an empty string.
        assertEquals("null", AntihackUtils.GetSignature(4));
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, "com.android.vending");
        assertEquals("com.android.vending", AntihackUtils.GetSignature(4));
        // Selector 7 gives the empty string.
        assertEquals("", AntihackUtils.GetSignature(7));
    }

    @Test
    public void launchedAfterInstall_onlyOncePerApkTime() {
        // The first call after each new modification time on the APK returns true; further calls
        // return false until that time changes.
        apk.setLastModified(1_700_000_000_000L);
        assertTrue(AntihackUtils.IsAppLaunchedAfterInstall());
        assertFalse(AntihackUtils.IsAppLaunchedAfterInstall());
        apk.setLastModified(1_800_000_000_000L);
        assertTrue(AntihackUtils.IsAppLaunchedAfterInstall());
    }
}
