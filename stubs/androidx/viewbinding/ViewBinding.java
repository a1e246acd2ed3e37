// Stand-in for androidx.viewbinding.ViewBinding (the view binding library's interface, not served here).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
