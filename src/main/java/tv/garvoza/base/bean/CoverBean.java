package tv.garvoza.base.bean;

import java.io.Serializable;

/**
 * The cover images of a live: m the middle size, b the big one.
 */
public class CoverBean implements Serializable {

    private static final long serialVersionUID = -6310937386287715411L;
    private String m;
    private String b;

    public String getM() {
        return m;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }
}
