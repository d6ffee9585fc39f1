package com.zenrotia.biss.tempClasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database biss_new.db: the Orgu videos and the urunler (bought recipes). It
 * starts as a copy of the bundled assets/biss_new.db, so the helper creates no tables itself.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DB_ADI = "biss_new.db";

    /** Keeps the context only, so it can be built before the activity has one. */
    public DataBase(Context context) {
        super(context, DB_ADI, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Writes the bundled database over the database file; the open connection is closed first. */
    public void copyDatabase(Context context) {
        close();
        try (InputStream in = context.getAssets().open(DB_ADI);
             OutputStream out = new FileOutputStream(context.getDatabasePath(DB_ADI))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e("DataBase", "Veritabanı kopyalanamadı", e);
        }
    }

    public void openDatabase() {
        getWritableDatabase();
    }

    public void closeDatabase() {
        close();
    }

    /** The Orgu rows that the query selects. */
    public List<Orgu> sqlSorgu(String sorgu) {
        List<Orgu> liste = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sorgu, null)) {
            while (cursor.moveToNext()) {
                Orgu orgu = new Orgu();
                orgu.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                orgu.baslik = cursor.getString(cursor.getColumnIndexOrThrow("baslik"));
                orgu.v_link = cursor.getString(cursor.getColumnIndexOrThrow("v_link"));
                orgu.fav = cursor.getInt(cursor.getColumnIndexOrThrow("fav"));
                liste.add(orgu);
            }
        }
        return liste;
    }

    /** The first column of the first row the query finds, or "" when it finds none. */
    public String satinAlmaDurumu(String sorgu) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sorgu, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** Runs a statement that writes, such as an INSERT into urunler. */
    public void urunGir(String sorgu) {
        getWritableDatabase().execSQL(sorgu);
    }
}
