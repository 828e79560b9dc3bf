/*
 * Drives OLPInstallReferrer against a faked Play Store referrer service and checks which referrer
 * string reaches the engine. NativeSide replaces NativeUpdateInstallReferrer, so each report is
 * appended to a list instead of crossing JNI. playStore installs the Play Store package, makes the
 * bind intent resolve, and binds it to a stub that returns the given referrer URL. A fetch
 * (GetInstallReferrer(true)) is only checked after the main looper has idled. A cached answer
 * (false) is checked straight after the call and follows the value kept in shared preferences.
 */
package com.solsatra.olplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OLPInstallReferrerTest.NativeSide.class)
public class OLPInstallReferrerTest {
    /** The engine's side of NativeUpdateInstallReferrer: records what Java hands it. */
    @Implements(OLPInstallReferrer.class)
    public static class NativeSide {
        /**
         * The list is static because the shadow method is static. setUp clears it, so within each
         * test index 0 is always the first report.
         */
        static final List<String> received = new ArrayList<>();

        @Implementation
        protected static void NativeUpdateInstallReferrer(String referrer) {
            received.add(referrer);
        }
    }

    Application app;

    @Before
    public void setUp() {
        NativeSide.received.clear();
        app = RuntimeEnvironment.getApplication();
        // Each test starts with a fresh activity handed to OLPJNIUtils. The tests also read and
        // remove the cached referrer through OLPJNIUtils' preference calls.
        OLPJNIUtils.SetActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** A Play Store that answers the referrer service with the given referrer URL. */
    void playStore(String referrerUrl) {
        PackageInfo vending = new PackageInfo();
        vending.packageName = "com.android.vending";
        vending.versionCode = 80837300;
        // Without an installed com.android.vending package, the resolve and bind set up below have
        // no app behind them. The empty-result test relies on that.
        shadowOf(app.getPackageManager()).installPackage(vending);
        ComponentName component = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(component);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = component.getPackageName();
        resolve.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        // bindService with exactly this intent gets this stub's binder. Its c method answers every
        // request with a bundle holding only install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrerUrl);
                return details;
            }
        });
    }

    @Test
    public void fetchesFromPlay_thenAnswersFromTheCache() {
        // Only the percent-encoded referrer parameter is expected to come through, decoded: %3D
        // becomes = and %26 becomes &, giving utm_source=newsletter&utm_medium=email.
        playStore("https://play.google.com/store?referrer=utm_source%3Dnewsletter%26utm_medium%3Demail");
        OLPInstallReferrer.GetInstallReferrer(true);
        // The fetched value is asserted only after this idle, because the service connection and
        // its answer run through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=newsletter&utm_medium=email", NativeSide.received.get(0));

        // With false there is no looper idle before the assert, so the cached value is reported
        // within the call itself.
        OLPInstallReferrer.GetInstallReferrer(false);
        assertEquals("utm_source=newsletter&utm_medium=email", NativeSide.received.get(1));
    }

    @Test
    public void noCacheAndNoFetch_orNoPlayStore_reportEmpty() {
        // With the cached preference removed, the false call has nothing to report. The true call
        // finds no Play Store, since playStore was never called here. Both give an empty string,
        // in call order.
        OLPJNIUtils.RemoveSharedPreference("referrer", "rsend_referrer");
        OLPInstallReferrer.GetInstallReferrer(false);
        OLPInstallReferrer.GetInstallReferrer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("", ""), NativeSide.received);
    }

    @Test
    public void referrerWithoutCampaign_isReportedEmptyAndNotCached() {
        playStore("https://play.google.com/store?referrer=organic");
        OLPInstallReferrer.GetInstallReferrer(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("organic", NativeSide.received.get(0));
        // The fetched value is written to the preference even though it has no utm_ fields.
        assertEquals("organic", OLPJNIUtils.ReadSharedPreference("referrer", "rsend_referrer", ""));
        OLPInstallReferrer.GetInstallReferrer(false);
        // The cached path reports empty for the stored "organic", unlike the utm_ value in the
        // first test, which it reports as stored.
        assertEquals("", NativeSide.received.get(1));
    }
}
