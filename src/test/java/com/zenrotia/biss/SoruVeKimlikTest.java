/*
 * Drives the message screen and the identity screen from the main screen's menu with Robolectric,
 * against the sunucu server. Each screen is reached the same way: sec on the main screen, a check
 * of the class in the intent sonraki returns, then an activity built from that intent. The message
 * tests read what the server answered from the latest toast and what it stored from mesajlar.txt
 * under kayit().
 */
package com.zenrotia.biss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrotia.biss.tempClasses.Sabitler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class SoruVeKimlikTest extends Ortam {

    private SoruSor soruSor() {
        sec(ana(), R.id.nav_sikayet);
        // The menu choice also leaves the static Sabitler.mailDurumu at "öneri", which the sent
        // message carries as its second field.
        assertEquals("öneri", Sabitler.mailDurumu);
        Intent intent = sonraki();
        assertEquals(SoruSor.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SoruSor.class, intent).setup().get();
    }

    private static void gonder(SoruSor ekran, String mesaj) {
        ((EditText) ekran.findViewById(R.id.editMesaj)).setText(mesaj);
        ekran.findViewById(R.id.btnGonder).performClick();
        idle();
    }

    @Test
    public void mesajSunucuyaGiderVeCevapGosterilir() throws Exception {
        gonder(soruSor(), "Tavşan tarifi de ekler misiniz?");
        // This text is the body the server's mail.php returns, so the screen must show the reply
        // as it came.
        assertEquals("Mesajınız alındı, teşekkür ederiz.", ShadowToast.getTextOfLatestToast());
        // The expected line is the server's androidID, urunBaslik and urunFotoUrl form fields
        // joined by tabs, so the screen must post the type and the text as the last two.
        assertEquals(CIHAZ + "\töneri\tTavşan tarifi de ekler misiniz?\n",
                new String(Files.readAllBytes(kayit().resolve("mesajlar.txt")), "UTF-8"));
    }

    @Test
    public void bosMesajGonderilmezBasarisizGonderimBildirilir() {
        SoruSor ekran = soruSor();
        // Blank text must be refused before any request, because the server's mail.php would have
        // created mesajlar.txt.
        gonder(ekran, "   ");
        assertEquals("Lütfen mesajınızı yazınız.", ShadowToast.getTextOfLatestToast());
        assertFalse(Files.exists(kayit().resolve("mesajlar.txt")));

        // With the server stopped, the same screen must report the failed send.
        sunucu.durdur();
        gonder(ekran, "Merhaba");
        assertEquals("Mesajınız gönderilemedi!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kimlikGosterilirVeKopyalanir() {
        sec(ana(), R.id.nav_bisskimlik);
        Intent intent = sonraki();
        assertEquals(BissKimlik.class.getName(), intent.getComponent().getClassName());
        BissKimlik ekran = Robolectric.buildActivity(BissKimlik.class, intent).setup().get();
        assertEquals("BİSS Kimliğim: " + CIHAZ, ((TextView) ekran.findViewById(R.id.txtBisskimlikID)).getText().toString());
        ekran.findViewById(R.id.btnBisskimlikKopyala).performClick();
        ClipboardManager pano = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the bare id is copied, without the label's prefix.
        assertEquals(CIHAZ, pano.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Kopyalandı: " + CIHAZ, ShadowToast.getTextOfLatestToast());
    }
}
