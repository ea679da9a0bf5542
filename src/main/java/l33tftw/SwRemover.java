/*
 * Builds a hidden view that holds a close icon 48 dp square, labelled for accessibility.
 */
package l33tftw;

import android.content.Context;
import android.widget.ImageView;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.views.SpecialView;

/** The drop target shown while a floating button is dragged: dropping it here closes it. */
public final class SwRemover extends SpecialView {
    public SwRemover(Context context) {
        super(context);
        ImageView target = new ImageView(context);
        target.setImageResource(R.drawable.ic_close);
        target.setContentDescription(context.getString(R.string.close));
        // 48 dp converted to pixels: a density of 2.0 gives 96 px, and 1.5 gives 72. The cast
        // drops any fraction.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(target, new LayoutParams(size, size));
        // Starts GONE, so nothing appears until something makes it visible.
        setVisibility(GONE);
    }
}
