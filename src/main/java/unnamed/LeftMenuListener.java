/*
 * Callback told which left menu entry the user picked.
 */
package unnamed;

public interface LeftMenuListener
{
    void onMenuItemSelected(LeftMenu.LeftMenuItem item);
}
