package unnamed;

/**
 * Thrown by MultiTypeAdapter for an item whose class, and every supertype of it, has no
 * registered view provider.
 */
public class UnregisteredTypeException extends RuntimeException {

    public UnregisteredTypeException(Class<?> clazz) {
        super("No view provider registered for " + clazz.getName() + " or its supertypes");
    }
}
