/*
 * Kinds of action a GroupAction can carry; only ADDTOGROUP exists.
 */
package l33tftw;

/** What a group action does with its items. */
public enum ActionType {
    ADDTOGROUP
}
