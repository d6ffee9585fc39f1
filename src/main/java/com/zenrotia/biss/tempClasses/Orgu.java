package com.zenrotia.biss.tempClasses;

/**
 * One row of the Orgu table: a knitting video.
 */
public class Orgu {
    public int id;
    public String baslik;
    public String v_link;
    /** 1 when the user marked the video as a favourite. */
    public int fav;
}
