package com.zenrotia.biss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;

import sunucu.BissSunucu;

/**
 * The host's part, as a phone does it (a device id, Picasso's content provider), and the server
 * stand-in from stubs/ at the address of the domain string, for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Ortam {

    static final String CIHAZ = "b1557e57c1a2d3e4";

    @Rule
    public TemporaryFolder klasor = new TemporaryFolder();

    Application app;
    BissSunucu sunucu;

    /** Where the server keeps purchases and messages. */
    Path kayit() {
        return klasor.getRoot().toPath();
    }

    @Before
    public void hazirla() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, CIHAZ);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // AsyncTasks run at once on the calling thread, so a test needs no waiting
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        yeniSurec();
        sunucu = new BissSunucu(app.getString(R.string.domain), Paths.get("stubs/data"), kayit());
    }

    /** As in a new process of the app: the product sync has not run yet. */
    static void yeniSurec() throws ReflectiveOperationException {
        Field firstRun = BissyumakMain.class.getDeclaredField("firstRun");
        firstRun.setAccessible(true);
        firstRun.setInt(null, 0);
    }

    @After
    public void durdur() {
        sunucu.durdur();
    }

    BissyumakMain ana() {
        return Robolectric.buildActivity(BissyumakMain.class).setup().get();
    }

    /** Picks a drawer item, as a tap on it does. */
    static void sec(BissyumakMain main, int id) {
        main.onNavigationItemSelected(BissyumakMain.navigationView.getMenu().findItem(id));
    }

    Intent sonraki() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs what the main looper has queued, such as the end of a finished AsyncTask. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
