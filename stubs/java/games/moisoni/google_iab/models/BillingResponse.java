// Stand-in for the google_iab billing library's error answer, with its error type.
package games.moisoni.google_iab.models;

public class BillingResponse {

    public enum ErrorType { CLIENT_NOT_READY, SKU_NOT_EXIST, BILLING_UNAVAILABLE }

    private final ErrorType errorType;

    public BillingResponse(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
