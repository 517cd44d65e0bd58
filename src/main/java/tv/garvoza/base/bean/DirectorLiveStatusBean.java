package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The state of a director's live, pushed by the chat service.
 */
public class DirectorLiveStatusBean implements Serializable {

    private static final long serialVersionUID = -4821715052322481364L;
    private int status;

    public int getStatus() {
        return status;
    }
}
