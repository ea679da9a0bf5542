/*
 * Holds the panel's minimize button. A tap collapses the window; the button stays hidden until
 * onPanelOpened shows it and onPanelClosed hides it again.
 */
package l33tftw;

import android.view.View;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.views.StickyWindow;

/** The panel's close button beside its tabs, shown while the panel is open. */
public final class TopBar {
    private final View close;

    public TopBar(StickyWindow window) {
        close = window.findViewById(R.id.minimize);
        close.setOnClickListener(v -> window.collapse());
        close.setVisibility(View.GONE);
    }

    /**
     * The argument is not read.
     */
    public void onPanelOpened(Object unused) {
        close.setVisibility(View.VISIBLE);
    }

    public void onPanelClosed() {
        close.setVisibility(View.GONE);
    }
}
