/*
 * Handles three row callbacks, a, b and c, whose target type depends on mode: 0 is a StickyWindow,
 * 1 a ChatFolderDetails activity, 2 a ViewPager and any other mode a ViewPager2. In mode 0 the
 * callbacks switch the window's state through applyState, show its floating menu and label the row
 * from its index d. In the other modes b moves the pager to index d or, for the activity, tints
 * the icon and sets the title. ChatDataLoader attaches a mode-0 instance to the window's tabs.
 */
package app.chats;

import android.graphics.PorterDuff;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.welrinix.wasavi.ChatManager;
import com.welrinix.wasavi.R;
import com.welrinix.wasavi.activities.ChatFolderDetails;

final public class TabBinder implements s5.d_2
{
    public final int mode;
    /**
     * Typed as KeyEvent.Callback, which activities and views both implement, so one field can hold
     * any of the four targets.
     */
    public final KeyEvent.Callback target;

    public TabBinder(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void a(s5.h_2 listRow) {
        // Mode 0 clears the row text only when b is set, mode 1 tints icon a with white_overlay,
        // and other modes do nothing.
        if (mode==0)
        {
            if (listRow.b != null)
            {
                listRow.c("");
            }
            return;
        }

        if (mode==1)
        {
            listRow.a.setColorFilter(b0.j_2.getColor((ChatFolderDetails) target,
                    R.color
                            .white_overlay),
                    PorterDuff.Mode
                            .SRC_IN);
        }
    }

    @Override
    public void b(s5.h_2 listRow) {
        if (mode==0)
        {
            // State 1 is applied only while the pager is hidden.
            if (!((StickyWindow) target).pager.isShown())
            {
                ((StickyWindow) target).applyState((byte) 1);
            }

            // The menu's b() is called only when the menu is invisible.
            if (((StickyWindow) target).fabMenu.getVisibility()
                    == View.INVISIBLE)
            {
                ((StickyWindow) target).fabMenu.b();
            }

            // Index 1 shows the notes label, 2 the reminders label and any other index, including
            // 0, the tasks label.
            switch (listRow.d)
            {
                case 1:
                    listRow.c(ChatManager.getContext().getString(R.string.allnotes));
                    break;

                case 2:
                    listRow.c(ChatManager.getContext().getString(R.string.allreminders));
                    break;

                default:
                    listRow.c(ChatManager.getContext().getString(R.string.alltasks));
            }
            return;
        }

        // The index is read once and used as the page number for the ViewPager and ViewPager2
        // branches.
        int i = listRow.d;

        switch (mode)
        {
            case 1:
                handleNavigationState(listRow);
                break;

            case 2:
                ((ViewPager) target).setCurrentItem(i);
                break;

            default:
                ((ViewPager2) target).b(i);
        }
    }

    @Override
    public void c(s5.h_2 listRow) {
        if (mode==0)
        {
            // c toggles: a shown pager goes to state 0 and loses its row text, otherwise it does
            // the same as b's mode-0 path.
            if (((StickyWindow) target).pager.isShown())
            {
                ((StickyWindow) target).applyState((byte) 0);

                if (listRow.b != null)
                {
                    listRow.c("");
                }
            }
            else
            {
                ((StickyWindow) target).applyState((byte) 1);

                if (((StickyWindow) target).fabMenu.getVisibility() == View.INVISIBLE)
                {
                    ((StickyWindow) target).fabMenu.b();
                }

                switch (listRow.d)
                {
                    case 1:
                        listRow.c(ChatManager.getContext().getString(R.string.allnotes));
                        break;

                    case 2:
                        listRow.c(ChatManager.getContext().getString(R.string
                                .allreminders));
                        break;

                    default:
                        listRow.c(ChatManager.getContext().getString(R.string.alltasks));
                }
            }
        }
    }

    private void handleNavigationState(s5.h_2 listRow) {
        // Without an icon neither the tint nor the title changes.
        if (listRow.a == null)
        {
            return;
        }

        ChatFolderDetails details = (ChatFolderDetails) target;
        listRow.a.setColorFilter(b0.j_2.getColor(details,
                R.color.white), PorterDuff.Mode.SRC_IN);

        // Indexes 0, 1 and 2 each pick a title; any other index keeps the current title but still
        // gets the white tint.
        switch (listRow.d)
        {
            case 1:
                ((ChatFolderDetails) target).titleView.setText(((ChatFolderDetails)
                        target).getString(R.string.pagerTitle2));
                break;

            case 2:
                ((ChatFolderDetails) target).titleView.setText(((ChatFolderDetails)
                        target).getString(R.string.history));
                break;

            case 0:
                ((ChatFolderDetails) target).titleView.setText(((ChatFolderDetails)
                        target).getString(R.string.pagerTitle1));
                break;
        }
    }
}
