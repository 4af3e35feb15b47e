// Stand-in for androidx.viewbinding (not served by the registry here): only what the
// project's generated binding classes call.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout, reachable from its root view. */
public interface ViewBinding {
  View getRoot();
}
