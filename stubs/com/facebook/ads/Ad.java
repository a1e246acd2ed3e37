// Stand-in for Facebook Audience Network's Ad (any ad object the listeners report on).
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
