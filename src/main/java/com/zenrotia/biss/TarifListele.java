/*
 * Creates the grid over an empty list, then posts a request whose URL carries
 * Sabitler.URUN_DURUMU. A JSON-object reply reaches processFinishGetUrunlerDB, which appends each
 * element of its "tarifler" array and refreshes the grid. Any other reply, a failed request
 * included, ends in endMailSend and a toast. Taps read the same list that the adapter shows.
 */
package com.zenrotia.biss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrotia.biss.tempClasses.AsyncResponse;
import com.zenrotia.biss.tempClasses.GetJSONAsync;
import com.zenrotia.biss.tempClasses.GridTemlateClass;
import com.zenrotia.biss.tempClasses.Sabitler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's recipes, the paid or the free ones after Sabitler.URUN_DURUMU. A tap opens
 * satinAL with the recipe.
 */
public class TarifListele extends AppCompatActivity implements AsyncResponse {

    /**
     * The adapter and the click handler share this list; it stays empty until the reply arrives,
     * so the grid has nothing to tap before then.
     */
    private final List<GridTemlateClass> tarifler = new ArrayList<>();
    private ArrayAdapter<GridTemlateClass> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarif_listele);

        GridView grid = findViewById(R.id.gridTarifler);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tarifler);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplicationContext(), satinAL.class);
                intent.putExtra("UrunParametre", tarifler.get(i));
                startActivity(intent);
            }
        });

        GetJSONAsync getJSON = new GetJSONAsync();
        getJSON.delegate = this;
        // For example URUN_DURUMU = UCRETLI (1) gives ".../biss/tarifler.php?ucretli=1". The form
        // sends the device id as androidID and the other four fields empty.
        getJSON.execute(getString(R.string.domain) + "/biss/tarifler.php?ucretli=" + Sabitler.URUN_DURUMU,
                Sabitler.m_androidId, "", "", "", "");
    }

    @Override
    public void processFinishGetUrunlerDB(JSONObject output) throws JSONException {
        // A missing "tarifler" key or recipe field throws JSONException, which GetJSONAsync
        // catches and logs.
        JSONArray jArray = output.getJSONArray("tarifler");
        for (int j = 0; j < jArray.length(); j++) {
            JSONObject job = jArray.getJSONObject(j);
            // The keys are spelled as the server sends them ("tarifGooleAdi"). The price is filled
            // in, so each row reads "name - price".
            tarifler.add(new GridTemlateClass(job.getString("tarifAdi"), job.getString("tarifPdfAdi"),
                    job.getString("tarifResimUrl"), job.getString("tarifGooleAdi"), job.getString("tarifFiyat")));
        }
        // The list was changed behind the adapter, so the grid redraws only after this call.
        adapter.notifyDataSetChanged();
    }

    /** Only a failed request ends here. */
    @Override
    public void endMailSend(String output) {
        Toast.makeText(getApplicationContext(), "Tarifler alınamadı!", Toast.LENGTH_LONG).show();
    }
}
