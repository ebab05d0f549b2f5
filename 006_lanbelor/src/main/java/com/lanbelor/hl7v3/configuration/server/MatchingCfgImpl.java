/*
 * Turns a matching configuration node into typed settings in a single pass of afterInitCS. Flags,
 * thresholds, cluster names and the blocking strategy come from attributes. The child
 * MatchingAttribute resources are split into demographic and identifier lists. An optional XML
 * filter file is parsed into a DOM, and an optional hypocorism file becomes a case-insensitive
 * name map. Every getter returns only what afterInitCS stored, so nothing is set before that
 * method runs, and any read or parse failure surfaces as CodeSystemException.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.configuration.interfaces.server.MatchingCfg;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingBlockingStrategy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class MatchingCfgImpl extends HL7ResourceImpl implements MatchingCfg {

	private static final long serialVersionUID = 1L;
	/**
	 * Used for clusterCacheContainerJndi whenever that attribute is not configured.
	 */
	private static final String DEFAULT_CACHE_CONTAINER_JNDI = "java:jboss/infinispan/container/SpiritCache";

	private boolean dominantBasedMatchingEnabled;
	private MatchingBlockingStrategy blocking;
	private boolean probabilisticMatchingEnabled;
	private double matchingIdentityDeviationThreshold;
	private double matchingUpperThreshold;
	private double matchingLowerThreshold;
	private int maxAllowedPotentialDuplicates;
	private List<MatchingAttribute> matchingIdentifiers;
	private List<DemographicAttribute> matchingDemographics;
	private Document matchingFilterFile;
	private boolean isClustered;
	private String clusterChannelJndi;
	private String clusterCacheContainerJndi;
	private Map<String, Set<String>> hypocorismMapping;

	@Override
	public void afterInitCS() throws CodeSystemException {
		this.dominantBasedMatchingEnabled = getAttrValBool("dominantBasedMatchingEnabled", false);
		this.blocking = findElement(MatchingBlockingStrategy.class, getAttrVal("blocking"),
				MatchingBlockingStrategy.NONE);
		this.probabilisticMatchingEnabled = getAttrValBool("probabilisticMatchingEnabled", false);
		this.matchingIdentityDeviationThreshold = getAttrValDouble("identityDeviationThreshold");
		this.matchingUpperThreshold = getAttrValDouble("upperThreshold");
		this.matchingLowerThreshold = getAttrValDouble("lowerThreshold");
		this.maxAllowedPotentialDuplicates = getAttrValInt("maxAllowedPotentialDuplicates", 20);

		List<MatchingAttribute> attributes = getResourceList(MatchingAttribute.class);
		// Each attribute lands in exactly one list: DemographicAttribute instances go to
		// matchingDemographics and all others to matchingIdentifiers, both in the configured
		// order. If getResourceList returns null, both lists stay null.
		if (attributes != null) {
			this.matchingDemographics = attributes.stream().filter(x -> x instanceof DemographicAttribute)
					.map(x -> (DemographicAttribute) x).collect(Collectors.toList());
			this.matchingIdentifiers = attributes.stream().filter(x -> !(x instanceof DemographicAttribute))
					.collect(Collectors.toList());
		}

		String matchingFilterFilePath = getAttrVal("matchingFilterFile");
		if (matchingFilterFilePath != null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the element namespaces in the parsed DOM that
			// getMatchingFilterFile hands out.
			dbf.setNamespaceAware(true);
			try {
				// Secure processing, together with disabling external general and parameter
				// entities, keeps the parser from resolving external entities the file may
				// declare. If the parser does not support one of these features, the resulting
				// ParserConfigurationException is wrapped the same way as a read failure.
				dbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				// The whole file is read into memory and parsed from the bytes. A missing file, an
				// unreadable file and malformed XML all become a CodeSystemException that names
				// the path.
				this.matchingFilterFile = dbf.newDocumentBuilder()
						.parse(new ByteArrayInputStream(Files.readAllBytes(Paths.get(matchingFilterFilePath))));

			} catch (SAXException | IOException | ParserConfigurationException e) {
				throw new CodeSystemException("Unable to read the provided File: " + matchingFilterFilePath, e);
			}
		}
		this.isClustered = getAttrValBool("isClustered", false);
		this.clusterCacheContainerJndi = getAttrVal("clusterCacheContainerJndi", DEFAULT_CACHE_CONTAINER_JNDI);
		// Unlike the cache container, the channel name has no default and stays null when absent.
		this.clusterChannelJndi = getAttrVal("clusterChannelJndi");

		String hypocorismMappingFilePath = getAttrVal("hypocorismMappingFilePath");

		if (hypocorismMappingFilePath != null) {

			List<String> lines = null;
			try {
				lines = Files.readAllLines(Paths.get(hypocorismMappingFilePath));
			} catch (IOException e) {
				throw new CodeSystemException("Unable to read hypocorismMappingFile!", e);
			}

			if (lines != null) {
				// CASE_INSENSITIVE_ORDER makes keys that differ only in case, such as "Bob" and
				// "bob", share one entry, so their partner sets merge and lookups ignore case.
				this.hypocorismMapping = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

				// every name on a line maps to all other names of the same line
				for (String line : lines) {
					// With the default separator ",", the line "Robert,Bob,Rob" gives
					// Robert→{Bob,Rob}, Bob→{Robert,Rob} and Rob→{Robert,Bob}. A name that appears
					// on several lines collects the union of all its partners, and a line with a
					// single name maps it to an empty set. The separator is used as a split regex
					// and is read again for every line. Tokens are not trimmed, so spaces around
					// separators stay part of the names.
					List<String> tokens = Arrays.asList(line.split(getAttrVal("hypocorismMappingFileSeparator", ",")));
					if (tokens.size() > 0) {
						for (String token : tokens) {
							Set<String> mapping = new HashSet<>(tokens);
							// Copying into a HashSet and then removing the current token keeps a
							// name out of its own set, even when the name is repeated on the line.
							mapping.remove(token);
							hypocorismMapping.computeIfAbsent(token, k -> new HashSet<>()).addAll(mapping);
						}
					}
				}
			}
		}
	}

	@Override
	public MatchingBlockingStrategy getBlocking() {
		return this.blocking;
	}

	@Override
	public boolean isDominantBasedMatchingEnabled() {
		return this.dominantBasedMatchingEnabled;
	}

	@Override
	public boolean isProbabilisticMatchingEnabled() {
		return this.probabilisticMatchingEnabled;
	}

	@Override
	public double getMatchingIdentityDeviationThreshold() {
		return this.matchingIdentityDeviationThreshold;
	}

	@Override
	public double getMatchingUpperThreshold() {
		return this.matchingUpperThreshold;
	}

	@Override
	public double getMatchingLowerThreshold() {
		return this.matchingLowerThreshold;
	}

	@Override
	public int getMaxAllowedPotentialDuplicates() {
		return this.maxAllowedPotentialDuplicates;
	}

	@Override
	public List<MatchingAttribute> getMatchingIdentifiers() {
		return this.matchingIdentifiers;
	}

	@Override
	public List<DemographicAttribute> getMatchingDemographics() {
		return this.matchingDemographics;
	}

	@Override
	public Document getMatchingFilterFile() {
		return this.matchingFilterFile;
	}

	@Override
	public boolean isClustered() {
		return this.isClustered;
	}

	@Override
	public String getClusterChannelJndi() {
		return this.clusterChannelJndi;
	}

	@Override
	public String getClusterCacheContainerJndi() {
		return this.clusterCacheContainerJndi;
	}

	@Override
	public Map<String, Set<String>> getHypocorismMapping() {
		return this.hypocorismMapping;
	}
	
}
