/*
 * Stand-in for the maker's "susi" runtime: the configuration a host runs. The file
 * <dir>/<name>.xml is read as code system <name> (see CS); first the static init() of each class
 * the root element's attribute "init" lists is called (COB class registrations, e.g.
 * com.lanbelor.sts.COBClassModelSTS). Then every object gets afterInitCS() and every handler
 * classLoaded(). The root's other attributes (port) are settings of the host.
 */
package com.lanbelor.susi.http;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.CS;
import com.lanbelor.susi.core.COBClassModelSusi;
import com.lanbelor.susi.core.SusiCfg;
import com.lanbelor.susi.core.service.SusiBaseServiceImpl;
import com.lanbelor.susi.core.service.handler.SusiHandler;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class SusiHostCfg extends SusiCfg {
	static {
		COBClassModelSusi.init();
		COBClassModel m = COBClassModel.instance();
		m.addClassDef("handler", SusiHandler.class, "handler of a transaction: class, executeOnError");
		m.addClassDef("SusiSoapTransaction", com.lanbelor.susi.soap.SusiSoapTransaction.class, "SOAP transaction: action");
		m.addClassDef("SusiHttpTransaction", SusiHttpTransaction.class, "HTTP transaction: path");
		m.addClassDef("DaemonTransaction", com.lanbelor.susi.core.service.daemon.DaemonTransaction.class, "daemon transaction: interval");
		m.addClassDef("SchemeSet", com.lanbelor.valueset.model.SchemeSetImpl.class, "scheme set (value set) of Code children");
		m.addClassDef("Code", com.lanbelor.valueset.model.CodeImpl.class, "code: code, scheme, display");
		m.addClassDef("Directory", com.lanbelor.susi.core.directory.Directory.class, "LDAP directory: url, baseDN, user, password");
		m.addClassDef("SusiThreadPool", com.lanbelor.susi.core.service.threadpool.SusiThreadPool.class, "thread pool: size");
		m.addClassDef("CacheProvider", com.lanbelor.cache.SusiBaseCacheProvider.class, "object cache: timeToLive");
	}

	private final Element rootElement;

	private SusiHostCfg(String name, Element rootElement) {
		super(name);
		this.rootElement = rootElement;
	}

	public static SusiHostCfg load(File file) throws CodeSystemException {
		Element root;
		try {
			root = SusiSoapTransactionData.parse(Files.readAllBytes(file.toPath())).getDocumentElement();
			for (String c : root.getAttribute("init").split("[,\\s]+"))
				if (c.length() > 0)
					Class.forName(c).getMethod("init").invoke(null);
		} catch (Exception e) {
			throw new CodeSystemException("unable to read " + file, e);
		}
		System.setProperty(CS.CFG_DIR_PROPERTY, file.getAbsoluteFile().getParent());
		SusiHostCfg cfg = new SusiHostCfg(file.getName().replaceFirst("\\.xml$", ""), root);
		cfg.load();
		cfg.root.initCS();
		loadHandlers(cfg.root);
		return cfg;
	}

	private static void loadHandlers(CodeObject o) throws CodeSystemException {
		for (CodeObject c : o.getChilds())
			loadHandlers(c);
		if (o instanceof SusiHandler)
			((SusiHandler) o).callBack().classLoaded();
	}

	public String hostAttr(String name, String def) {
		return rootElement.hasAttribute(name) ? rootElement.getAttribute(name) : def;
	}

	public List<SusiBaseServiceImpl> services() {
		List<SusiBaseServiceImpl> l = new ArrayList<SusiBaseServiceImpl>();
		for (CodeObject c : root.getChilds())
			if (c instanceof SusiBaseServiceImpl)
				l.add((SusiBaseServiceImpl) c);
		return l;
	}
}
