/*
 * Event carrying one integer status code, such as an authorization result.
 */
package unnamed;

public class StatusEvent {
    private int code;

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
