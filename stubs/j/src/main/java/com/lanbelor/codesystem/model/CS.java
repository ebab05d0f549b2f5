package com.lanbelor.codesystem.model;

import com.lanbelor.codesystem.access.CSListener;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.access.SpiritCodeSystem;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.exception.CodeSystemNotExistsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the maker's code system library (com.lanbelor.codesystem.model.CS): a code system
 * read from an XML file named after it, "&lt;name&gt;.xml", in the folder the system property
 * "susi.cfg.dir" names, or else on the class path. Under the document element, each element is
 * one object: the element name is its COB class (see COBClassModel), the attribute "key" its key
 * (the element name when missing), the other attributes its attributes, its text its value, and
 * its child elements its children.
 */
public class CS implements SpiritCodeSystem {

	public static final String CFG_DIR_PROPERTY = "susi.cfg.dir";

	private final String name;
	private final List<CSListener> listeners = new CopyOnWriteArrayList<>();
	/** Holds the top-level objects as its children. */
	protected CodeObject root;
	private File file;
	private long lastModified;
	private Timer watcher;

	public CS(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CSListener> listeners() {
		return listeners;
	}

	public void addListener(CSListener listener) {
		listeners.add(listener);
	}

	/**
	 * Reads the file again and tells the listeners.
	 */
	public synchronized void reload() throws CodeSystemException {
		for (CSListener l : listeners) {
			l.reloadStart(this);
		}
		load();
		for (CSListener l : listeners) {
			l.reloadFinihsed(this);
		}
	}

	public synchronized void load() throws CodeSystemException {
		String dir = System.getProperty(CFG_DIR_PROPERTY);
		String fileName = name + ".xml";
		file = dir != null ? new File(dir, fileName) : null;
		lastModified = file != null ? file.lastModified() : 0;
		try (InputStream in = dir != null ? new FileInputStream(new File(dir, fileName)) : classPathResource(fileName)) {
			if (in == null) {
				throw new CodeSystemNotExistsException("No code system " + fileName + " (set " + CFG_DIR_PROPERTY + ")");
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element doc = dbf.newDocumentBuilder().parse(in).getDocumentElement();
			CodeObject newRoot = new CodeObject();
			newRoot.fill(null, null, new LinkedHashMap<>(), null);
			build(doc, newRoot);
			root = newRoot;
			watch();
		} catch (CodeSystemException e) {
			throw e;
		} catch (Exception e) {
			throw new CodeSystemException("Unable to read code system " + name, e);
		}
	}

	private void watch() {
		long period = Long.getLong("susi.cfg.reloadInterval", 10) * 1000;
		if (watcher == null && file != null && period > 0) {
			watcher = new Timer("susi " + name, true);
			watcher.schedule(new TimerTask() {
				public void run() {
					if (file != null && file.lastModified() != lastModified) {
						try {
							reload();
						} catch (Exception e) {
							Logger.getLogger("susi").log(Level.SEVERE, "Reload of code system " + name + " failed", e);
						}
					}
				}
			}, period, period);
		}
	}

	private static InputStream classPathResource(String fileName) {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl != null ? cl.getResourceAsStream(fileName) : null;
		return in != null ? in : CS.class.getClassLoader().getResourceAsStream(fileName);
	}

	private void build(Element element, CodeObject parent) throws Exception {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) n;
			String cob = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
			Class<?> clazz = COBClassModel.instance().classDef(cob);
			if (clazz == null) {
				throw new CodeSystemException("Unknown COB class '" + cob + "' in code system " + name);
			}
			CodeObject obj = (CodeObject) clazz.getDeclaredConstructor().newInstance();
			Map<String, String> attributes = new LinkedHashMap<>();
			NamedNodeMap attrs = e.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				if (!"key".equals(a.getNodeName())) {
					attributes.put(a.getNodeName(), a.getNodeValue());
				}
			}
			String text = null;
			for (Node t = e.getFirstChild(); t != null; t = t.getNextSibling()) {
				if (t.getNodeType() == Node.TEXT_NODE || t.getNodeType() == Node.CDATA_SECTION_NODE) {
					text = (text == null ? "" : text) + t.getNodeValue();
				}
			}
			text = text != null && !text.trim().isEmpty() ? text.trim() : null;
			obj.fill(e.hasAttribute("key") ? e.getAttribute("key") : cob, text, attributes, parent);
			build(e, obj);
		}
	}

}
