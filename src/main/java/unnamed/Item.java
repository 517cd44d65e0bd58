package unnamed;

/**
 * A row of a MultiTypeAdapter; the registry picks the ItemBinder by the row's class.
 */
public interface Item {
}
