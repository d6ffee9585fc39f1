package com.zenrotia.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenrotia.biss.tempClasses.DataBase;
import com.zenrotia.biss.tempClasses.Orgu;
import com.zenrotia.biss.tempClasses.Sabitler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.security.Permission;

public class AnaEkranTest extends Ortam {

    /**
     * Opens a new helper and closes it again, so the count sees whatever the app wrote to the
     * file.
     */
    private long urunSayisi() {
        DataBase db = new DataBase(app);
        long sayi = DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "urunler");
        db.closeDatabase();
        return sayi;
    }

    private static ListView liste(BissyumakMain main) {
        return main.findViewById(R.id.lvmain);
    }

    private static Orgu satir(BissyumakMain main, int i) {
        // The items are Orgu objects because ListAdapter.getItem returns rows of its list.
        return (Orgu) liste(main).getAdapter().getItem(i);
    }

    private static String baslik(BissyumakMain main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void acilisCihazKimliginiVeSatinAlinanlariBirKezAlir() throws Exception {
        BissyumakMain main = ana();
        // Runs the end of the sync request, which the main looper holds until now.
        idle();
        assertEquals(CIHAZ, Sabitler.m_androidId);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
        assertTrue(app.getDatabasePath("biss_new.db").exists());
        assertEquals("{\"urunler\":null} adds nothing", 0, urunSayisi());

        // Two purchases: one for this device's id and one for another device. Only the first
        // should reach urunler.
        Files.write(kayit().resolve("satinalmalar.tsv"), (CIHAZ + "\tKalp\tk.png\tucretsiz.kalp\tkalp.pdf\n"
                + "baska-cihaz\tPembe\tp.png\tcom.zenrotia.biss.pembe\tpembe.pdf\n").getBytes("UTF-8"));
        // Same process, so firstRun is still set, no sync runs, and the new file is not read.
        ana();
        idle();
        assertEquals("once per process", 0, urunSayisi());
        // Two fresh processes in a row: the second sync must not insert the recipe again, so the
        // count stays 1.
        for (int kez = 0; kez < 2; kez++) {
            yeniSurec();
            ana();
            idle();
            assertEquals("this device's recipe, once", 1, urunSayisi());
        }
    }

    @Test
    public void cevrimdisiUyariGosterirVeVideoAcmaz() {
        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BissyumakMain main = ana();
        Dialog uyari = ShadowDialog.getLatestDialog();
        assertEquals("İnternet Bağlantınız Aktif Değil",
                ((TextView) uyari.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        sec(main, R.id.nav_kurbaga);
        // With no network, a tap on a video row starts no activity and shows a toast instead.
        shadowOf(liste(main)).performItemClick(0);
        assertNull(sonraki());
        assertEquals("Bu video için internet bağlantısı gerekli!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void herKategoriKendiVideolariniListeler() {
        BissyumakMain main = ana();
        // Menu ids and titles pair up by index. Each category must list at least two videos, and
        // its first title must differ from the previous category's.
        int[] menuler = {R.id.nav_kurbaga, R.id.nav_pembepanter, R.id.nav_diger, R.id.nav_ayicik, R.id.nav_kalp,
                R.id.nav_fiyonk, R.id.nav_zurafa, R.id.nav_hediye, R.id.nav_alfabe, R.id.nav_ordek, R.id.nav_supla};
        String[] basliklar = {"Kurbağa Yapımı", "Pembe Panter Yapımı", "Diğer Videolar", "Uykucu Ayıcık Tarifi",
                "Kalp Yapımı", "Fiyonk Yapımı", "Zürafa Yapımı", "Hediye Paketi Yapımı", "Alfabedeki Harfler Serisi",
                "Ördek Tarifi", "Supla (Amerikan Servis) Tarifi"};
        String onceki = null;
        for (int i = 0; i < menuler.length; i++) {
            sec(main, menuler[i]);
            assertEquals(basliklar[i], baslik(main));
            assertTrue(basliklar[i], liste(main).getAdapter().getCount() >= 2);
            assertFalse(basliklar[i], satir(main, 0).baslik.equals(onceki));
            onceki = satir(main, 0).baslik;
        }
        sec(main, R.id.nav_diger);
        assertEquals("newest first", "Amigurumi Kedi 1. Bölüm", satir(main, 0).baslik);

        DataBase db = new DataBase(app);
        // Once every ordek row is gone, selecting that category leaves the list with no adapter at
        // all, not an empty one.
        db.getWritableDatabase().delete("Orgu", "kategori=?", new String[]{"ordek"});
        db.closeDatabase();
        sec(main, R.id.nav_ordek);
        assertNull("a category with no videos shows none", liste(main).getAdapter());
    }

    @Test
    public void favoriIsaretiFavorilerListesineEklerVeKalir() {
        BissyumakMain main = ana();
        sec(main, R.id.nav_favori);
        assertEquals("Favori Videolar", baslik(main));
        // A null adapter is how the screen shows an empty favourites list.
        assertNull("no favourites yet", liste(main).getAdapter());

        sec(main, R.id.nav_kalp);
        String video = satir(main, 1).baslik;
        // getView builds a fresh row for position 1, and the star tap writes fav=1 to the table.
        liste(main).getAdapter().getView(1, null, liste(main)).findViewById(R.id.imgFavori).performClick();
        // The favourite must still show after a second BissyumakMain has been set up.
        Robolectric.buildActivity(BissyumakMain.class).setup();
        sec(main, R.id.nav_favori);
        assertEquals(1, liste(main).getAdapter().getCount());
        assertEquals(video, satir(main, 0).baslik);

        sec(main, R.id.nav_kalp);
        // The same star tapped again writes fav=0.
        liste(main).getAdapter().getView(1, null, liste(main)).findViewById(R.id.imgFavori).performClick();
        sec(main, R.id.nav_favori);
        assertNull("cleared again", liste(main).getAdapter());
    }

    @Test
    public void satirVideoyuAcarVeOynatir() {
        BissyumakMain main = ana();
        sec(main, R.id.nav_ordek);
        // The click must store row 1's v_link in BissyumakMain.URL before the video screen starts.
        shadowOf(liste(main)).performItemClick(1);
        Intent intent = sonraki();
        assertEquals(videoFromYoutube.class.getName(), intent.getComponent().getClassName());
        assertEquals(satir(main, 1).v_link, BissyumakMain.URL);
        videoFromYoutube video = Robolectric.buildActivity(videoFromYoutube.class, intent).setup().get();
        assertEquals(BissyumakMain.URL, shadowOf(findWebView(video)).getLastLoadedUrl());
    }

    private static WebView findWebView(videoFromYoutube video) {
        // videoFromYoutube sets the WebView itself as the content view, so it is the only child of
        // android.R.id.content.
        return (WebView) ((android.view.ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void paylasSeciciAcar() {
        sec(ana(), R.id.nav_paylas);
        Intent secici = sonraki();
        assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
        Intent paylas = secici.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, paylas.getAction());
        assertEquals("text/plain", paylas.getType());
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).contains("com.zenrotia.biss"));
    }

    /** System.exit is caught here, so that the test's own process goes on. */
    private static int cikisKodu(Runnable eylem) {
        // The previous manager is restored in finally, so later tests run under it again.
        SecurityManager onceki = System.getSecurityManager();
        // Stays -1 when nothing calls exit; an array, so the anonymous class can write to it.
        final int[] kod = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                kod[0] = status;
                // Throwing stops System.exit, so the JVM running the tests lives on while the
                // status is kept.
                throw new SecurityException("exit");
            }
        });
        try {
            eylem.run();
            // The exit may happen in work the main looper still holds, so that work is run here.
            idle();
        } catch (SecurityException e) {
            // the app ended
        } finally {
            System.setSecurityManager(onceki);
        }
        return kod[0];
    }

    @Test
    public void cikisOnceSorarMenuHemenCikar() {
        final BissyumakMain main = ana();
        sec(main, R.id.nav_cikis);
        AlertDialog soru = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mainactivity_uygulama_cikma_sorusu), shadowOf(soru).getMessage());
        // The negative button calls no exit (-1), and the activity stays open.
        assertEquals(-1, cikisKodu(() -> soru.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
        assertFalse(main.isFinishing());

        sec(main, R.id.nav_cikis);
        AlertDialog evet = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button and the options menu item both exit with status 1; the menu item
        // asks nothing first.
        assertEquals(1, cikisKodu(() -> evet.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertEquals(1, cikisKodu(() -> main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_cikis))));
    }
}
