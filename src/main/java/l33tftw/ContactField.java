/*
 * Which optional columns ContactQuery copies into each entry.
 */
package l33tftw;

/** What a ContactQuery reads besides the contact's ids. */
public enum ContactField {
    PHONE_NUMBERS,
    NAME_DATA
}
