package unnamed;

/**
 * An adapter whose bound rows ScrollPlayController can reach by position.
 */
public interface CountableAdapter {

    int itemCount();

    /**
     * The row's holder, or null while the row is not on screen.
     */
    ItemViewHolder getViewHolderAt(int position);
}
