/*
 * Host callbacks letting fragments switch screens, check audio and track page numbers.
 */
package com.selraren.oni;

import android.os.Bundle;

public interface FragmentListener {
    void changeFragment(int id, Bundle options);

    void audioCheck();

    void setTitlePageNum(int number);

    int getTitlePageNum();
}
