package unnamed;

import java.io.Serializable;

/**
 * Base of the small models that parse themselves from a Gson object (each with its own static
 * initWithDataDic).
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = -4618203378460591142L;
}
