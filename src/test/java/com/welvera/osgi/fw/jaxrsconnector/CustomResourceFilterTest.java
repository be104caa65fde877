/*
 * Checks how CustomResourceFilter turns configuration maps given to updateFilter into the filter
 * from getFilter: with no "filter" key it gives the default, a valid value is parsed and matched
 * against service properties, and a malformed one is logged and yields null. JUnit makes a fresh
 * instance, and so a fresh component, for each test.
 */
package com.welvera.osgi.fw.jaxrsconnector;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.slf4j.Logger;

public class CustomResourceFilterTest {
	private final CustomResourceFilter component = new CustomResourceFilter();

	@Test
	public void activatedWithoutFilterGivesDefault() {
		component.updateFilter(null, Collections.emptyMap());
		assertEquals(CustomResourceFilter.DEFAULT_FILTER, component.getFilter().toString());
	}

	@Test
	public void modifiedFilterIsUsedUntilRemoved() {
		component.updateFilter(null, Collections.singletonMap("filter", "(Publish=yes)"));
		Hashtable<String, Object> service = new Hashtable<String, Object>();
		// An empty property table must not match; once Publish=yes is added it does.
		assertFalse(component.getFilter().match(service));
		service.put("Publish", "yes");
		assertTrue(component.getFilter().match(service));
		component.updateFilter(null, Collections.emptyMap());
		assertEquals(CustomResourceFilter.DEFAULT_FILTER, component.getFilter().toString());
	}

	@Test
	public void malformedFilterIsLoggedAndGivesNull() {
		final List<Object> errors = new ArrayList<Object>();
		// The proxy records the first argument of each error call and returns null for every
		// method.
		component.logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
				(proxy, method, args) -> {
					if (method.getName().equals("error")) {
						errors.add(args[0]);
					}
					return null;
				});
		// The missing closing parenthesis makes parsing fail.
		component.updateFilter(null, Collections.singletonMap("filter", "(Publish=yes"));
		assertNull(component.getFilter());
		assertEquals(Collections.singletonList("Invalid syntax for resource filter: (Publish=yes"), errors);
	}
}
