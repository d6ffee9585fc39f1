// Stand-in for the google_iab billing library's purchase record; the stand-in connector never
// makes one.
package games.moisoni.google_iab.models;

public class PurchaseInfo {
}
