package unnamed;

/**
 * One emoji of the panel: the code written into the comment text and the text shown on its key.
 */
public class EmojiItem {

    private String code;
    private String text;

    public EmojiItem(String code, String text) {
        this.code = code;
        this.text = text;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
