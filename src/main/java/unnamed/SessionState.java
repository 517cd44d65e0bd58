/*
 * Holds session fields: a ready flag, selected and pending id sets, a progress value and string
 * attributes, with no methods of its own.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SessionState {
	boolean ready = false;

	private Set<String> selectedIds = new HashSet<String>();

	private Set<String> pendingIds = new HashSet<String>();

	private float progress = 0.0f;

	private Map<String, String> attributes = new HashMap<String, String>();
}
