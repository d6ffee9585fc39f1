/*
 * Shows the name of the recipe given in "UrunParametre" and hands the same object on to
 * UcretliTarifGoruntule when the button is tapped.
 */
package com.zenrotia.biss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrotia.biss.tempClasses.GridTemlateClass;

/**
 * Shown after a purchase: the bought recipe ("UrunParametre") and a button that opens it.
 */
public class UrunOnKarsilama extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urun_on_karsilama);

        // Must be started with this extra. Without it getSerializableExtra returns null, and the
        // next line throws a NullPointerException.
        final GridTemlateClass urun = (GridTemlateClass) getIntent().getSerializableExtra("UrunParametre");
        ((TextView) findViewById(R.id.txtUrunAdi)).setText("Satın aldığınız tarif: " + urun.tarifAdi);
        findViewById(R.id.btnTarifiGoruntule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UcretliTarifGoruntule.class);
                intent.putExtra("UrunParametre", urun);
                startActivity(intent);
            }
        });
    }
}
