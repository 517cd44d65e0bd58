/*
 * Read-only name and value pair; toString is Object's default.
 */
package unnamed;

public class KeyValue {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public String getValue() {
		return value;
	}
}
