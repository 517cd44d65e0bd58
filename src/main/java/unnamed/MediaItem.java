/*
 * Media entry keyed by a string, with a numeric id, count, kind, time, rotation and thumbnail
 * state.
 */
package unnamed;

public final class MediaItem extends BaseItem {

    public long id;

    public int count;

    public int kind;

    public long time;

    public int rotation;

    public String thumbnailPath;

    public boolean thumbnailFailed;

    /**
     * Two constructors: this one sets time and leaves count at 0; the next sets count and leaves
     * time at 0.
     */
    public MediaItem(String id, long value, long time) {
        this.key = id;
        this.id = value;
        this.time = time;
    }

    public MediaItem(String id, long value, int count) {
        this.key = id;
        this.id = value;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike BaseItem, keys here compare case-sensitively, and an item with a null key equals
        // nothing, not even itself.
        return o != null && getClass() == o.getClass() && key != null && key.equals(((MediaItem) o).key);
    }
}
