// Stand-in for com.facebook.GraphResponse (Facebook Android SDK 4.x): the reply of one Graph
// request; on an error the JSON object is null and getError() says why.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final int responseCode;
    private final String rawResponse;
    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(int responseCode, String rawResponse, JSONObject graphObject,
                  FacebookRequestError error) {
        this.responseCode = responseCode;
        this.rawResponse = rawResponse;
        this.graphObject = graphObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + responseCode + ", graphObject: " + graphObject + ", error: " + error + "}";
    }
}
