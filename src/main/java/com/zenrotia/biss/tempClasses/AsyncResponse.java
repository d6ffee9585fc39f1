package com.zenrotia.biss.tempClasses;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What GetJSONAsync hands its reply to: a JSON object, or any other reply as text.
 */
public interface AsyncResponse {
    void processFinishGetUrunlerDB(JSONObject output) throws JSONException;

    /** A reply that is not a JSON object, such as the answer to a message; null when the request failed. */
    void endMailSend(String output);
}
