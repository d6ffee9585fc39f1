package com.zenrotia.biss;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

import sunucu.BissSunucu;

/**
 * Starts the app as its launcher does (README: mvn -q test -Dtest=Baslat): BissyumakMain under
 * Robolectric with the server stand-in running, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        BissSunucu sunucu = Ortam.baslat(Paths.get("target/sunucu"));
        try {
            BissyumakMain main = Robolectric.buildActivity(BissyumakMain.class).setup().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Başlık: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
            Menu menu = BissyumakMain.navigationView.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("Menü: " + menu.getItem(i).getTitle());
            }
            ListAdapter satirlar = ((ListView) main.findViewById(R.id.lvmain)).getAdapter();
            int sayi = satirlar == null ? 0 : satirlar.getCount();
            System.out.println("Liste: " + sayi + " satır");
            for (int i = 0; i < sayi; i++) {
                System.out.println("  " + satirlar.getItem(i));
            }
        } finally {
            sunucu.durdur();
        }
    }
}
