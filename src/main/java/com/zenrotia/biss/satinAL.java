/*
 * Runs the purchase screen for one recipe passed in as a GridTemlateClass extra. When online,
 * onCreate starts loading a rewarded video ad, fills the button and preview image, and connects a
 * BillingConnector for a fixed set of non-consumable product IDs. When offline, it only shows a
 * warning dialog and returns before any billing setup. The button handler satinAl starts a
 * purchase of ITEM_SKU when Sabitler.URUN_DURUMU marks products as paid; otherwise it shows the
 * rewarded ad or opens UcretliTarifGoruntule directly. A completed purchase is stored in the local
 * urunler table, posted to the server through GetJSONAsync, and followed by UrunOnKarsilama.
 */
package com.zenrotia.biss;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrotia.biss.tempClasses.AsyncResponse;
import com.zenrotia.biss.tempClasses.DataBase;
import com.zenrotia.biss.tempClasses.GetJSONAsync;
import com.zenrotia.biss.tempClasses.GridTemlateClass;
import com.zenrotia.biss.tempClasses.Sabitler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class satinAL extends AppCompatActivity implements AsyncResponse {

    Activity AcSatinal = null;
    GridTemlateClass UrunParametre;

    private ViewGroup m_contentView = null;

    // RewardedAd Video Reklamı
    private RewardedAd rewardedAd;

    // Satış için kullanılıyor
    static String ITEM_SKU = "android.test.purchased";

    /**
     * Posts a completed purchase to the server, with this activity set as its delegate.
     */
    GetJSONAsync TaskYeniUrun;

    /**
     * Created only when online. After an offline onCreate it stays null, and onCreate returns
     * before attaching the listener.
     */
    private BillingConnector billingConnector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premiumtarifler);

        AcSatinal = this;

        if (isOnline() == false) {
            // ALERT BOX YOLLAYALIM.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { }};
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("İnternet Bağlantınız Aktif Değil");
            ad.setIcon(android.R.drawable.ic_delete);
            ad.setMessage("Yapacağınız işlemler için internet bağlantısı gereklidir!!!").setPositiveButton("TAMAM", listener).show();
        } else {

            // +++ Ücretli Ürünler için Video Reklamı Hazırlayalım
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                // Clearing rewardedAd after dismissal means the next button press opens the viewer
                // directly, because nothing loads a new ad.
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    rewardedAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            };
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    // Arrives asynchronously after RewardedAd.load. Until then rewardedAd is null,
                    // and satinAl skips the ad.
                    rewardedAd = ad;
                    rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                }

            };
            // The ad unit ID comes from the videoReklamKodu string resource. The loadRewardedVideo
            // call right after this shows an ad only if rewardedAd is already set at that moment.
            RewardedAd.load(this, getString(R.string.videoReklamKodu), new AdRequest.Builder().build(), adLoadCallback);
            // -++ Ücretli Ürünler için Video Reklamı Hazırlayalım
            loadRewardedVideo();

            // ALERT BOX YOLLAYALIM.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { }};
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle("MERHABA");
            ad.setIcon(R.drawable.info);
            ad.setMessage("Video reklamları izleyerek bize destek olabilirsiniz! Sevgiler ... ").setPositiveButton("TAMAM", listener).show();

            // Uses the same extra key as the viewer, so this object is forwarded under that key to
            // UcretliTarifGoruntule and UrunOnKarsilama.
            UrunParametre = (GridTemlateClass) getIntent().getSerializableExtra("UrunParametre");
            Button bSatinAl = findViewById(R.id.buttonSatinal);
            EditText ePremiumTarifler = findViewById(R.id.editSatisBilgi);

            // ITEM_SKU is static, so this overwrites it for every instance; an offline onCreate
            // leaves the previous value in place.
            ITEM_SKU = UrunParametre.tarifGooleAdi;

            // ÜCRETLİ ÜRÜNDEYİZ
            if (Sabitler.URUN_DURUMU == Sabitler.UCRETLI) {
                // Paid mode puts the price after the buy label. Otherwise the button opens the
                // recipe and the text field shows a follow note.
                bSatinAl.setText("SATIN AL " + UrunParametre.tarifFiyat);
            } else {
                bSatinAl.setText("Tarifi Görüntüle");
                ePremiumTarifler.setText("Bedava tarifler için bizi takip etmeye devam edin. @ornekhesap_");
            }

            final ImageView imgUrunOnizle = findViewById(R.id.imagePreriumUrunOnizle);

            final ProgressBar pbar = findViewById(R.id.progresPremium);

            // Picasso loads the preview asynchronously. If loading fails the progress bar stays
            // visible, since onError has no body.
            Picasso.get()
                    .load(UrunParametre.tarifResimUrl)
                    .fit()
                    .noFade()
                    .centerInside()
                    .into(imgUrunOnizle, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Picasso resmi yükledikten sonra ImageView fade in efektini verecegiz!
                            imgUrunOnizle.setAlpha(0f);
                            // Starting from alpha 0 and animating to 1 over 400 ms gives the
                            // fade-in that noFade turns off in Picasso.
                            imgUrunOnizle.animate().setDuration(400).alpha(1f).start();
                            pbar.setVisibility(View.GONE); // Yükleme işlemleri bitince artık pBar'a gerek yok
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });

            // These fifteen IDs are registered as non-consumable products; the consumable and
            // subscription lists are null.
            ArrayList<String> liste = new ArrayList<>();
            liste.add("com.zenrotia.biss.avanak");
            liste.add("com.zenrotia.biss.begum");
            liste.add("com.zenrotia.biss.esek");
            liste.add("com.zenrotia.biss.pembe");
            liste.add("com.zenrotia.biss.ayicik");
            liste.add("com.zenrotia.biss.yumo");
            liste.add("com.zenrotia.biss.uykucuayi");
            liste.add("com.zenrotia.biss.hamile");
            liste.add("com.zenrotia.biss.cuce");
            liste.add("com.zenrotia.biss.esmos");
            liste.add("com.zenrotia.biss.ilkcag");
            liste.add("com.zenrotia.biss.kokos");
            liste.add("com.zenrotia.biss.cingirak");
            liste.add("com.zenrotia.biss.emzikzin");
            liste.add("com.zenrotia.biss.bebekdino");

            // The public key comes from the base64EncodedPublicKey resource. autoAcknowledge and
            // autoConsume are enabled, and connect starts the billing connection.
            billingConnector = new BillingConnector(this, getString(R.string.base64EncodedPublicKey))
                    .setConsumableIds(null)
                    .setNonConsumableIds(liste)
                    .setSubscriptionIds(null)
                    .autoAcknowledge()
                    .autoConsume()
                    .enableLogging()
                    .connect();

        }

        // Çevrimdışıyken billingConnector oluşturulmaz
        if (billingConnector == null) {
            return;
        }

        // Attached only once the connector exists. The product and purchased-list fetch callbacks
        // do nothing.
        billingConnector.setBillingEventListener(new BillingEventListener() {
            @Override
            public void onProductsFetched(List<SkuInfo> products) {
            }

            @Override
            public void onPurchasedProductsFetched(List<PurchaseInfo> purchases) {
            }

            @Override
            public void onProductsPurchased(List<PurchaseInfo> purchases) {
                Toast myToast = Toast.makeText(getApplicationContext(), "Ürün Satın Alındı.", Toast.LENGTH_LONG);
                myToast.show();

                // Arka planda DB ye kaydedelim.
                DataBase db = new DataBase(getApplicationContext());
                // Each value passes through sqlKacis before being quoted. A null value
                // concatenates as the text null, giving 'null' in the statement.
                String ekleSorgusu = "INSERT INTO " + "urunler " +
                        "(androidID,urunBaslik,urunFotoUrl,urunGoogleAdi,urunPdfAdi)"
                        + " VALUES ('" + sqlKacis(Sabitler.m_androidId) + "','" + sqlKacis(UrunParametre.tarifAdi) + "','" + sqlKacis(UrunParametre.tarifResimUrl) + "','" + sqlKacis(UrunParametre.tarifGooleAdi) + "','" + sqlKacis(UrunParametre.tarifPdfAdi) + "')";
                db.urunGir(ekleSorgusu);

                db.closeDatabase(); // Satın alınanlar listeye eklendi, DB iptal edildi.

                TaskYeniUrun = new GetJSONAsync();
                TaskYeniUrun.delegate = satinAL.this;
                // After the script URL come the same five values as the local insert, in the same
                // order: device ID, title, image URL, product name and PDF name.
                TaskYeniUrun.execute(getString(R.string.domain) + "/biss/urunKayit.php", Sabitler.m_androidId, UrunParametre.tarifAdi, UrunParametre.tarifResimUrl, UrunParametre.tarifGooleAdi, UrunParametre.tarifPdfAdi);

                // Opens UrunOnKarsilama right after the insert and the server request are started,
                // without waiting for the server reply.
                Intent intent = new Intent(getApplicationContext(), UrunOnKarsilama.class);
                intent.putExtra("UrunParametre", UrunParametre);
                startActivity(intent);
            }

            @Override
            public void onBillingError(BillingConnector billingConnector, BillingResponse response) {
                // Only these two error types reach the user; every other type is dropped with no
                // message.
                switch (response.getErrorType()) {
                    case CLIENT_NOT_READY:
                        Toast.makeText(getApplicationContext(), "İstemci Henüz Hazır Değil. Lütfen Tekrar Deneyiniz..", Toast.LENGTH_LONG).show();
                        break;
                    case SKU_NOT_EXIST:
                        // this error will occur if the productID does not exist
                        Toast.makeText(getApplicationContext(), "Ürün Bulunamadı!", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPurchaseAcknowledged(PurchaseInfo purchase) {
            }

            @Override
            public void onPurchaseConsumed(PurchaseInfo purchase) {
            }


        });

    } // ANA

    // SQL metin değerindeki tek tırnakları kaçışlar
    private static String sqlKacis(String deger) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal; for example,
        // it's becomes it''s. A null value is returned as null.
        return deger == null ? null : deger.replace("'", "''");
    }

    /**
     * Returns true when an active network is connected or still connecting, and false when there
     * is none.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Satın Al butonuna tıklanınca işlemleri yapan metot
     */
    public void satinAl(View view) {
        // Ücretli Ürünler için SatinAl butonu çalışsın
        if (Sabitler.URUN_DURUMU == Sabitler.UCRETLI) {
            /////////////////////////////////////////////////////////////////////////////////////////
            ////                                                           PARA YATIRMA BAŞLANGIÇ ////
            ///////////////////////////////////////////////////////////////////////////////////////
            billingConnector.connect(); // bağlantı hazarlanıyor
            // connect is called again before each purchase. The product bought is whatever
            // ITEM_SKU held after the most recent online onCreate.
            billingConnector.purchase(this, ITEM_SKU);
            /////////////////////////////////////////////////////////////////////////////////////////
            ////                                                           PARA YATIRMA BİTİŞ! ////
            ///////////////////////////////////////////////////////////////////////////////////////
        } else {
            // video reklam hazir mi?
            if (rewardedAd != null) {
                // video reklamı gösterelim
                loadRewardedVideo();
            } else {
                // Ücretsiz uygulamalarda direk tarife gidecez!
                Intent intent = new Intent(getApplicationContext(), UcretliTarifGoruntule.class);
                // In free mode with no ad ready, the user goes straight to the viewer with the
                // same recipe.
                intent.putExtra("UrunParametre", UrunParametre);
                startActivity(intent);
            }
        }
    }

    //+++ Ücretli Ürünler için Video Reklamı
    private void loadRewardedVideo() {
        // Does nothing when no ad is loaded. The viewer opens only from the reward callback, so an
        // ad closed before the reward leaves the user on this screen.
        if (rewardedAd != null) {
            rewardedAd.show(satinAL.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Intent intent = new Intent(getApplicationContext(), UcretliTarifGoruntule.class);
                    intent.putExtra("UrunParametre", UrunParametre);
                    startActivity(intent);

                }
            });
        }
    }
    //---- Ücretli Ürünler için Video Reklamı

    @Override
    protected void onResume() {
        super.onResume();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears drawables across the tree recorded by the setContentView overrides, then drops
        // the reference.
        nullViewDrawablesRecursive(m_contentView);
        m_contentView = null;
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Inflating with a null parent returns the layout root, which must be a ViewGroup. It is
        // then passed to the View overload, which records it in m_contentView.
        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(this)
                .inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        m_contentView = (ViewGroup) view;
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        m_contentView = (ViewGroup) view;
    }

    /**
     * Clears any view's background, and for an ImageView also its image. For other views the
     * failed cast is caught and ignored.
     */
    private void nullViewDrawable(final View view) {
        try {
            view.setBackgroundDrawable(null);
        } catch (final Exception ignored) {
        }

        try {
            final ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } catch (final Exception ignored) {
        }
    }


    /**
     * Works depth-first, children before parent. For a view that is not a ViewGroup the cast
     * throws, the exception is swallowed, and the view itself is still cleared.
     */
    private void nullViewDrawablesRecursive(final View view) {
        if (view != null) {
            try {
                final ViewGroup viewGroup = ((ViewGroup) view);
                final int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    final View child = viewGroup.getChildAt(index);
                    nullViewDrawablesRecursive(child);
                }
            } catch (final Exception ignored) {
            } // suppress all exceptions
            nullViewDrawable(view);
        }
    }

    /**
     * Neither AsyncResponse callback has a body, so replies from GetJSONAsync, including the one
     * for urunKayit.php, are not acted on here.
     */
    @Override
    public void endMailSend(String output) {

    }

    @Override
    public void processFinishGetUrunlerDB(JSONObject output) throws JSONException {
    }
}
