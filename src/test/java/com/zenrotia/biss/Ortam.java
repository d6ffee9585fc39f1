package com.zenrotia.biss;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import sunucu.BissSunucu;

/**
 * The host's part, as a phone does it: a device id and Picasso's content provider; and the server
 * stand-in from stubs/ at the address of the domain string.
 */
final class Ortam {

    static final String CIHAZ = "b1557e57c1a2d3e4";

    private Ortam() {
    }

    static BissSunucu baslat(Path kayit) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, CIHAZ);
        Robolectric.setupContentProvider(PicassoProvider.class);
        return new BissSunucu(context.getString(R.string.domain), Paths.get("stubs/data"), kayit);
    }

    /** Runs the main looper until the condition holds; background tasks finish on their own threads. */
    static void bekle(BooleanSupplier kosul) throws InterruptedException {
        long son = System.currentTimeMillis() + 10000;
        while (!kosul.getAsBoolean()) {
            if (System.currentTimeMillis() > son) {
                throw new AssertionError("Beklenen durum 10 saniyede gelmedi");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
