/*
 * Runs the main screen: a drawer menu chooses a category, LvUpdate queries the local database
 * through DataBase and fills the list, and tapping a row stores its link in the static URL before
 * opening videoFromYoutube. onCreate first stores the device ID in Sabitler, copies the bundled
 * database if it is missing, loads an ad, and, when online, sends one request per process to
 * urun.php through GetJSONAsync. The reply returns through processFinishGetUrunlerDB, which
 * inserts products not yet in the urunler table. Other drawer items open further activities after
 * setting static flags in Sabitler that those screens read. The setContentView overrides keep the
 * root view so onDestroy can clear drawables from the whole tree.
 */
package com.zenrotia.biss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenrotia.biss.tempClasses.AsyncResponse;
import com.zenrotia.biss.tempClasses.DataBase;
import com.zenrotia.biss.tempClasses.GetJSONAsync;
import com.zenrotia.biss.tempClasses.ListAdapter;
import com.zenrotia.biss.tempClasses.Orgu;
import com.zenrotia.biss.tempClasses.Sabitler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BissyumakMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AsyncResponse
{
    private ListView lv_main;
    /**
     * Built when the field is initialised, so every query of this instance goes through the same
     * helper; callers open it before and close it after each use.
     */
    private DataBase mDB = new DataBase(this);
    /**
     * Rows behind the current adapter, replaced on each LvUpdate; row click positions index into
     * it.
     */
    private List<Orgu> lst_orgu;
    private ListAdapter indirilen_adapter;
    public static NavigationView navigationView;
    /**
     * Link of the last tapped row; being static it outlives this instance and is reachable from
     * other classes.
     */
    public static String URL = "";
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bissyumak_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set before anything else in onCreate because the startup request below sends this ID and
        // BissKimlik displays it.
        Sabitler.m_androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        // The list starts empty, so the drawer opens at once for the user to pick a category.
        drawer.openDrawer(Gravity.LEFT);
        lv_main = findViewById(R.id.lvmain);

        /*******************Veritabanı kopyalama********************************************************************************************************************/
        File database = getDatabasePath("biss_new.db");
        // The copy only runs when biss_new.db is absent, so a database already on the device is
        // left as it is; getReadableDatabase is called before copyDatabase.
        if(!(database.exists())){
            mDB.getReadableDatabase();
            mDB.copyDatabase(BissyumakMain.this);
        }

        AdView adView = this.findViewById(R.id.reklam_main);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Connectivity is checked at tap time, since the video screen needs the
                    // network.
                    if(isOnline()){
                        // Index i matches lst_orgu because the adapter is built from that same
                        // list in LvUpdate; an empty result clears the adapter.
                        URL = lst_orgu.get(i).v_link;
                        Intent secintar = new Intent(getApplicationContext(), videoFromYoutube.class);
                        startActivity(secintar);
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Bu video için internet bağlantısı gerekli!",Toast.LENGTH_LONG).show();
                    }
                }
        });
        if(isOnline()){
            String domain = this.getString(R.string.domain) + "/biss/urun.php";
            // firstRun is static, so the product request is sent once per process even if this
            // activity is recreated, for example on rotation.
            if(firstRun == 0){
                GetJSONAsync getJSON = new GetJSONAsync();
                getJSON.delegate = BissyumakMain.this;
                // The device ID goes out as the second argument; the reply arrives in
                // processFinishGetUrunlerDB because delegate is set first.
                getJSON.execute(domain, Sabitler.m_androidId,"","","","");
                firstRun = 1;
            }
        }
        else{
            // The dialog only informs; its button listener is empty, so tapping it just dismisses
            // the dialog.
            DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Do nothing
                }
            };
            AlertDialog.Builder alertD = new AlertDialog.Builder(this);
            alertD.setTitle("İnternet Bağlantınız Aktif Değil");
            alertD.setIcon(android.R.drawable.ic_delete);
            alertD.setMessage("Bu uygulama için aktif internet bağlantısı gereklidir!!!")
                    .setPositiveButton("TAMAM", dialog).show();
        }

    }
    /**
     * Returns false when there is no active network (null info) and true while the network is
     * connected or still connecting.
     */
    private boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }
    /**
     * Back toggles the drawer instead of finishing, so it never leaves this activity.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            drawer.openDrawer(Gravity.LEFT);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bissyumak_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_cikis)
        {
            // Ends the whole process with status 1 instead of finishing the activity.
            System.exit(1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Category items build a query and set the toolbar title; items that open another screen
        // set their Sabitler flag before startActivity so the new screen sees it.
        int id = item.getItemId();

        if (id == R.id.nav_kurbaga)
        {
            String sorgu = "Select * from Orgu where kategori='kurbağa'";
            LvUpdate(sorgu);
            toolbar.setTitle("Kurbağa Yapımı");
        }
        else if (id == R.id.nav_pembepanter)
        {
            String sorgu = "Select * from Orgu where kategori='pembe'";
            LvUpdate(sorgu);
            toolbar.setTitle("Pembe Panter Yapımı");
        }
        else if (id == R.id.nav_diger)
        {
            // Only this category is sorted, newest tarih first; the others keep the database's row
            // order.
            String sorgu = "Select * from Orgu where kategori='diğer' ORDER BY tarih DESC";
            LvUpdate(sorgu);
            toolbar.setTitle("Diğer Videolar");
        }
        else if (id == R.id.nav_ayicik)
        {
            String sorgu = "Select * from Orgu where kategori='uayicik'";
            LvUpdate(sorgu);
            toolbar.setTitle("Uykucu Ayıcık Tarifi");
        }
        else if (id == R.id.nav_paylas)
        {
            toolbar.setTitle("BissYumak");
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Amigurumi videoları! çok güzel bir uygulama!");
            sendIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.zenrotia.biss");
            startActivity(Intent.createChooser(sendIntent,"Paylaşmak İçin Seçiniz"));
        }
        else if (id == R.id.nav_sikayet)
        {
            // mailDurumu is set before starting SoruSor so that screen knows which kind of message
            // is being written.
            Sabitler.mailDurumu = "öneri";
            Intent sikayet = new Intent(getApplicationContext(), SoruSor.class);
            startActivity(sikayet);
        }
        else if (id == R.id.nav_cikis)
        {
            new android.app.AlertDialog.Builder(this)
                    .setMessage( getString(R.string.mainactivity_uygulama_cikma_sorusu) )
                    .setPositiveButton(getString(R.string.genel_evet),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    System.exit(1);
                                }
                            })
                    .setNegativeButton(getString(R.string.genel_hayir),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    /* Nothing listen here */
                                }
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            // Returns before the drawer is closed, so the drawer stays open behind the
            // confirmation dialog.
            return true;
        }
        else if (id == R.id.nav_favori)
        {
            // Clears the list first; LvUpdate will also leave it empty if no rows have fav=1.
            lv_main.setAdapter(null);
            String sorgu = "Select * from Orgu where fav=1";
            LvUpdate(sorgu);
            toolbar.setTitle("Favori Videolar");
        }
        else if (id == R.id.nav_kalp)
        {
            String sorgu = "Select * from Orgu where kategori='kalp'";
            LvUpdate(sorgu);
            toolbar.setTitle("Kalp Yapımı");
        }
        else if (id == R.id.nav_fiyonk)
        {
            String sorgu = "Select * from Orgu where kategori='fiyonk'";
            LvUpdate(sorgu);
            toolbar.setTitle("Fiyonk Yapımı");
        }
        else if (id == R.id.nav_zurafa)
        {
            String sorgu = "Select * from Orgu where kategori='zürafa'";
            LvUpdate(sorgu);
            toolbar.setTitle("Zürafa Yapımı");
        }
        else if (id == R.id.nav_hediye)
        {
            String sorgu = "Select * from Orgu where kategori='hediye'";
            LvUpdate(sorgu);
            toolbar.setTitle("Hediye Paketi Yapımı");
        }
        else if (id == R.id.nav_alfabe)
        {
            String sorgu = "Select * from Orgu where kategori='alfabe'";
            LvUpdate(sorgu);
            toolbar.setTitle("Alfabedeki Harfler Serisi");
        }
        else if (id == R.id.nav_ordek)
        {
            String sorgu = "Select * from Orgu where kategori='ordek'";
            LvUpdate(sorgu);
            toolbar.setTitle("Ördek Tarifi");
        }
        else if (id == R.id.nav_supla)
        {
            String sorgu = "Select * from Orgu where kategori='makrome'";
            LvUpdate(sorgu);
            toolbar.setTitle("Supla (Amerikan Servis) Tarifi");
        }
        else if (id == R.id.nav_ucretlitarifler)
        {
            Intent ucretli = new Intent(getApplicationContext(), TarifListele.class);
            // URUN_DURUMU tells TarifListele whether to list paid or free recipes; it must be set
            // before startActivity.
            Sabitler.URUN_DURUMU = Sabitler.UCRETLI;
            startActivity(ucretli);
        }
        else if (id == R.id.nav_ucretsiztarifler)
        {
            Intent ucretsiz = new Intent(getApplicationContext(), TarifListele.class);
            Sabitler.URUN_DURUMU = Sabitler.UCRETSIZ;
            startActivity(ucretsiz);
        }
        else if (id == R.id.nav_satinalinan)
        {
            Intent satinalinan = new Intent(getApplicationContext(),SatinAldiklarim.class);
            Sabitler.URUN_DURUMU = Sabitler.UCRETLI;
            startActivity(satinalinan);
        }
        else if(id == R.id.nav_bisskimlik){
            Intent bisskimlik = new Intent(getApplicationContext(),BissKimlik.class);
            startActivity(bisskimlik);
        }

        // Every branch except exit ends here, closing the drawer after the list or screen changes.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    //Veritabanından listeye gelen veriyi güncelleyen fonkiyonumuz sorgu = sql'de çekilecek veri
    public void LvUpdate(String sorgu) {
        // Opens the database for a single query and closes it again; an empty result sets a null
        // adapter, so the previous category's rows never stay visible.
        mDB.openDatabase();
        lst_orgu = mDB.sqlSorgu(sorgu);
        if (lst_orgu.size() > 0) {
            indirilen_adapter = new ListAdapter(BissyumakMain.this, lst_orgu, BissyumakMain.this);//adapter oluşturuldu.
            lv_main.setAdapter(indirilen_adapter);
        } else {
            lv_main.setAdapter(null);
        }
        mDB.closeDatabase();
    }
    // SQL metin sabiti içindeki tek tırnakları kaçışlar
    private static String sqlEscape(String value) {
        // Doubles single quotes so a value stays inside its quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null stays null, which concatenation writes as 'null'.
        return value == null ? null : value.replace("'", "''");
    }
    @Override
    public void processFinishGetUrunlerDB(JSONObject output) throws JSONException {
        // The server marks "no products" with a null urunler value; this check keeps getJSONArray
        // from being called on it, which would throw.
        if (!output.toString().contains("{\"urunler\":null}")){
            JSONArray jArray = output.getJSONArray("urunler");
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject job = (JSONObject) jArray.get(j);
                String urunBaslik = job.getString("urunBaslik");
                String urunFotoUrl = job.getString("urunFotoUrl");
                String urunGoogleAdi = job.getString("urunGoogleAdi");
                String urunPdfAdi = job.getString("urunPdfAdi");
                Log.i("JSON", job.toString());
                Log.i("JSONUrunAdi", urunGoogleAdi);
                mDB.openDatabase();
                // A null or empty status means no row with this urunGoogleAdi exists yet, so each
                // product is inserted at most once across repeated replies.
                String durum = mDB.satinAlmaDurumu("Select * from urunler where urunGoogleAdi='" + sqlEscape(urunGoogleAdi) + "'");
                mDB.closeDatabase();
                if (durum == null || durum.isEmpty()){
                    mDB.openDatabase();
                    // Each text field goes through sqlEscape before being placed between quotes in
                    // the INSERT.
                    String sorgu = "INSERT INTO urunler (androidID,urunBaslik,urunFotoUrl,urunGoogleAdi,urunPdfAdi) VALUES ('" +
                            Sabitler.m_androidId + "','" +
                            sqlEscape(urunBaslik) + "','" +
                            sqlEscape(urunFotoUrl) + "','" +
                            sqlEscape(urunGoogleAdi) + "','" +
                            sqlEscape(urunPdfAdi) + "')";
                    Log.e("SQLSORGU", sorgu);
                    mDB.urunGir(sorgu);
                    mDB.closeDatabase();
                }
            }
        }
    }
    @Override
    public void endMailSend(String result)
    {
        /* Do nothing */
    }
    /**
     * Static so the once-per-process request guard in onCreate survives activity recreation.
     */
    private static int firstRun = 0;
    @Override
    protected void onResume() {
        System.gc();
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }
    /**
     * Root of the layout, recorded by the setContentView overrides and walked in onDestroy.
     */
    private ViewGroup m_contentView = null;

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent returns the layout's own root ViewGroup, which the next
        // call records; the root's layout_ attributes are not applied without a parent.
        ViewGroup myContent = (ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(myContent);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        m_contentView = (ViewGroup) view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        m_contentView = (ViewGroup) view;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears drawables from the recorded tree after the activity is torn down, then drops the
        // reference.
        nullViewDrawablesRecursive(m_contentView);
        m_contentView = null;
        System.gc();
    }
    /**
     * Children are cleared before their parent; for a view that is not a ViewGroup the cast
     * throws, the exception is swallowed, and only that view's own drawable is cleared.
     */
    private void nullViewDrawablesRecursive(View v) {
        if (v != null) {
            try {
                ViewGroup viewGroup = (ViewGroup) v;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    nullViewDrawablesRecursive(viewGroup.getChildAt(index));
                }
            } catch (Exception e) {
            }
            nullViewDrawable(v);
        }
    }
    /**
     * Each step has its own try, so a non-ImageView failing the cast still has its background
     * cleared by the first step.
     */
    private void nullViewDrawable(View v) {
        try {
            v.setBackgroundDrawable(null);
        } catch (Exception e) {
        }
        try {
            ((ImageView) v).setImageDrawable(null);
            ((ImageView) v).setBackgroundDrawable(null);
        } catch (Exception e) {
        }
    }
}
