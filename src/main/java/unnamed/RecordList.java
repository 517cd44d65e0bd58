/*
 * Holder for a list of MediaFolder records, with no behavior.
 */
package unnamed;

import java.util.List;

public class RecordList {

    public List<MediaFolder> records;

}
