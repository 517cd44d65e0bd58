/*
 * Collects every key whose value equals the given one, in the map's iteration order. Keys are cast
 * to Integer, so the map must use Integer keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MapKeyFinder {

	public static ArrayList getKeysByValue(Map map, Object value) {
		Set set = map.entrySet();
		Iterator iterator = set.iterator();
		ArrayList<Integer> keyList=new ArrayList();
		for (; iterator.hasNext();) {
			Entry entry = (Entry) iterator.next();
			if (entry.getValue().equals(value)) {
				keyList.add(((Integer) entry.getKey()).intValue());
			}
		}
		return keyList;
	}
}
