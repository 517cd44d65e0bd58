package unnamed;

/**
 * Told when a list has scrolled to its end and the next page should be loaded.
 */
public interface LoadMoreListener {

    void onLoadMore();
}
