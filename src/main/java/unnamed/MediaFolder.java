/*
 * Serializable folder record holding one MediaItem, text fields, an id, a cover path and flags,
 * with BaseItem's key-based equality.
 */
package unnamed;

import java.io.Serializable;

public class MediaFolder extends BaseItem implements Serializable {

    public MediaItem item;
    public String title;
    public String content;
    public int flags = 0;
    public long id;
    public String coverPath;
    public boolean thumbnailFailed;
    public boolean placeholder;

}
