/*
 * Pairs an ActionType with the names it applies to.
 */
package l33tftw;

import java.util.List;

/** Names to walk through on the messenger's screen, one click each, for one kind of action. */
public final class GroupAction {
    private final ActionType type;
    private final List<String> items;

    public GroupAction(ActionType type, List<String> items) {
        this.type = type;
        // Kept as given, not copied; later changes to the list show through getItems.
        this.items = items;
    }

    public ActionType getType() {
        return type;
    }

    public List<String> getItems() {
        return items;
    }
}
