/*
 * Process-wide singleton mapping component names to GreeProtocol handlers; lookups and
 * registrations synchronize on the one instance, and registering an existing name replaces its
 * handler.
 */
package android.gree.protocol;

import java.util.HashMap;
import java.util.Map;

public class ComponentRegister {
	private static ComponentRegister register = new ComponentRegister();
	private Map<String, GreeProtocol> map = new HashMap<String, GreeProtocol>();

	public static ComponentRegister getInstance() {
		return register;
	}

	public synchronized GreeProtocol getComponent(String componentName) {
		return map.get(componentName);

	}

	public synchronized void setComponent(String componentName, GreeProtocol protocol) {
		if (map.containsKey(componentName)) {
			map.remove(componentName);
		}
		map.put(componentName, protocol);
	}
}
