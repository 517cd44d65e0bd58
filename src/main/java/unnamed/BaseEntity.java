package unnamed;

import java.io.Serializable;

/**
 * Base of DataModel: the models are Serializable, so that they pass through Intents, Bundles and
 * the object cache.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 2519704536291802937L;
}
