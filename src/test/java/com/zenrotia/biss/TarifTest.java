/*
 * Walks the recipe screens the menu opens: the paid and free lists filled by the local server's
 * tarifler.php, the satinAL buy screen each item leads to, the welcome screen after a purchase and
 * the list of bought recipes. Purchases go through the stub BillingConnector, whose purchase only
 * ever reports an error, so the one successful purchase is made by calling the connector's
 * listener directly. What a purchase stores is checked in two places: the urunler table of the
 * app's own database, read through urunlerTablosu, and satinalmalar.tsv, which the server writes
 * for urunKayit.php. A recipe that opens ends as an intent for UcretliTarifGoruntule, whose extra
 * tarif unpacks.
 */
package com.zenrotia.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrotia.biss.tempClasses.DataBase;
import com.zenrotia.biss.tempClasses.GridTemlateClass;
import com.zenrotia.biss.tempClasses.Sabitler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;

public class TarifTest extends Ortam {

    /** Opens the drawer item's recipe list and returns its grid, filled from the server. */
    private GridView tarifListesi(int menu) {
        sec(ana(), menu);
        Intent intent = sonraki();
        assertEquals(TarifListele.class.getName(), intent.getComponent().getClassName());
        TarifListele liste = Robolectric.buildActivity(TarifListele.class, intent).setup().get();
        // The grid is read only after idle, so the server's list must be in place by then.
        idle();
        return liste.findViewById(R.id.gridTarifler);
    }

    /** Taps the recipe and opens the satinAL screen that the tap starts. */
    private satinAL satinAlEkrani(GridView grid, int i) {
        shadowOf(grid).performItemClick(i);
        Intent intent = sonraki();
        assertEquals(satinAL.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(satinAL.class, intent).setup().get();
    }

    private static Button buton(satinAL ekran) {
        return ekran.findViewById(R.id.buttonSatinal);
    }

    private String urunlerTablosu() {
        DataBase db = new DataBase(app);
        // Each row becomes title|pdf|androidID through SQLite's || concatenation; the tests expect
        // "" when the table is empty and that single string when it holds one row.
        String satir = db.satinAlmaDurumu("SELECT urunBaslik || '|' || urunPdfAdi || '|' || androidID FROM urunler");
        db.closeDatabase();
        return satir;
    }

    @Test
    public void ucretliTarifOdenmedenSatinAlinmaz() throws InterruptedException {
        GridView grid = tarifListesi(R.id.nav_ucretlitarifler);
        // Choosing the paid list leaves the static Sabitler.URUN_DURUMU at UCRETLI; the direct
        // satinAL test below sets it by hand instead.
        assertEquals(Sabitler.UCRETLI, Sabitler.URUN_DURUMU);
        // The server lists the rows of tarifler.tsv whose first column equals the ucretli query
        // value; two of them are paid, and each item reads "name - price".
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Pembe Panter Tarifi - 24,99 TL", grid.getAdapter().getItem(1).toString());

        satinAL ekran = satinAlEkrani(grid, 0);
        assertEquals("SATIN AL 19,99 TL", buton(ekran).getText().toString());
        // Picasso batches its results on delayed messages: the clock has to move
        View yukleniyor = ekran.findViewById(R.id.progresPremium);
        // Each round sleeps 20 ms of real time for the picture download and then moves the main
        // looper 100 ms ahead; 100 rounds cap the sleeping at about two seconds.
        for (int i = 0; i < 100 && yukleniyor.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("the picture came from the server", View.GONE, yukleniyor.getVisibility());
        // The stub connector answers every purchase with onBillingError, so a known paid item must
        // end with no toast, no next screen and no row in urunler.
        buton(ekran).performClick();
        assertNull("unpaid: nothing is bought", ShadowToast.getTextOfLatestToast());
        assertNull(sonraki());
        assertEquals("", urunlerTablosu());
    }

    @Test
    public void bilinmeyenUrunBulunamadiDer() {
        // Set by hand because satinAL is built straight from an intent here, without the paid-list
        // step that leaves it at UCRETLI in the other tests.
        Sabitler.URUN_DURUMU = Sabitler.UCRETLI;
        Intent intent = new Intent(app, satinAL.class)
                .putExtra("UrunParametre", new GridTemlateClass("Yok", "yok.pdf", "http://localhost/yok.png", "com.zenrotia.biss.yok", "1 TL"));
        buton(Robolectric.buildActivity(satinAL.class, intent).setup().get()).performClick();
        assertEquals("Ürün Bulunamadı!", ShadowToast.getTextOfLatestToast());
    }

    /** Only here, among the tests, does a purchase succeed: the billing listener is called as Play would. */
    @Test
    public void basariliSatinAlmaKaydedilirVeKarsilamaAcilir() throws Exception {
        satinAL ekran = satinAlEkrani(tarifListesi(R.id.nav_ucretlitarifler), 1);
        // Reflection reaches the screen's private billingConnector and the stub's private
        // listener; renaming either field breaks this test.
        Field connector = satinAL.class.getDeclaredField("billingConnector");
        connector.setAccessible(true);
        Field dinleyici = BillingConnector.class.getDeclaredField("listener");
        dinleyici.setAccessible(true);
        ((BillingEventListener) dinleyici.get(connector.get(ekran))).onProductsPurchased(new ArrayList<>());
        idle();

        // Item 1 of the paid list is Pembe Panter, so its title and pdf name must be stored with
        // the device id.
        assertEquals("Pembe Panter Tarifi|pembe.pdf|" + CIHAZ, urunlerTablosu());
        String kayitli = new String(Files.readAllBytes(kayit().resolve("satinalmalar.tsv")), "UTF-8");
        // The fields follow the order in which the server's urunKayit.php appends them (androidID,
        // urunBaslik, urunFotoUrl, urunGoogleAdi, urunPdfAdi); the picture URL is the one
        // tarifler.php built from the request's Host header, and startsWith leaves the line break
        // out of the match.
        assertTrue(kayitli, kayitli.startsWith(CIHAZ + "\tPembe Panter Tarifi\thttp://localhost:8089/biss/resim/pembe.png\tcom.zenrotia.biss.pembe\tpembe.pdf"));

        Intent intent = sonraki();
        assertEquals(UrunOnKarsilama.class.getName(), intent.getComponent().getClassName());
        UrunOnKarsilama karsilama = Robolectric.buildActivity(UrunOnKarsilama.class, intent).setup().get();
        assertTrue(((TextView) karsilama.findViewById(R.id.txtUrunAdi)).getText().toString().contains("Pembe Panter Tarifi"));
        karsilama.findViewById(R.id.btnTarifiGoruntule).performClick();
        // The welcome screen's button must hand the same pdf name on to the viewer.
        assertEquals("pembe.pdf", tarif(sonraki()).tarifPdfAdi);
    }

    /**
     * Asserts that the intent opens the viewer and returns the recipe it carries under
     * "UrunParametre".
     */
    private static GridTemlateClass tarif(Intent intent) {
        assertEquals(UcretliTarifGoruntule.class.getName(), intent.getComponent().getClassName());
        return (GridTemlateClass) intent.getSerializableExtra("UrunParametre");
    }

    @Test
    public void ucretsizTarifDogrudanAcilir() {
        GridView grid = tarifListesi(R.id.nav_ucretsiztarifler);
        assertEquals(1, grid.getAdapter().getCount());
        satinAL ekran = satinAlEkrani(grid, 0);
        // A free recipe's button reads "Tarifi Görüntüle" and opens the viewer with no billing
        // step.
        assertEquals("Tarifi Görüntüle", buton(ekran).getText().toString());
        buton(ekran).performClick();
        assertEquals("kalp.pdf", tarif(sonraki()).tarifPdfAdi);
    }

    @Test
    public void satinAlinanlarListelenirVeAcilir() {
        BissyumakMain main = ana();
        DataBase db = new DataBase(app);
        // The insert names no columns, so it depends on the table's column order; the values are
        // the device id, title, picture, product id and pdf name.
        db.getWritableDatabase().execSQL("INSERT INTO urunler VALUES (?, 'Avanak Kurbağa Tarifi', 'a.png', 'com.zenrotia.biss.avanak', 'avanak.pdf')",
                new Object[]{CIHAZ});
        db.closeDatabase();
        sec(main, R.id.nav_satinalinan);
        Intent intent = sonraki();
        assertEquals(SatinAldiklarim.class.getName(), intent.getComponent().getClassName());
        ListView liste = Robolectric.buildActivity(SatinAldiklarim.class, intent).setup().get().findViewById(R.id.lvSatinAldiklarim);
        // The bought list must show the row's title and open the viewer with its pdf name.
        assertEquals("Avanak Kurbağa Tarifi", liste.getAdapter().getItem(0).toString());
        shadowOf(liste).performItemClick(0);
        assertEquals("avanak.pdf", tarif(sonraki()).tarifPdfAdi);
    }
}
