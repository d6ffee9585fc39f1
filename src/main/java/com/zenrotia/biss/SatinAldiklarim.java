/*
 * Reads every bought recipe from the local urunler table into a list once, when the screen is
 * created, and shows each row by its toString. The click handler reads the same list, so the
 * tapped position picks the recipe that is passed on as "UrunParametre".
 */
package com.zenrotia.biss;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrotia.biss.tempClasses.DataBase;
import com.zenrotia.biss.tempClasses.GridTemlateClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bought recipes, the rows of the urunler table. A tap opens the recipe in
 * UcretliTarifGoruntule.
 */
public class SatinAldiklarim extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satin_aldiklarim);

        // Final so that the anonymous listener can read it; list index equals adapter position,
        // which is what makes urunler.get(i) pick the tapped row.
        final List<GridTemlateClass> urunler = new ArrayList<>();
        DataBase db = new DataBase(this);
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT urunBaslik, urunPdfAdi, urunFotoUrl, urunGoogleAdi FROM urunler", null)) {
            while (cursor.moveToNext()) {
                // Arguments follow the SELECT's column order: title, pdf name, photo url, Google
                // name. The price is null, so GridTemlateClass.toString shows the title alone.
                urunler.add(new GridTemlateClass(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), null));
            }
        }
        // The cursor is already closed by try-with-resources when the helper's connection is
        // closed here.
        db.closeDatabase();

        ListView lv = findViewById(R.id.lvSatinAldiklarim);
        lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, urunler));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), UcretliTarifGoruntule.class);
                // GridTemlateClass is Serializable, which lets the whole recipe travel in the
                // intent.
                intent.putExtra("UrunParametre", urunler.get(i));
                startActivity(intent);
            }
        });
    }
}
