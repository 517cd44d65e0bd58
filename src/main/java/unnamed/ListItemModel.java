package unnamed;

/**
 * One sticker of the face panel: whether its material is already on the device, and the material
 * info whose icon the panel shows. Cached as JSON by ListItemModelStore.
 */
public class ListItemModel {

	public boolean downloaded;
	public Info info;

	public static class Info {
		public String iconUrl;
	}
}
