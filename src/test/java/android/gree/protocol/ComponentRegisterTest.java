/*
 * Checks that the ComponentRegister singleton returns a component by name, lets a later
 * registration under the same name replace it, and gives null for an unknown name.
 */
package android.gree.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ComponentRegisterTest {
	@Test
	public void registeredComponentAnswersByNameAndLaterOneReplacesIt() {
		ComponentRegister register = ComponentRegister.getInstance();
		// A component is a lambda of action, function type and a varargs parameter array.
		register.setComponent("test.echo", (action, funcType, params) -> action + ":" + funcType + ":" + params[0]);
		assertEquals("a:f:1", register.getComponent("test.echo").call("a", "f", 1));

		register.setComponent("test.echo", (action, funcType, params) -> "second");
		// call also works with no parameters at all.
		assertEquals("second", register.getComponent("test.echo").call("a", "f"));
		assertNull(register.getComponent("test.unknown"));
	}
}
