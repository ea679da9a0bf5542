/*
 * Reacts to RecyclerView scroll callbacks for three kinds of owner, chosen by mode. Mode 0 shows a
 * StickyWindow's floating menu only while scrolling is idle, mode 2 hides a MainActivity's menu
 * while scrolling, and mode 1 recomputes extents and positions kept in fields of an l_2 owner. The
 * owner is stored as Object and cast in each branch, so the mode must match the owner's type or a
 * ClassCastException follows. Modes without a case in a callback do nothing there.
 */
package app.chats;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.welrinix.wasavi.activities.MainActivity;

import g1.l0_2;
import g1.l_2;

final public class ScrollListener extends l0_2
{
    public final int mode;
    public final Object owner;

    public ScrollListener(Object owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void a(int newState)
    {
        switch (mode)
        {
            case 0:
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    ((StickyWindow) owner).fabMenu.setVisibility(View.VISIBLE);
                }
                else
                    ((StickyWindow) owner).fabMenu.setVisibility(View.INVISIBLE);
                break;

            case 2:
                // 0 is RecyclerView.SCROLL_STATE_IDLE; when idle the branch below calls the menu's
                // b() instead.
                if (newState != 0)
                {
                    // Hide the menu button, closing the open menu first
                    FloatingActionMenu menu = ((MainActivity) owner).fabMenu;
                    // f0 marks a hide in progress so further scroll events don't restart it; only
                    // the immediate branch clears it again here.
                    if (menu.getVisibility() != View.INVISIBLE && !menu.f0)
                    {
                        menu.f0 = true;
                        // When n is set the menu is first closed by a(true), and the hiding
                        // runnable is posted after a delay equal to M multiplied by m.
                        if (menu.n)
                        {
                            menu.a(true);
                            menu.p.postDelayed(new b3.h_2(menu, 2), menu.M * menu.m);
                        }
                        else
                        {
                            menu.startAnimation(menu.c0);
                            menu.setVisibility(View.INVISIBLE);
                            menu.f0 = false;
                        }
                    }
                }
                else
                    ((MainActivity)
                            owner).fabMenu.b();
                break;
        }
    }

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy)
    {
        switch (mode)
        {
            case 0:
                break;

            case 1:
                // Offsets come from the view that sent the event, while the ranges come from
                // owner.s.
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                int verticalRange = ((l_2) owner).s.computeVerticalScrollRange();
                // t becomes true only when the content is taller than the view and the view height
                // is at least a; u follows the same rule for width.
                int viewHeight = ((l_2) owner).r;

                ((l_2) owner).t = verticalRange - viewHeight > 0 && viewHeight >= ((l_2) owner).a;

                int horizontalRange = ((l_2) owner).s.computeHorizontalScrollRange();
                int viewWidth = ((l_2) owner).q;

                ((l_2) owner).u = horizontalRange - viewWidth > 0 && viewWidth >= ((l_2) owner).a;

                // When neither axis can scroll, l(0) is called only if v is not already 0.
                if (!((l_2) owner).t && !((l_2) owner).u) {
                    if (((l_2) owner).v != 0) {
                        ((l_2) owner).l(0);
                    }
                } else {
                    // With height 1000, range 4000 and offset 1000: l = 1000 × (1000 + 500) / 4000
                    // = 375 and k = min(1000, 1000000 / 4000) = 250.
                    if (((l_2) owner).t) {
                        ((l_2) owner).l = (int) ((float) viewHeight * (verticalOffset + (float) viewHeight / 2.0f) / (float) verticalRange);
                        ((l_2) owner).k = Math.min(viewHeight, (viewHeight * viewHeight) / verticalRange);
                    }
                    if (((l_2) owner).u) {
                        ((l_2) owner).o = (int) ((float) viewWidth * (horizontalOffset + ((float) viewWidth) / 2.0f) / (float) horizontalRange);
                        ((l_2) owner).n = Math.min(viewWidth, (viewWidth * viewWidth) / horizontalRange);
                    }
                    // l(1) is called only from states 0 or 1; any other value of v is left as is.
                    if (((l_2) owner).v == 0 || ((l_2) owner).v == 1) {
                        ((l_2) owner).l(1);
                    }
                }
                break;
        }
    }
}
