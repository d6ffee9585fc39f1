package com.zenrotia.biss.tempClasses;

/**
 * Values the screens share.
 */
public class Sabitler {
    /** The device id (Settings.Secure.ANDROID_ID); BissyumakMain sets it on start. */
    public static String m_androidId;
    /** The subject SoruSor sends with the user's message. */
    public static String mailDurumu;
    /** Which recipes TarifListele lists and satinAL sells: UCRETLI or UCRETSIZ. */
    public static int URUN_DURUMU;
    public static final int UCRETSIZ = 0;
    public static final int UCRETLI = 1;
}
