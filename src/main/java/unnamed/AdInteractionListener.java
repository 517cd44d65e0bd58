/*
 * Callbacks from AdIconOverlay for the countdown reaching zero and for a tap on its label.
 */
package unnamed;

public interface AdInteractionListener {

    void onCountdownFinished();

    void onClick();
    
}
