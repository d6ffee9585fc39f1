/*
 * Adapts a list of Orgu rows to list_item_orgu views and reuses convertView when one is given.
 * Each row's star shows fav. Tapping it flips fav in the shared Orgu object, writes the new value
 * to the Orgu table through a short-lived DataBase, and redraws the list, so the list and the
 * table agree without a reload.
 */
package com.zenrotia.biss.tempClasses;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrotia.biss.R;

import java.util.List;

/**
 * The rows of the video list: each video's title and its favourite mark, which sets or clears
 * fav of that video in the Orgu table.
 */
public class ListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Orgu> liste;
    private final Activity activity;

    public ListAdapter(Context context, List<Orgu> liste, Activity activity) {
        this.context = context;
        this.liste = liste;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return liste.size();
    }

    @Override
    public Object getItem(int position) {
        return liste.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The table's id serves as the row id.
        return liste.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given.
        View satir = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.list_item_orgu, parent, false);
        final Orgu orgu = liste.get(position);
        ((TextView) satir.findViewById(R.id.txtOrguBaslik)).setText(orgu.baslik);
        ImageView favori = satir.findViewById(R.id.imgFavori);
        favori.setImageResource(orgu.fav == 1 ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        // The listener is set again on every bind, so a reused row always acts on the video it now
        // shows.
        favori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 becomes 0 and 0 becomes 1; any other value becomes 1.
                orgu.fav = orgu.fav == 1 ? 0 : 1;
                DataBase db = new DataBase(context);
                // The values go in as bound arguments, so the statement text stays fixed.
                db.getWritableDatabase().execSQL("UPDATE Orgu SET fav=? WHERE id=?", new Object[]{orgu.fav, orgu.id});
                db.closeDatabase();
                // Redraws so the star icon matches the new fav value.
                notifyDataSetChanged();
            }
        });
        return satir;
    }
}
