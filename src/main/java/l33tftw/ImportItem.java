package l33tftw;

/** A note or reminder read by Importer and listed by ItemListAdapter. */
public interface ImportItem extends ListItem {
}
