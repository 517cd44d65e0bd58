package unnamed;

/**
 * A face sticker material of the SenseAR effects: picked in SenseArMaterialFragment, posted on
 * the EventBus and handed to the renderer.
 */
public class FaceAnimationEvent {

    public String id;
    public String materialId;
    public String name;
    public String thumbnail;
    public String animationName;
    public String actionTips;
    public String downloadUrl;
    public String link;
}
