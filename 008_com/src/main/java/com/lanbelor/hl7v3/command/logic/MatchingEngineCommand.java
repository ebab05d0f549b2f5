/*
 * Routes patient records to matching engines. There are two kinds: engines found through
 * ServiceLoader when the class loads, and an internal engine built per call over the caller's
 * EntityManager. Before any engine sees a patient, a configured XSLT filter may rewrite it by
 * marshalling to DOM, transforming with Saxon and unmarshalling back; findMatches also appends
 * hypocorism given names. Queries (findMatches, distance) go to the first loaded engine if there
 * is one, else to the internal engine. Feed calls (recordAdded, recordNullified, startUp) go to
 * every loaded engine and then always to the internal one. sendNotifications turns a feed result
 * into nullify-then-add calls.
 */
package com.lanbelor.hl7v3.command.logic;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.matching.Match;
import com.lanbelor.hl7v3.interfaces.matching.MatchingEngine;
import com.lanbelor.hl7v3.interfaces.matching.MatchingException;
import com.lanbelor.hl7v3.interfaces.matching.MatchingResponse;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.util.MarshallingUtils;
import com.lanbelor.hl7v3.ws.common.EnGiven;
import com.lanbelor.hl7v3.ws.common.PRPAMT201301UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201310UV02Patient;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import jakarta.persistence.EntityManager;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.dom.NodeOverNodeInfo;

import org.w3c.dom.Node;

/**
 * Keeps no engine state between calls; each internal-engine call builds a fresh engine with its
 * own named sub-logger, which is flushed in a finally block even when the engine throws.
 */
public class MatchingEngineCommand {
	
	/**
	 * Shared Saxon factory used both to compile filter stylesheets and to build the identity
	 * transformers in toString; it is created once per class.
	 */
	private static TransformerFactoryImpl TRANSFORMER_FACTORY = new TransformerFactoryImpl();
	
	/**
	 * Filled only by the static block below, so the set of plug-in engines is fixed once the class
	 * is loaded; list order follows ServiceLoader iteration, and index 0 is the one queries use.
	 */
	private static List<MatchingEngine> availableEngines = new ArrayList<MatchingEngine>();

	static {
		// Discovers MatchingEngine implementations registered as services; if none are registered
		// the list stays empty and queries fall back to the internal engine.
		final ServiceLoader<MatchingEngine> matchingEngineLoader = ServiceLoader.load(MatchingEngine.class);
		final Iterator<MatchingEngine> engines = matchingEngineLoader.iterator();
		while (engines.hasNext()) {
			availableEngines.add(engines.next());
		}
	}
	private EntityManager _manager;
	private PIXManagerConfiguration _configuration;
	private Logger _logger;
	
	/**
	 * Only stores its arguments; the configuration getters are read again on every call rather
	 * than captured here.
	 */
	public MatchingEngineCommand(final EntityManager manager, final PIXManagerConfiguration configuration, final Logger logger) {
		this._configuration = configuration;
		
		this._logger = logger;
		// Reuses the caller's manager.
		this._manager = manager;
	}

	/********************************** Matching Engine Interface */
	
	public MatchingResponse findMatches(final Patient jaxbpatient) throws MatchingException {
		// Steps run in a fixed order: stylesheet filter first, then hypocorism expansion on the
		// filtered result, so mapping keys must match given names as they look after filtering.
		Patient patient = jaxbpatient;
		if (this._configuration.getMatchingFilterFile() != null) {
			patient = applyStylesheet(jaxbpatient, this._configuration.getMatchingFilterFile(), this._logger);
		}
		if (this._configuration.getHypocorismMapping() != null) {
			try {
				// JAXB errors from the conversion are wrapped so callers only handle
				// MatchingException.
				patient = addHypocorism(patient, this._configuration.getHypocorismMapping());
			} catch (JAXBException e) {
				throw new MatchingException("An error Occured when Adding Hypocorism Mapping.", e);
			}
		}
		MatchingResponse ret = null;
		// Only the first loaded engine is queried and any others are ignored here; the internal
		// engine is used only when none were loaded.
		if (availableEngines != null && availableEngines.size() > 0) {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.findMatches: Local Implementation Found: " + availableEngines.get(0).getClass().getName());
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.findMatches: Finding Matches Using Local Implementation.");
			ret = availableEngines.get(0).findMatches(patient, this._configuration);
		} else {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.findMatches: Finding Matches Using Internal Implementation.");
			// A separate logger named for the operation collects the internal engine's messages
			// and is written out in the finally block even if matching throws.
			final Logger logger = this._logger.getFactory().createLogger("MATCHING ENGINE QUERY");
			try {
				ret = new com.lanbelor.matching.command.MatchingEngine(this._manager, this._configuration, logger).findMatches(patient);
			} finally {
				logger.log();
			}
		}
		return ret;
	}
	/**
	 * Both patients pass through the same filter so they are compared in the same shape; unlike
	 * findMatches, no hypocorism names are added here.
	 */
	public Match distance(final Patient jaxbpatient, final Patient otherJaxbpatient) throws MatchingException {
		Patient patient = jaxbpatient;
		Patient otherPatient = otherJaxbpatient;
		if (this._configuration.getMatchingFilterFile() != null) {
			patient = applyStylesheet(jaxbpatient, this._configuration.getMatchingFilterFile(), this._logger);
			otherPatient = applyStylesheet(otherJaxbpatient, this._configuration.getMatchingFilterFile(), this._logger);
		}
		Match ret = null;
		if (availableEngines != null && availableEngines.size() > 0) {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.distance: Local Implementation Found: " + availableEngines.get(0).getClass().getName());
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.distance: Finding Matches Using Local Implementation.");
			ret = availableEngines.get(0).distance(patient, otherPatient, this._configuration);
		} else {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.distance: Finding Matches Using Internal Implementation.");
			final Logger logger = this._logger.getFactory().createLogger("MATCHING ENGINE DISTANCE");
			try {
				ret = new com.lanbelor.matching.command.MatchingEngine(this._manager, this._configuration, logger).distance(patient, otherPatient);
			} finally {
				logger.log();
			}
		}
		return ret;
	}
	public void recordAdded(final Patient jaxbpatient, final Integer patientPK) throws MatchingException {
		Patient patient = jaxbpatient;
		if (this._configuration.getMatchingFilterFile() != null) {
			patient = applyStylesheet(jaxbpatient, this._configuration.getMatchingFilterFile(), this._logger);
		}
		// Every loaded engine is fed in list order, then the internal engine; an exception from a
		// loaded engine ends the method before the internal engine is updated.
		for (MatchingEngine me: availableEngines) {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.recordAdded: Adding Patient To Local Implementation: " + me.getClass().getName());
			me.recordAdded(patient, this._configuration);
		}
		this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.recordAdded: Adding Patient To Internal Implementation.");
		final Logger logger = this._logger.getFactory().createLogger("MATCHING ENGINE FEED");
		try {
			// patientPK reaches only the internal engine; loaded engines get just the filtered
			// patient and the configuration.
			new com.lanbelor.matching.command.MatchingEngine(this._manager, this._configuration, logger).recordAdded(patient, patientPK);
		} finally {
			logger.log();
		}
	}
	public void recordNullified(final Patient jaxbpatient, final Integer patientPK) throws MatchingException {
		Patient patient = jaxbpatient;
		if (this._configuration.getMatchingFilterFile() != null) {
			patient = applyStylesheet(jaxbpatient, this._configuration.getMatchingFilterFile(), this._logger);
		}
		// Same fan-out as recordAdded: all loaded engines first, then the internal one.
		for (final MatchingEngine me: availableEngines) {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.recordNullified: Deleting Patient From Local Implementation: " + me.getClass().getName());
			me.recordNullified(patient, this._configuration);
		}
		this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.recordNullified: Deleting Patient From Internal Implementation.");
		final Logger logger = this._logger.getFactory().createLogger("MATCHING ENGINE DELETE");
		try {
			new com.lanbelor.matching.command.MatchingEngine(this._manager, this._configuration, logger).recordNullified(patient, patientPK);
		} finally {
			logger.log();
		}
	}
	public void startUp() throws MatchingException {
		// Each loaded engine is started before the internal engine.
		for (final MatchingEngine me: availableEngines) {
			this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.recordNullified: Starting-Up Local Implementation: " + me.getClass().getName());
			me.startUp(this._configuration);
		}
		this._logger.addInfo(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.startUp: Starting-Up Internal Implementation.");
		final Logger logger = this._logger.getFactory().createLogger("MATCHING ENGINE STARTUP");
		try {
			new com.lanbelor.matching.command.MatchingEngine(this._manager, this._configuration, logger).startUp();
		} finally {
			logger.log();
		}
	}
	
	/********************************** Other */

	public void sendNotifications(final FeedCommandResponse response) throws JAXBException, MatchingException {
		// In dominant-based mode the response carries up to four dominant-patient snapshots as XML
		// bytes, read with the PIX manager unmarshaller; the old dominants are nullified before
		// the new ones are added, each under its own primary key.
		if (this._configuration.isDominantBasedMatchingEnabled()) {
			// Old-link-group entries are handled only when the link group id changed;
			// new-link-group entries depend only on a snapshot being present.
			if (response.isLinkgroupIdChanged() && response.getOldLinkGroupOldDominantPatient() != null) {
				recordNullified((Patient)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(response.getOldLinkGroupOldDominantPatient())), response.getOldLinkGroupOldDominantPatientPK());
			}
			if (response.getNewLinkGroupOldDominantPatient() != null) {
				recordNullified((Patient)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(response.getNewLinkGroupOldDominantPatient())), response.getNewLinkGroupOldDominantPatientPK());
			}
			if (response.isLinkgroupIdChanged() && response.getOldLinkGroupNewDominantPatient() != null) {
				recordAdded((Patient)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(response.getOldLinkGroupNewDominantPatient())), response.getOldLinkGroupNewDominantPatientPK());
			}
			if (response.getNewLinkGroupNewDominantPatient() != null) {
				recordAdded((Patient)MarshallerProvider.getPixManagerUnmarshaller().unmarshal(new ByteArrayInputStream(response.getNewLinkGroupNewDominantPatient())), response.getNewLinkGroupNewDominantPatientPK());
			}
		} else {
			// Otherwise the single patient is replaced: its pre-update version is removed and the
			// current one added, both under the same patientPK; with no earlier version only the
			// add happens.
			if (response.getPatientBeforeUpdate() != null) {
				recordNullified(response.getPatientBeforeUpdate(), response.getPatientPK());
			}
			if (response.getPatient() != null) {
				recordAdded(response.getPatient(), response.getPatientPK());
			}
		}
		
	}
	
	/********************************** Helpers */
	
	/**
	 * Apply the stylesheet to the patient
	 * @param patient The patient object to process
	 * @param stylesheet The stylesheet to apply
	 * @param logger The logger receiving the patient before and after filtering, may be null
	 * @return The processed patient
	 * @throws MatchingException 
	 */
	private static Patient applyStylesheet(final Patient patient, final Node stylesheet, final Logger logger) throws MatchingException {
		// Returns null when either argument is null; the callers in this class only call it with a
		// non-null stylesheet.
		Patient ret = null;
		if (patient != null && stylesheet != null) {
			try {
				
				final DOMResult domResult = new DOMResult();
				Marshaller marshaller = null;
				Unmarshaller unmarshaller = null;
				// PRPAMT201310UV02Patient uses the PDQ supplier JAXB context and every other
				// patient the PIX manager one; the same pair marshals and unmarshals, so the
				// output is read back with the context it was written with.
				if (patient instanceof PRPAMT201310UV02Patient) {
					marshaller = MarshallerProvider.getPdqSupplierMarshaller();
					unmarshaller = MarshallerProvider.getPdqSupplierUnmarshaller();
				} else {
					marshaller = MarshallerProvider.getPixManagerMarshaller();
					unmarshaller = MarshallerProvider.getPixManagerUnmarshaller();
				}
				marshaller.marshal(patient, domResult);
				
				Transformer transformer = null;
				// A node already backed by Saxon's tree is compiled without locking; any other DOM
				// node is locked only while compiling, not during the transform below.
				if (stylesheet instanceof NodeOverNodeInfo) {
					transformer = TRANSFORMER_FACTORY.newTransformer(new DOMSource(stylesheet));
				} else {
					synchronized (stylesheet) { // the stylesheet is shared between the threads
						transformer = TRANSFORMER_FACTORY.newTransformer(new DOMSource(stylesheet));
					}
				}
				final DOMResult result = new DOMResult();
				// The stylesheet receives the marshalled patient document and must produce XML the
				// chosen unmarshaller reads back as a Patient; otherwise the unmarshal or cast
				// fails and is wrapped below.
				transformer.transform(new DOMSource(domResult.getNode()), result);
				ret = (Patient)unmarshaller.unmarshal(new DOMSource(result.getNode()));
				
				// Both documents are serialized whenever a logger is passed, because toString runs
				// before addFinest is called.
				if (logger != null) {
					logger.addFinest(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.applyStylesheet: Before Filter:\n" + toString(domResult.getNode()));
					logger.addFinest(CommandUtils.currentTime() + ":[OK]MatchingEngineCommand.applyStylesheet: After Filter:\n" + toString(result.getNode()));
				}
			} catch (Exception e) {
				// Any failure, whether marshalling, compiling, transforming or unmarshalling,
				// surfaces as one MatchingException with the cause attached.
				throw new MatchingException("An error Occured when Applying the stylesheet to the patient.", e);
			}
		}
		return ret;
	}
	/**
	 * Serializes a node through an identity transformer as indented UTF-8 XML with the declaration
	 * kept; a null node gives null.
	 */
	public static String toString(Node doc) throws TransformerException {
		String ret = null;
		if (doc != null) {
			StringWriter sw = new StringWriter();
			Transformer transformer = TRANSFORMER_FACTORY.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			
			transformer.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		}
		return ret;
	}

	public static Patient addHypocorism(final Patient inPatient,
			final Map<String, Set<String>> hypocorismMapping) throws JAXBException {
		Patient ret = inPatient;
		// Example: with mapping Bob -> {Robert, Rob}, a name whose given part is Bob gains two
		// more given parts, Robert and Rob, after its existing content, and the Bob part itself
		// stays.
		int count = PatientExtractor.countPatientNames(inPatient);
		// With no names or an empty mapping, inPatient itself is returned.
		if (count > 0) {
			if (hypocorismMapping != null && hypocorismMapping.size() > 0) {
				// Names are edited on the result of converting to PRPAMT201301UV02Patient through
				// the PIX manager marshaller and unmarshaller, and that result is what gets
				// returned.
				ret = (Patient)MarshallingUtils.convert(inPatient, MarshallerProvider.getPixManagerMarshaller(), MarshallerProvider.getPixManagerUnmarshaller(), PRPAMT201301UV02Patient.class);
				for (int i=0; i<count; i++) {
					EntityName name = PatientExtractor.extractPatientName(ret, i);
					if (name.getGiven() != null && name.getGiven().size() > 0) {
						for (EntityNamePart given: name.getGiven()) {
							String value = given.getValue();
							// Only given parts whose value is a mapping key are expanded; parts
							// with a null value or no key are left as they are.
							if (value != null && hypocorismMapping.containsKey(value)) {
								Set<String> newGivenNames = hypocorismMapping.get(value);
								for (String newGiven: newGivenNames) {
									EnGiven enGiven = new EnGiven();
									enGiven.setValue(newGiven);
									// New parts go into the raw name's mixed content as JAXB
									// elements from the PIX manager object factory, so they
									// marshal as further given elements after the existing ones.
									name.getRawName().getContent().add(ObjectFactories.pixmanagerObjectFactory.createENGiven(enGiven));
								}
							}
						}
					}
				}
			}			
		}
		return ret;
	}
}
