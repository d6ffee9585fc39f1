/*
 * Shows the device identifier kept in Sabitler.m_androidId (filled by BissyumakMain.onCreate),
 * renders the HTML from the bk_aciklama string resource in a WebView, and copies that identifier
 * to the clipboard when the button is tapped, with a toast confirming the copied value.
 */
package com.zenrotia.biss;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrotia.biss.tempClasses.Sabitler;

public class BissKimlik extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biss_kimlik);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtBissKimlik = findViewById(R.id.txtBisskimlikID);
        String htmlText = getString(R.string.bk_aciklama);
        // The WebView is filled from a string resource, not fetched from the network.
        WebView webView = findViewById(R.id.webviewBissKimlik);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A null base URL and null history URL load the string as standalone content; UTF-8 keeps
        // the Turkish characters in the resource intact.
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        // If BissyumakMain has not set the identifier yet in this process, the concatenation shows
        // the text "null" after the label.
        txtBissKimlik.setText("BİSS Kimliğim: " + Sabitler.m_androidId);

        Button btnKopyala = findViewById(R.id.btnBisskimlikKopyala);
        btnKopyala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The application context is passed so the clipboard service is looked up
               // independently of this activity.
               setClipboard(getApplicationContext(),Sabitler.m_androidId);
                Toast.makeText(getApplicationContext(),"Kopyalandı: " + Sabitler.m_androidId,Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Picks the clipboard API by SDK level: below Honeycomb the older text ClipboardManager takes
     * plain text, otherwise a ClipData labelled "Copied Text" becomes the primary clip.
     */
    private void setClipboard(Context context, String text) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip =
                    android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

}
