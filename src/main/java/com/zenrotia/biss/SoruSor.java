/*
 * Takes the text from editMesaj, refuses a blank one, and otherwise posts it with GetJSONAsync,
 * with this activity as the delegate. Any reply that is not a JSON object comes back on the main
 * thread to endMailSend. processFinishGetUrunlerDB is empty, so a JSON reply changes nothing on
 * screen.
 */
package com.zenrotia.biss;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrotia.biss.tempClasses.AsyncResponse;
import com.zenrotia.biss.tempClasses.GetJSONAsync;
import com.zenrotia.biss.tempClasses.Sabitler;

import org.json.JSONObject;

/**
 * Sends the user's complaint or suggestion to the server with the device id and
 * Sabitler.mailDurumu, and shows the server's answer.
 */
public class SoruSor extends AppCompatActivity implements AsyncResponse {

    private EditText editMesaj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soru_sor);

        editMesaj = findViewById(R.id.editMesaj);
        findViewById(R.id.btnGonder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a message of only spaces counts as empty and is never sent.
                String mesaj = editMesaj.getText().toString().trim();
                if (mesaj.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Lütfen mesajınızı yazınız.", Toast.LENGTH_LONG).show();
                    return;
                }
                GetJSONAsync gonder = new GetJSONAsync();
                // The delegate must be set before execute, because onPostExecute calls it without
                // a check.
                gonder.delegate = SoruSor.this;
                // The mail endpoint reads the subject from the urunBaslik field and the message
                // from urunFotoUrl.
                gonder.execute(getString(R.string.domain) + "/biss/mail.php", Sabitler.m_androidId, Sabitler.mailDurumu, mesaj, "", "");
            }
        });
    }

    @Override
    public void endMailSend(String output) {
        // GetJSONAsync passes null only when the request threw. The typed text is kept so the user
        // can send it again.
        if (output == null) {
            Toast.makeText(getApplicationContext(), "Mesajınız gönderilemedi!", Toast.LENGTH_LONG).show();
        } else {
            // The field is cleared only after the server answered, and the server's own text is
            // shown as the toast.
            editMesaj.setText("");
            Toast.makeText(getApplicationContext(), output, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processFinishGetUrunlerDB(JSONObject output) {
    }
}
