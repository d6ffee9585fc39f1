/*
 * Checks the paid-recipe viewer end to end: it fetches a recipe PDF from the local server, which
 * sends it encrypted, decrypts it into a .dec copy beside it in the app's files, and shows it with
 * the title "name page / count". The tests also follow those two files across pause and back, a
 * forced re-download from the menu, an offline start with and without a kept copy, and missing,
 * corrupt and cut-off files. Every viewer is opened through ac, which calls idle after setup, and
 * the asserts count on the download having ended by then.
 */
package com.zenrotia.biss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenrotia.biss.tempClasses.GridTemlateClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import sunucu.BissSunucu;

public class TarifGoruntuleTest extends Ortam {

    /**
     * The recipe's title leads the title bar, and pdf names both the file asked of the server and
     * the files kept in the app's files directory.
     */
    private ActivityController<UcretliTarifGoruntule> ac(String pdf) {
        Intent intent = new Intent(app, UcretliTarifGoruntule.class)
                .putExtra("UrunParametre", new GridTemlateClass("Kalp Anahtarlık Tarifi", pdf, "", "ucretsiz.kalp", null));
        ActivityController<UcretliTarifGoruntule> ekran = Robolectric.buildActivity(UcretliTarifGoruntule.class, intent).setup();
        idle();
        return ekran;
    }

    /**
     * The tests expect app_name here when no document was shown.
     */
    private static String baslik(ActivityController<UcretliTarifGoruntule> ekran) {
        return String.valueOf(ekran.get().getTitle());
    }

    private void cevrimdisi() {
        // A null active network makes the app see no connection, while the server itself keeps
        // running.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void indirirCozerGosterirVeAcikKopyayiSiler() throws Exception {
        ActivityController<UcretliTarifGoruntule> ekran = ac("kalp.pdf");
        assertEquals("Kalp Anahtarlık Tarifi 1 / 2", baslik(ekran));
        File sifreli = app.getFileStreamPath("kalp.pdf");
        File acik = app.getFileStreamPath("kalp.pdf.dec");
        // The server encrypts each PDF it sends, so a .dec copy equal to the plain file in
        // stubs/data shows the viewer decrypted it.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/pdf/kalp.pdf").toPath()), Files.readAllBytes(acik.toPath()));
        // jumpTo is zero-based: page 1 is the second of two, shown as "2 / 2".
        ekran.get().pdfView.jumpTo(1);
        assertEquals("Kalp Anahtarlık Tarifi 2 / 2", baslik(ekran));

        // Pausing must delete the decrypted copy and keep only the encrypted download.
        ekran.pause();
        assertFalse(acik.exists());
        assertTrue(sifreli.exists());
        ekran.resume().stop().destroy();

        // Offline, the kept encrypted kalp.pdf alone must be enough to show the recipe again, and
        // leaving with back must delete the new .dec copy.
        cevrimdisi();
        ActivityController<UcretliTarifGoruntule> tekrar = ac("kalp.pdf");
        assertEquals("kept copy, offline", "Kalp Anahtarlık Tarifi 1 / 2", baslik(tekrar));
        tekrar.get().onBackPressed();
        assertFalse(acik.exists());
    }

    @Test
    public void yenileDosyayiYenidenIndirir() throws Exception {
        ActivityController<UcretliTarifGoruntule> ekran = ac("kalp.pdf");
        byte[] ilk = Files.readAllBytes(app.getFileStreamPath("kalp.pdf").toPath());
        ekran.get().onOptionsItemSelected(new RoboMenuItem(R.id.menu_pdfyenile));
        idle();
        byte[] yeni = Files.readAllBytes(app.getFileStreamPath("kalp.pdf").toPath());
        // The server's sifrele draws a fresh random IV for every response, so even the same PDF
        // comes back as different bytes; equal bytes would mean no new download took place.
        assertFalse("a new download has a new IV", Arrays.equals(ilk, yeni));
        assertTrue(app.getFileStreamPath("kalp.pdf.dec").exists());
    }

    @Test
    public void cevrimdisiVeKopyaYoksaUyarir() {
        cevrimdisi();
        ac("kalp.pdf");
        assertEquals("İnternet Bağlantınız Aktif Değil", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Nothing may be written when the download can't start.
        assertFalse(app.getFileStreamPath("kalp.pdf").exists());
    }

    @Test
    public void eksikVeBozukDosyaGosterilmez() throws Exception {
        // yok.pdf is not in stubs/data/pdf, so the server answers 404, no file may be kept and the
        // title stays app_name.
        ActivityController<UcretliTarifGoruntule> eksik = ac("yok.pdf");
        assertFalse(app.getFileStreamPath("yok.pdf").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.app_name), baslik(eksik));

        // A file already in place whose 64 bytes are not an encrypted PDF must show nothing
        // either.
        Files.write(app.getFileStreamPath("bozuk.pdf").toPath(), new byte[64]);
        assertEquals(app.getString(R.string.app_name), baslik(ac("bozuk.pdf")));

        // The normal server is stopped so that a second one can take its host and port.
        sunucu.durdur();
        URI adres = URI.create(app.getString(R.string.domain));
        HttpServer kesilen = HttpServer.create(new InetSocketAddress(adres.getHost(), adres.getPort()), 0);
        kesilen.createContext("/biss/pdf/", istek -> {
            // A length of 0 makes HttpServer send a chunked body with no declared length, so the
            // cut shows only as a stream that drops after 4000 bytes.
            istek.sendResponseHeaders(200, 0);
            istek.getResponseBody().write(new byte[4000]);
            istek.getResponseBody().flush();
            throw new IOException("the connection drops");
        });
        kesilen.start();
        ac("kalp.pdf");
        kesilen.stop(0);
        assertFalse("a broken download is not kept", app.getFileStreamPath("kalp.pdf").exists());
        // A new server on the same address replaces the stopped one in the sunucu field, and the
        // same download must then succeed, so the cut-off attempt left nothing that blocks a
        // retry.
        sunucu = new BissSunucu(adres.toString(), Paths.get("stubs/data"), kayit());
        assertEquals("Kalp Anahtarlık Tarifi 1 / 2", baslik(ac("kalp.pdf")));
    }
}
