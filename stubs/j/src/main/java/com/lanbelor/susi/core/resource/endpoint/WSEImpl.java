package com.lanbelor.susi.core.resource.endpoint;

import com.lanbelor.config.interfaces.ConnectionPropertiesCfg;
import com.lanbelor.config.interfaces.WSE;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's "susi" configuration runtime (the COB class "WSE"): attribute url; the other attributes are its connect
 * properties (e.g. FHIR="true"). Secure when the url is https.
 */
public class WSEImpl extends EndpointImpl implements WSE {

	private static final long serialVersionUID = 1L;

	public WSEImpl() {
	}

	public WSEImpl(String url) {
		setAttribute("url", url);
	}

	public String url() {
		return getAttrVal("url");
	}

	public boolean isSecure() {
		return url() != null && url().toLowerCase().startsWith("https:");
	}

	public ConnectionPropertiesCfg connectionProperties() {
		Map<String, String> props = new LinkedHashMap<>(getAttributes());
		props.remove("url");
		return () -> props;
	}

}
