package unnamed;

/**
 * Result of deleting a file.
 */
public interface DeleteCallback {

    void onDeleteSuccess();

    void onDeleteFailed();
}
