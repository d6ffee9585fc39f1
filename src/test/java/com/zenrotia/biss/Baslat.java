package com.zenrotia.biss;

import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.zenrotia.biss.tempClasses.Orgu;

import org.junit.Test;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the app as its launcher does (README: mvn -q test -Dtest=Baslat): BissyumakMain under
 * Robolectric with the server stand-in running, and prints what the screen shows.
 */
public class Baslat extends Ortam {

    @Override
    Path kayit() {
        return Paths.get("target/sunucu");
    }

    @Test
    public void baslat() throws Exception {
        BissyumakMain main = ana();
        idle();
        System.out.println("Başlık: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        Menu menu = BissyumakMain.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menü: " + menu.getItem(i).getTitle());
        }
        ListAdapter satirlar = ((ListView) main.findViewById(R.id.lvmain)).getAdapter();
        int sayi = satirlar == null ? 0 : satirlar.getCount();
        System.out.println("Liste: " + sayi + " satır");
        for (int i = 0; i < sayi; i++) {
            System.out.println("  " + ((Orgu) satirlar.getItem(i)).baslik);
        }
    }
}
