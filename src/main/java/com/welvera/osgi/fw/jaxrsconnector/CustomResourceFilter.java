/*
 * Supplies an OSGi declarative-services component that gives the JAX-RS publisher an LDAP-style
 * filter choosing which services get published. The filter string is held in a field, set from
 * component configuration on activation and on each later modification, and parsed again on every
 * getFilter call. A string that fails to parse is logged, and getFilter returns null.
 */
package com.welvera.osgi.fw.jaxrsconnector;

import com.eclipsesource.jaxrs.publisher.ResourceFilter;

import java.util.Map;

import org.apache.felix.scr.annotations.Activate;
import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Modified;
import org.apache.felix.scr.annotations.Property;
import org.apache.felix.scr.annotations.Service;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.component.ComponentContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(metatype = true, immediate = true, label = "JaxRSConnector Custom Resource Filter")
@Service
@Property(name = CustomResourceFilter.PROP_FILTER, label = CustomResourceFilter.PROP_FILTER, description = CustomResourceFilter.PROP_FILTER_DESCRIPTION, value = CustomResourceFilter.DEFAULT_FILTER)
public class CustomResourceFilter implements ResourceFilter {
	/**
	 * Property for filter.
	 */
	public static final String PROP_FILTER = "filter";
	/**
	 * Property description for filter.
	 */
	public static final String PROP_FILTER_DESCRIPTION = "Filter used to optmize the JAXRS Connector Service Tracker";

	/**
	 * Default value for filter.
	 */
	public static final String DEFAULT_FILTER = "(|(Publish=true)(objectClass=com.eclipsesource.*)(objectClass=org.glassfish.jersey.media.multipart.MultiPartFeature)(objectClass=com.welvera.osgi.fw.jaxrsconnector.header.CacheFilterFactory)(objectClass=com.welvera.osgi.fw.jaxrsconnector.cors.header.CORSFilterFactory))";

	/**
	 * The filter to select the resources to publish.
	 */
	private String filter = DEFAULT_FILTER;

	/**
	 * Logger is named after the runtime class, so a subclass logs under its own name.
	 */
	Logger logger = LoggerFactory.getLogger(this.getClass());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.eclipsesource.jaxrs.publisher.ResourceFilter#getFilter()
	 */
	@Override
	public Filter getFilter() {

		try {
			// Parsing on each call means a configuration change takes effect at the next call
			// without any cached Filter to reset.
			return FrameworkUtil.createFilter(filter);
		} catch (InvalidSyntaxException e) {
			// The bad string is logged in full so a configuration mistake can be traced.
			logger.error("Invalid syntax for resource filter: " + filter, e);
			return null;
		}
	}

	/**
	 * Updated the filter. Called on initialization and update of the
	 * configuration.
	 * 
	 * @param context
	 *            The Component context
	 * @param properties
	 *            the property map
	 */
	@Activate
	@Modified
	protected void updateFilter(ComponentContext context,
			Map<String, Object> properties) {
		// An absent or null property falls back to the default. A non-String value would fail the
		// cast with a ClassCastException.
		filter = properties.get(PROP_FILTER) == null ? DEFAULT_FILTER
				: (String) properties.get(PROP_FILTER);

		logger.debug("updateFilter " + filter);
	}
}
