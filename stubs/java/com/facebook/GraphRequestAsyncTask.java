package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's GraphRequestAsyncTask: the Graph API cannot be reached from
 * here, so the request is recorded in the app's log and completes on the main thread with a
 * request error.
 */
public class GraphRequestAsyncTask {
    private final GraphRequest request;

    public GraphRequestAsyncTask(GraphRequest request) {
        this.request = request;
    }

    public void execute() {
        Log.i("Facebook", "Graph " + request.httpMethod + " " + request.graphPath + " " + request.parameters + ": no connection");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.callback.onCompleted(new GraphResponse(null, new FacebookRequestError()));
            }
        });
    }
}
