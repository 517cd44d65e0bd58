package unnamed;

/**
 * Single-method interface reporting whether its implementer is ready.
 */
interface Readiness
{
	boolean isReady();
}
