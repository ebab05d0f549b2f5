/*
 * Stand-in for the maker's susi enforcement library: the XACML enforcement configuration. Its
 * policy cache (child CacheProvider) holds every policy (set) of the XML files in the folder of
 * the attribute policyDir under its PolicySetId / PolicyId. Its RequestAttribute children
 * (category Subject, Resource, Action or Environment; id; dataType, default string; value with
 * ${name} place holders) make the XACML 2.0 request: a name is looked up in the transaction's
 * SAMLAttributeResourceContainer, then among its cached objects.
 */
package com.lanbelor.susi.enforce.cfg;

import com.lanbelor.cache.SusiBaseCacheProvider;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.enforce.obligation.BaseObligationHandler;
import com.lanbelor.xml.reader.XmlReader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class EnforcementCfg extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	public static final String COB_FILTER_ENFORCE_CFG = "EnforcementCfg";

	@Override
	public void afterInitCS() throws CodeSystemException {
		SusiBaseCacheProvider cache = cacheProvider();
		String dir = getAttrVal("policyDir");
		if (dir == null)
			return;
		if (cache == null)
			throw new CodeSystemException("no CacheProvider for the policies of " + buildCfgHierarchyInfo());
		File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".xml"));
		if (files == null)
			throw new CodeSystemException("no policy folder " + dir + " for " + buildCfgHierarchyInfo());
		for (File f : files) {
			try {
				Element p = new XmlReader().read(java.nio.file.Files.readAllBytes(f.toPath())).getDocumentElement();
				String id = p.hasAttribute("PolicySetId") ? p.getAttribute("PolicySetId") : p.getAttribute("PolicyId");
				cache.put(id, p);
			} catch (Exception e) {
				throw new CodeSystemException("unable to read the policy " + f, e);
			}
		}
	}

	public SusiBaseCacheProvider cacheProvider() {
		for (CodeObject c : getChilds())
			if (c instanceof SusiBaseCacheProvider)
				return (SusiBaseCacheProvider) c;
		return null;
	}

	/** The RequestAttribute children: category, id, dataType, value. */
	public List<String[]> requestAttributes() {
		List<String[]> l = new ArrayList<String[]>();
		for (CodeObject c : getChilds())
			if (c instanceof RequestAttribute)
				l.add(new String[] { c.getAttrVal("category"), c.getAttrVal("id"),
						c.getAttrVal("dataType", "http://www.w3.org/2001/XMLSchema#string"), c.getAttrVal("value", c.getValue()) });
		return l;
	}

	/** The obligation handlers among the handler's children (handler elements of an obligation class). */
	public static ObligationHandlers readObligationHandlersFromCfg(SusiHandler cfg) {
		ObligationHandlers hs = new ObligationHandlers();
		for (CodeObject c : cfg.getChilds())
			if (c instanceof SusiHandler && ((SusiHandler) c).callBack() instanceof BaseObligationHandler) {
				BaseObligationHandler<?> h = (BaseObligationHandler<?>) ((SusiHandler) c).callBack();
				hs.put(h.obligationId(), h);
			}
		return hs;
	}
}
