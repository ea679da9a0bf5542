/*
 * Loads chat labels on a background Task.
 */
package l33tftw;

import com.welrinix.wasavi.db.WasaviDB;

import java.util.ArrayList;
import java.util.List;

public final class ChatLoader {
    /** The labels; fails with EmptyResultException when there are none. */
    public static Task<List<LabelItem>> getLabels() {
        return Task.background(() -> {
            List<LabelItem> labels = new ArrayList<>(WasaviDB.getInstance().chatDao().getLabels());
            if (labels.isEmpty()) {
                // Throwing turns an empty table into a failed Task, so subscribers handle having
                // no labels in their error path.
                throw new EmptyResultException("no labels");
            }
            return labels;
        });
    }
}
