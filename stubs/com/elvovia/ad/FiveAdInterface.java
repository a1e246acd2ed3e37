// Stand-in for Five's FiveAdInterface (the ad object its listener reports on).
package com.elvovia.ad;

public interface FiveAdInterface {
    void setListener(FiveAdListener listener);

    void enableSound(boolean enable);
}
