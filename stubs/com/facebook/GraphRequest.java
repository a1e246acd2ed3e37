// Stand-in for the Facebook SDK core's GraphRequest (its real requests go to Facebook's servers): only the callback type the app uses.
package com.facebook;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
