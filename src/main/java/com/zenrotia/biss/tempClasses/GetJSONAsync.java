package com.zenrotia.biss.tempClasses;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts to the server and hands the reply to the delegate. execute(url, androidID, urunBaslik,
 * urunFotoUrl, urunGoogleAdi, urunPdfAdi) sends the five values as form fields of those names.
 * A reply that is a JSON object goes to processFinishGetUrunlerDB, any other to endMailSend
 * (null when the request failed).
 */
public class GetJSONAsync extends AsyncTask<String, Void, String> {

    private static final String[] ALANLAR = {"androidID", "urunBaslik", "urunFotoUrl", "urunGoogleAdi", "urunPdfAdi"};

    public AsyncResponse delegate = null;

    @Override
    protected String doInBackground(String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < ALANLAR.length; i++) {
                form.append(i == 0 ? "" : "&").append(ALANLAR[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection baglanti = (HttpURLConnection) new URL(params[0]).openConnection();
            baglanti.setRequestMethod("POST");
            baglanti.setDoOutput(true);
            baglanti.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = baglanti.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            StringBuilder cevap = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(baglanti.getInputStream(), "UTF-8"))) {
                String satir;
                while ((satir = reader.readLine()) != null) {
                    cevap.append(cevap.length() == 0 ? "" : "\n").append(satir);
                }
            }
            return cevap.toString();
        } catch (Exception e) {
            Log.e("GetJSONAsync", "İstek başarısız: " + params[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String cevap) {
        JSONObject json = null;
        if (cevap != null) {
            try {
                json = new JSONObject(cevap);
            } catch (JSONException e) {
                // not JSON: handed on as text
            }
        }
        try {
            if (json != null) {
                delegate.processFinishGetUrunlerDB(json);
            } else {
                delegate.endMailSend(cevap);
            }
        } catch (JSONException e) {
            Log.e("GetJSONAsync", "Beklenmeyen cevap: " + cevap, e);
        }
    }
}
