package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the song lists.
 */
public class ListItemAnimator extends DefaultItemAnimator {
}
