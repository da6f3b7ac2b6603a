package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError: a Graph request that failed. Here it
 * fails before any server answers.
 */
public class FacebookRequestError {
    FacebookRequestError() {
    }

    /**
     * The body of the server's error answer; null, as no server answered.
     */
    public JSONObject getRequestResult() {
        return null;
    }
}
