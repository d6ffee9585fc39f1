package com.zenrotia.biss.tempClasses;

import java.io.Serializable;

/**
 * A recipe, as the server lists it and as it is handed between the screens ("UrunParametre").
 */
public class GridTemlateClass implements Serializable {
    public String tarifAdi;
    public String tarifPdfAdi;
    public String tarifResimUrl;
    public String tarifGooleAdi;
    public String tarifFiyat;

    public GridTemlateClass(String tarifAdi, String tarifPdfAdi, String tarifResimUrl, String tarifGooleAdi, String tarifFiyat) {
        this.tarifAdi = tarifAdi;
        this.tarifPdfAdi = tarifPdfAdi;
        this.tarifResimUrl = tarifResimUrl;
        this.tarifGooleAdi = tarifGooleAdi;
        this.tarifFiyat = tarifFiyat;
    }

    /** The text of the recipe's row in a list: its name, and its price when it has one. */
    @Override
    public String toString() {
        return tarifFiyat == null ? tarifAdi : tarifAdi + " - " + tarifFiyat;
    }
}
