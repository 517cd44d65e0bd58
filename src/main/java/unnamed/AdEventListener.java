/*
 * Marker callback type that adds nothing to the load callbacks it extends.
 */
package unnamed;

public interface AdEventListener extends LoadCallback {

}
