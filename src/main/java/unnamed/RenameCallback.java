package unnamed;

/**
 * Result of renaming a file.
 */
public interface RenameCallback {

    void onRenameSuccess();

    void onRenameFailed();
}
