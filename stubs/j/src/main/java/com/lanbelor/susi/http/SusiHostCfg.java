/*
 * Stand-in for the maker's "susi" runtime: the configuration a host runs. The file
 * <dir>/<name>.xml is read as code system <name> (see CS); first the static init() of each class
 * the root element's attribute "init" lists is called (COB class registrations, e.g.
 * com.lanbelor.sts.COBClassModelSTS). Then every object gets afterInitCS() and every handler
 * classLoaded(). The root's other attributes (port) are settings of the host. Each @{name} or
 * @{name:default} in the file is replaced by that system property first.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.nio.charset.StandardCharsets;
import org.w3c.dom.Element;

public class SusiHostCfg extends SusiCfg {
	private static final Pattern PROPERTY = Pattern.compile("@\\{([^}:]+)(:([^}]*))?\\}");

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
		m.addClassDef("Communities", com.lanbelor.susi.core.resource.CommunitiesImpl.class, "communities: Community children");
		m.addClassDef("Community", com.lanbelor.susi.core.resource.CommunityImpl.class, "community: communityID, display, domains, facades, local");
		m.addClassDef("Value", com.lanbelor.susi.core.resource.SusiResourceImpl.class, "a plain setting: key and value");
	}

	private final Element rootElement;

	private SusiHostCfg(String name, Element rootElement) {
		super(name);
		this.rootElement = rootElement;
	}

	public static SusiHostCfg load(File file) throws CodeSystemException {
		Element root;
		File dir;
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Matcher m = PROPERTY.matcher(text);
			StringBuffer out = new StringBuffer();
			while (m.find())
				m.appendReplacement(out, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group(3) != null ? m.group(3) : "")));
			m.appendTail(out);
			byte[] xml = out.toString().getBytes(StandardCharsets.UTF_8);
			dir = Files.createTempDirectory("susi-cfg").toFile();
			dir.deleteOnExit();
			File resolved = new File(dir, file.getName());
			Files.write(resolved.toPath(), xml);
			resolved.deleteOnExit();
			root = SusiSoapTransactionData.parse(xml).getDocumentElement();
			for (String c : root.getAttribute("init").split("[,\\s]+"))
				if (c.length() > 0)
					Class.forName(c).getMethod("init").invoke(null);
		} catch (Exception e) {
			throw new CodeSystemException("unable to read " + file, e);
		}
		System.setProperty(CS.CFG_DIR_PROPERTY, dir.getAbsolutePath());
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
