// Stand-in for the google_iab billing library's product record; the stand-in connector never
// makes one.
package games.moisoni.google_iab.models;

public class SkuInfo {
}
