/*
 * Callback contract for switching fragments by position with a data bundle, plus an audio check.
 */
package com.selraren.oni.listener;

import android.os.Bundle;

public interface FragmentListener {
    void changeFragment(int pos, Bundle data);

    void audioCheck();
}
