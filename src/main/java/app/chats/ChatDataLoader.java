/*
 * Loads a chat's stickies and reminders into a StickyWindow as a chain of steps, each step a new
 * ChatDataLoader whose mode picks what run and b do. The default-mode run fetches the chat's
 * stickies and hands them to a mode-5 loader. That loader's b splits them into tasks and notes,
 * then fetches reminders for a mode-0 loader, which fills the reminder list, and a mode-1 loader,
 * whose run refreshes badges. Each chain is added to the service's disposables, and a sets the tab
 * icons and attaches the tab listener.
 */
package app.chats;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.db.WasaviDB;
import com.welrinix.wasavi.db.models.Reminder;
import com.welrinix.wasavi.db.models.StickyItem;
import com.welrinix.wasavi.sadam.AService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.database.migration.ErrorLogger;
import app.db.query.Label;
import app.db.query.ReminderDao;
import app.db.query.ReminderQuery;
import app.db.query.StickyDao;
import app.db.query.StickyItemQuery;
import app.prefs.AppSettings;
import callbacks.ChatSource;
import callbacks.ResultMapper;
import m7.b1_2;
import overlay.StickyWindowHost;
import util.HexFormatter;

import org.apache.commons.collections4.CollectionUtils;

final public class ChatDataLoader implements oa.b_2, oa.a_2, s5.l_2
{
    /**
     * Fixed per instance, so each stage of the chain is a separate object with its own mode.
     */
    public final int mode;
    /**
     * Window whose lists, adapters, counters and badges every stage reads or fills.
     */
    public final StickyWindow owner;

    public ChatDataLoader(StickyWindow owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode)
        {
            // Mode 1 only refreshes badges and is the last stage after the reminders load.
            case 1:
                owner.updateBadges();
                break;

            default:
                // With no chat or no stickies only the badges are refreshed, so in that case
                // reminders are never loaded either.
                if (owner.chat != null && owner.chat.hasStickies() == true)
                {
                    ka.h_2 o;
                    // When the setting is on, stickies come from HexFormatter; otherwise the query
                    // skips status 2 and sorts oldest first by creation time.
                    if (AppSettings.getInstance().showAllStickies)
                    {
                        o = HexFormatter.loadStickies(owner.chat);
                    }
                    else
                    {
                        StickyDao dao = WasaviDB.getInstance().stickyDao();
                        long chatId = owner.chat.id;
                        h1.n_2 query = h1.n_2.c(2,
                                "SELECT * FROM stickies  where `chatId` = ? AND `status` != ? ORDER BY created_time");
                        // Bind indexes follow placeholder order: 1 is the chat id and 2 is the
                        // excluded status value 2.
                        query.bindLong(1, chatId);
                        query.bindLong(2, 2);
                        o = b1_2.h(new StickyItemQuery(dao, query, 0)).a(new ErrorLogger(21))
                                .c(la.b_2.a()).g(cb.f_2.b);
                    }

                    // Mode 5 has no case in b, so the mode-5 loader paired here handles the sticky
                    // list in b's default branch.
                    AService.getInstance().getDisposables().a(new wa.d_2(o.a(new ResultMapper(10)),
                            new ChatDataLoader(owner, 5), 1).d());
                }
                else
                    owner.updateBadges();
                break;
        }
    }

    @Override
    public void b(Object o) {
        switch (mode)
        {
            case 0:
                if (!StickyWindowHost.getInstance().active || StickyWindowHost.getCurrent()==null)
                {
                    return;
                }

                // An empty result or a missing adapter leaves everything unchanged, and the lists
                // here are appended to, never cleared.
                if (((List) o).size() > 0 && owner.remindersAdapter != null)
                {
                    if (AppSettings.getInstance().showPastReminders)
                    {
                        // Upcoming reminders first, then past ones in reverse order
                        final Calendar now = Calendar.getInstance();
                        final Calendar time = Calendar.getInstance();
                        final List<Reminder> past = new ArrayList<>();
                        final List<Reminder> upcoming = new ArrayList<>();

                        // Inserting each past reminder at index 0 reverses their order: input [A
                        // past, B past, C future] gives upcoming [C] and past [B, A], so reminders
                        // gain [C, B, A] and the count is 1.
                        for (int i = 0; i < ((List) o).size(); i++)
                        {
                            Reminder reminder = (Reminder) ((List) o).get(i);
                            time.setTimeInMillis(reminder.time);

                            if (time.after(now))
                            {
                                upcoming.add(reminder);
                            }
                            else
                                past.add(0, reminder);
                        }

                        owner.reminders.addAll(upcoming);
                        // The count covers only the upcoming reminders at the head of the list;
                        // past ones follow after it.
                        owner.reminderCount = upcoming.size();
                        owner.reminders.addAll(past);
                    }
                    else
                    {
                        owner.reminders.addAll(((List) o));
                        owner.reminderCount = ((List) o).size();
                    }

                    owner.remindersAdapter.d();
                }
                break;

            // Mode 2 maps each label's id, cast to int, to its name.
            case 2:
                if (!StickyWindowHost.getInstance().active || StickyWindowHost.getCurrent()==null)
                {
                    return;
                }

                for (int i = 0; i < ((List) o).size(); i++)
                {
                    owner.itemsById.put((int)((Label)
                            ((List) o).get(i)).labelId, ((Label) ((List) o).get
                            (i)).name);
                }
                break;

            default:
                if (!StickyWindowHost.getInstance().active || StickyWindowHost.getCurrent()==null)
                {
                    return;
                }

                if (((List) o).size() > 0 && owner.notesAdapter != null)
                {
                    // CollectionUtils.filter removes non-matching elements from the list it is
                    // given, so the copy keeps the tasks while the original list is then cut down
                    // to notes; the incoming list must therefore be modifiable.
                    List<StickyItem> list = new ArrayList<>((List) o);
                    CollectionUtils.filter(list, new StickyFilter(1));
                    // Both sorts put the newest createdTime first.
                    Collections.sort(list, new StickyOrderComparator(0));
                    owner.tasks.addAll(list);

                    List<StickyItem> items = (List) o;
                    CollectionUtils.filter(items, new StickyFilter(0));
                    Collections.sort(items, new StickyOrderComparator(1));
                    owner.notes.addAll(items);
                    owner.notesAdapter.d();
                    owner.tasksAdapter.d();
                }

                // Reminders load even when the sticky list was empty, but not when the host check
                // above returned early.
                ka.h_2 obs;
                if (AppSettings.getInstance().showPastReminders)
                {
                    Long idRef = owner.chat.id;
                    obs = new wa.b_2(new ChatSource(idRef, 6), 2).a(new ErrorLogger(7))
                            .c(la.b_2.a()).g(cb.f_2.b);
                }
                else
                {
                    long chatId = owner.chat.id;
                    long now = Calendar.getInstance().getTimeInMillis();
                    ReminderDao dao = WasaviDB.getInstance().reminderDao();
                    h1.n_2 query = h1.n_2.c(2,
                            "SELECT * FROM reminders where `chatId` = ? AND `time` > ? ORDER BY time");
                    query.bindLong(1, chatId);
                    query.bindLong(2, now);
                    obs = b1_2.h(new ReminderQuery(dao, query, 1)).a(new ErrorLogger(8))
                            .c(la.b_2.a()).g(cb.f_2.b);
                }

                // The mode-0 loader's b receives the reminder list, and the mode-1 loader's run
                // updates the badges.
                AService.getInstance().getDisposables().a(new wa.c_2(new wa.d_2(obs.a(new ResultMapper(7)),
                        new ChatDataLoader(owner, 0), 1), new ChatDataLoader(owner, 1), 1).d());
                break;
        }
    }

    @Override
    public void a(s5.h_2 listRow, int i) {
        // Tab index picks the icon; only index 2 also attaches a mode-0 TabBinder to the window's
        // tabs, and any other index does nothing.
        switch (i)
        {
            case 0:
                listRow.b(b0.j_2.getDrawable(AService.getInstance(), R.drawable.baseline_check_circle_24));
                listRow.a();
                break;

            case 1:
                listRow.b(b0.j_2.getDrawable(AService.getInstance(), R.drawable.baseline_assistant_photo_24));
                break;

            case 2:
                listRow.b(b0.j_2.getDrawable(AService.getInstance(), R.drawable.baseline_forum_24));
                owner.tabs.a(new TabBinder(owner, 0));
                break;
        }
    }
}
