/*
 * Shows a paid recipe PDF kept in the app's private files. Each open looks for the stored copy
 * named by the intent's GridTemlateClass, runs it through BissCrypto.decrypt into a sibling ".dec"
 * file and hands that file to the PDFView. When no stored copy exists and a network is up,
 * DownloadFileFromURL fetches it from the server into the same path, and its onPostExecute repeats
 * the decryption and display. deleteUCPDF removes the decrypted file when the activity pauses,
 * stops, is destroyed or goes back, while the downloaded copy stays for later opens. pageNumber is
 * shared between the page listener and displayFromFile, so a reload starts on the last page seen.
 */
package com.zenrotia.biss;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrotia.biss.tempClasses.BissCrypto;
import com.zenrotia.biss.tempClasses.GridTemlateClass;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.shockwave.pdfium.PdfDocument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Registered as both the page-change and the load-complete listener on the PDFView in
 * displayFromFile.
 */
public class UcretliTarifGoruntule extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    PDFView pdfView;
    /**
     * Zero-based page index. It starts at the first page, is overwritten by onPageChanged, and is
     * used as the default page whenever displayFromFile loads.
     */
    Integer pageNumber = 0;

    /**
     * Recipe parameters from the "UrunParametre" extra. tarifAdi gives the header and the title,
     * and tarifPdfAdi names the file both locally and on the server.
     */
    GridTemlateClass UrunParametre;

    Toolbar toolbar;

    /**
     * Root of the inflated layout, recorded by the setContentView overrides so that onDestroy can
     * strip drawables from the whole tree.
     */
    private ViewGroup m_contentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ucretli_tarif_goruntule);

        toolbar = findViewById(R.id.toolbarPdf);
        setSupportActionBar(toolbar);

        AdView mAdViewPDF = findViewById(R.id.reklam_pdf_goruntule);
        AdRequest adRequestPDF = new AdRequest.Builder().build();
        mAdViewPDF.loadAd(adRequestPDF);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the
            // recipe is shown; the version check admits API 11 and later.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }

        pdfView = findViewById(R.id.pdfView);

        // İNTENT İLE GELEN VERİLERİ AKTARALIM
        UrunParametre = (GridTemlateClass) getIntent().getSerializableExtra("UrunParametre");
        // The intent must carry a GridTemlateClass under "UrunParametre". Without it the field is
        // null and reading tarifAdi on the next line throws.
        final TextView pdfHeader = findViewById(R.id.pdf_header);
        pdfHeader.setText(UrunParametre.tarifAdi);

        FileInputStream fis = null;

        Context context = getApplicationContext();
        // getFileStreamPath resolves the name inside the app's private files directory, which is
        // the same place the download task writes to.
        File fileOld = context.getFileStreamPath(UrunParametre.tarifPdfAdi);
        try {
            // When the file is absent this throws and fis stays null. The exists check below then
            // sends control to the download branch instead of decryption.
            fis = new FileInputStream(fileOld);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fileOld.exists() == true) {

            try {

                OutputStream decOutputStream;

                // The decrypted copy sits next to the stored one with a ".dec" suffix. Opening the
                // FileOutputStream creates the file or truncates an earlier one.
                File fileDec = context.getFileStreamPath(UrunParametre.tarifPdfAdi + ".dec");
                decOutputStream = new FileOutputStream(fileDec);

                // Reads the stored copy through fis and writes the output into the .dec file.
                // Anything it throws is caught below, and nothing is displayed.
                BissCrypto.decrypt("DECRYPT_KEY_PLACEHOLDER", fis, decOutputStream);

                if (fileDec.exists() == true) {

                    displayFromFile(fileDec);

                } else {

                    Toast.makeText(UcretliTarifGoruntule.this, "Kripto hatası! Lütfen durumu uygulama sağlayıcısına bildiriniz!", Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // Throwables beyond Exception from the decryption are also swallowed, so the
                // activity stays open with an empty viewer.
                e.printStackTrace();
            }


        } else { // YENİ DOSYA İNDİRELİM

            if (isOnline() == true) {
                // The task receives only the file name. It builds the server URL from that name
                // and writes to the same private path checked above.
                new DownloadFileFromURL(UcretliTarifGoruntule.this).execute(UrunParametre.tarifPdfAdi);
            } else {
                // ALERT BOX YOLLAYALIM.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    // The button needs no action; the activity stays open without content.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                };

                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle("İnternet Bağlantınız Aktif Değil");
                ad.setIcon(android.R.drawable.ic_delete);
                ad.setMessage("Yapacağınız işlemler için internet bağlantısı gereklidir!!!").setPositiveButton("TAMAM", listener).show();

            }

        }

    } // ANA

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        // Adds the menu holding the refresh item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.pdd_goruntule_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_pdfyenile:
                // PDF DOSYASINI SİL - YENİDEN İNDİRELE GÖSTERELİM
                // The refresh item deletes the encrypted copy and downloads it again. Nothing
                // happens if no copy exists yet. When offline, the copy is deleted before the
                // toast, so the next open needs a connection.
                File file = getApplicationContext().getFileStreamPath(UrunParametre.tarifPdfAdi);
                if (file.exists() == true) {
                    file.delete();

                    if (isOnline() == true) {
                        new DownloadFileFromURL(UcretliTarifGoruntule.this).execute(UrunParametre.tarifPdfAdi);
                    } else {
                        String dialog_uyari_mesaj = "İnternet Bağlantısı Aktif Değil!!!";
                        Toast myToast = Toast.makeText(this, dialog_uyari_mesaj, Toast.LENGTH_LONG);
                        myToast.show();
                    }

                }
                // The refresh item is reported as handled whether or not a stored copy existed.
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true when an active network is connected or still connecting, and false when there
     * is no active network.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Background Async Task to download file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed at the end of onPostExecute; progress updates set
         * its value on a 0 to 100 scale.
         */
        private ProgressDialog pDialog;
        /**
         * Stays 0 until an exception is caught during the download, then becomes 1 and
         * onPostExecute deletes the partial file.
         */
        private int errorControl = 0; // başta hatasız kabul edelim
        /**
         * Used for the dialog and for resolving the file path. Both call sites pass the activity
         * itself.
         */
        private Context mContext;

        DownloadFileFromURL(Context context) {
            mContext = context;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Dosya İndiriliyor. Lütfen Bekleyiniz...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the user waits until onPostExecute dismisses it, whether the
            // download succeeded or failed.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            InputStream input = null;
            OutputStream output = null;
            try {

                // Only the first parameter is read: the bare PDF file name, with no path.
                String file_pdf = f_url[0]; // PARAMETREDEN GELEN

                // The URL is the domain resource followed by "/biss/pdf/" and the name. For
                // example, the name "a.pdf" gives a URL ending in "/biss/pdf/a.pdf".
                String file_path = getString(R.string.domain) + "/biss/pdf/" + file_pdf;

                URL url = new URL(file_path);
                URLConnection conection = url.openConnection();
                // This connection only supplies the content length. The body is read through a
                // second stream that url.openStream opens on the same URL.
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Kaydedilecek dosya burada belirleniyor
                final String filePath = mContext.getApplicationContext().getFileStreamPath(file_pdf).getPath();
                // Writing under the same name replaces any earlier copy at that path.
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];

                // Keeping the running total as a long stops total*100 from overflowing an int on
                // large files.
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called. With no length given (-1), none
                    // is published.
                    if (lenghtOfFile > 0) {
                        // Example: after 300000 of 1200000 bytes, 30000000/1200000 = 25, so the
                        // bar shows 25.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                errorControl = 1; // tamamıyala hata var
            } finally {
                // An error skips the closes above; closing a closed stream again does nothing.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The result is not read; onPostExecute derives the path again from UrunParametre.
            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Values arrive as decimal strings from publishProgress and are parsed back to int for
            // the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {

            // Runs on the UI thread and repeats the onCreate decryption on the freshly written
            // file. If nothing was written, or the download failed, only the dialog is dismissed.
            FileInputStream fis = null;

            Context context = getApplicationContext();
            File fileOld = context.getFileStreamPath(UrunParametre.tarifPdfAdi);
            // A failed download leaves a partial file; it is not kept, so the next open
            // downloads it again.
            if (errorControl == 1) {
                fileOld.delete();
            }

            try {
                fis = new FileInputStream(fileOld);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (fileOld.exists() == true) {

                try {

                    OutputStream decOutputStream;

                    // Uses the same .dec naming as onCreate, so deleteUCPDF removes this copy too.
                    File fileDec = context.getFileStreamPath(UrunParametre.tarifPdfAdi + ".dec");
                    decOutputStream = new FileOutputStream(fileDec);

                    BissCrypto.decrypt("DECRYPT_KEY_PLACEHOLDER", fis, decOutputStream);

                    if (fileDec.exists() == true) {

                        // Uses the current pageNumber, so after a refresh the document reopens on
                        // the page last shown.
                        displayFromFile(fileDec);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }


            }

            // Dismissed only after decryption and display have been attempted, so the dialog stays
            // up through that step.
            pDialog.dismiss();
        }

    }

    /**
     * Removes only the decrypted .dec copy. The stored download under tarifPdfAdi is kept for the
     * next open.
     */
    private void deleteUCPDF() {
        // ŞİFRESİ ÇÖZÜLMÜŞ HALİNİ SİL
        File fileDec = getApplicationContext().getFileStreamPath(UrunParametre.tarifPdfAdi + ".dec");

        if (fileDec.exists() == true) {
            fileDec.delete();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // ŞİFRESİ ÇÖZÜLMÜŞ HALİNİ SİL
        deleteUCPDF();
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // ŞİFRESİ ÇÖZÜLMÜŞ HALİNİ SİL
        deleteUCPDF();
        System.gc();
    }

    @Override
    public void onPause() {
        // The decrypted copy is removed as soon as the activity leaves the foreground, and
        // onResume below does not rebuild it.
        super.onPause();

        // ŞİFRESİ ÇÖZÜLMÜŞ HALİNİ SİL
        deleteUCPDF();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setContentView(final int layoutResID) {
        // Inflating with a null parent returns the layout root itself. That root must be a
        // ViewGroup, or the cast throws. It is then routed through the View overload so that
        // m_contentView is recorded.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // ŞİFRESİ ÇÖZÜLMÜŞ HALİNİ SİL
        deleteUCPDF();
        // Runs after deleteUCPDF and clears drawables across the whole recorded tree before the
        // reference is dropped.
        nullViewDrawablesRecursive( m_contentView );
        m_contentView = null;
        System.gc();
    }

    /**
     * Works depth-first, clearing children before their parent. For a view that is not a ViewGroup
     * the cast throws and the exception is swallowed, but the view itself is still cleared on the
     * next step.
     */
    private void nullViewDrawablesRecursive( final View view )
    {
        if( view != null )
        {
            try
            {
                final ViewGroup viewGroup = ((ViewGroup)view);
                final int childCount = viewGroup.getChildCount();
                for(int index = 0; index < childCount; ++index)
                {
                    final View child = viewGroup.getChildAt( index );
                    nullViewDrawablesRecursive( child );
                }
            }
            catch( final Exception ex ) { } // suppress all exceptions
            nullViewDrawable( view );
        }
    }

    /**
     * Clears the background of any view, and for an ImageView also its image. For other views the
     * failed cast is caught and ignored.
     */
    private void nullViewDrawable( final View view )
    {
        try
        {
            view.setBackgroundDrawable( null );
        }
        catch( final Exception ignored ) { }
        try
        {
            final ImageView imageView = (ImageView)view;
            imageView.setImageDrawable( null );
            imageView.setBackgroundDrawable( null );
        }
        catch( final Exception ignored ) { }
    }

    /**
     * Loads the file into the shared PDFView with vertical scrolling, a scroll handle and this
     * activity as both listeners, starting at pageNumber.
     */
    private void displayFromFile(File file) {

        pdfView.fromFile(file)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .enableAntialiasing(true)
                .enableDoubletap(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

        // Keeps the position so that a later load through displayFromFile starts here.
        pageNumber = page;
        // page is zero-based. With tarifAdi "Kek" and 12 pages, the first page gives the title
        // "Kek 1 / 12".
        setTitle(String.format("%s %s / %s", UrunParametre.tarifAdi, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Passes the table of contents with a one-dash starting prefix.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmark tree depth-first, calling itself for each bookmark that has children and
     * lengthening sep by one dash per level. An empty list returns at once.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

}
