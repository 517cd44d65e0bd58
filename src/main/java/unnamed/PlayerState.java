/*
 * Mutable holder for the player's state name, which starts as "MP_NULL".
 */
package unnamed;

public class PlayerState {
    public String state = "MP_NULL";

}
