// Stand-in for Five's internal list holder used by AdViewUpdateTimer: weak references to the registered ad views.
package com.elvovia.ad.internal.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class g<T> {
    public List<WeakReference<T>> a = new ArrayList<>();
}
