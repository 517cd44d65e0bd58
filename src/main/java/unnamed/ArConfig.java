package unnamed;

/**
 * Settings of the SenseAR material source handed to the material manager.
 */
public class ArConfig {
}
