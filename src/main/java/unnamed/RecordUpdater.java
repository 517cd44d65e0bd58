/*
 * Request listener base adding a callback that receives a request and a row id.
 */
package unnamed;

public abstract class RecordUpdater extends BaseRequestListener {
    public abstract void onRecordUpdate(AdSdkRequest req, long rowId);
}
