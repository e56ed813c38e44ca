/*
 * Stand-in for the Facebook SDK's Graph API request (a sign-in service is not rebuilt here). A
 * request needs a signed-in account's token; since the stand-in AccessToken never has one, the
 * callback gets an error response on the main thread, as the SDK reports a missing token.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(null, accessToken == null ? "no signed-in account for " + graphPath : "no connection to the Graph API"));
                }
            }
        });
    }
}
