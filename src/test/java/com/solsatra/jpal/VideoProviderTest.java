package com.solsatra.jpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VideoProviderTest
{
    private static final String PROVIDER = "content://com.solsatra.anmp.disney.speedstorm.VideoProvider/";

    @Test
    public void servesTheAssetNamedByTheLastSegmentAndNothingElse() throws Exception
    {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Left open: closing a descriptor needs java.io opened to Robolectric on this JDK.
        AssetFileDescriptor video = resolver.openAssetFileDescriptor(Uri.parse(PROVIDER + "movies/intro.mp4"), "r");
        InputStream in = video.createInputStream();
        byte[] bytes = new byte[(int) video.getLength()];
        assertEquals(bytes.length, in.read(bytes));
        assertEquals("not a real video: a placeholder asset for the provider test\n", new String(bytes, StandardCharsets.US_ASCII));

        VideoProvider provider = new VideoProvider();
        provider.attachInfo(RuntimeEnvironment.getApplication(), null);
        assertNull(provider.openAssetFile(Uri.parse(PROVIDER + "outro.mp4"), "r"));
        assertThrows(FileNotFoundException.class, () -> provider.openAssetFile(Uri.parse(PROVIDER), "r"));
    }
}
