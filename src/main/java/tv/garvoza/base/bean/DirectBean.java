package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * A director's invitation pushed by the chat service (type 1 an invitation to a linked live).
 */
public class DirectBean implements Serializable {

    private static final long serialVersionUID = 3945107579549173189L;
    private int type;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
