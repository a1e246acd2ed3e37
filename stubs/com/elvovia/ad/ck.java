// Stand-in for Five's internal ad view type that AdViewUpdateTimer polls: q() tells whether it is up to date, r() updates it.
package com.elvovia.ad;

public interface ck {
    boolean q();

    void r();
}
