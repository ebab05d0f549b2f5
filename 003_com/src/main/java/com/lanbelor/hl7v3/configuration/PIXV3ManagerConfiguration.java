package com.lanbelor.hl7v3.configuration;

import com.lanbelor.configuration.Configuration;
import com.lanbelor.configuration.dataobjects.ConfigEntry;
import com.lanbelor.configuration.exception.ConfigurationException;
import com.lanbelor.hl7v3.holder.configuration.DemographicAttributeHolder;
import com.lanbelor.hl7v3.holder.configuration.MatchingAttributeHolder;
import com.lanbelor.hl7v3.interfaces.configuration.DemographicAttribute;
import com.lanbelor.hl7v3.interfaces.configuration.IdentitySource;
import com.lanbelor.hl7v3.interfaces.configuration.MatchingAttribute;

/**
 *Class wrapper around a <code>Configuration</code> object for PIX Managers
 */
public class PIXV3ManagerConfiguration extends GeneralHL7V3DeviceConfiguration implements PIXManagerConfiguration
{
	/**
	 * Constructor
	 * @param configuration The <code>Configuration</code> Object that this is a wrapper for
	 */
	public PIXV3ManagerConfiguration(Configuration configuration)
	{
		// No value is cached here; every getter below queries the wrapped Configuration each time
		// it is called, so callers see its state at call time.
		super(configuration);
	}

	/**
	 * @return A <code>String</code> array of all the Domains that are capable of having a many-to-one merge
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public String[] getMergeableDomains() throws ConfigurationException
	{
		// The first argument is the path of section, subsection and entry, and the second is the
		// key inside that entry. A domain listed here is not implied to be updatable; that is a
		// separate list.
		return getConfiguration().getStringMultiValue(new String[]{"Feed Receiver","Behavior","Mergeable Domains Entry"},"Mergeable Domains");
	}

	/**
	 * @return A <code>String</code> array of all the Domains that are updatable
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public String[] getUpdatableDomains() throws ConfigurationException
	{
		// Read on its own, independent of the mergeable list above.
		return getConfiguration().getStringMultiValue(new String[]{"Feed Receiver","Behavior","Updatable Domains Entry"},"Updatable Domains");
	}

	/**
	 * @return If the PIX Manager should only consider certain domains within a MessageRequest
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public boolean isSupportedDomainsEnabled() throws ConfigurationException
	{
		// This flag only says whether the supported-domain list applies. getSupportedDomains
		// returns the list whatever the flag holds, so callers must check both.
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Enable Supported Domains Entry"},"Enable Supported Domains");
	}

	/**
	 * @return A <code>String</code> array of all the supported Domains that are enabled
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String[] getSupportedDomains() throws ConfigurationException
	{
		// Read under the same Behavior section as the flag above but from its own entry.
		return getConfiguration().getStringMultiValue(new String[]{"Feed Receiver","Behavior","Supported Domains Entry"}, "Supported Domains");
	}

	/**
	 * @return If the MPI should update a Patient on insert when it already exists within the MPI
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isUpdateOnInsertEnabled() throws ConfigurationException
	{
		// Covers an insert for a patient that already exists. Its counterpart for updates is a
		// separate flag, and neither one implies the other.
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Update Patient On Insert Entry"},"Update Patient On Insert");
	}

	/** 
	 * @return If the MPI should add a Patient on update when it does not exist within the MPI
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isAddOnUpdateEnabled() throws ConfigurationException
	{
		// Covers an update for a patient that does not exist. Independent of the update-on-insert
		// flag.
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Add Patient On Update Entry"},"Add Patient On Update");
	}

	/**
	 * @return If matching should be suspended within the MPI
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isSuspendMatchEnabled() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Suspend Match Entry"},"Suspend Match");
	}

	/**
	 * @return If local matching is allowed during an insert
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isLocalMatchAllowedOnInsert() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Local Match Allowed On Insert Entry"},"Local Match Allowed On Insert");
	}

	/**
	 * @return If Dominant-Based Matching is Enabled
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public boolean isDominantBasedMatchingEnabled() throws ConfigurationException
	{
		// One of the PIXManagerConfiguration overrides, read from the same Behavior section as the
		// other feed flags.
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Enable Dominant-Based Matching Entry"},"Enable Dominant-Based Matching");
	}

	/**
	 * @return If a patients Donor links should be preserved when a merge takes place
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isReLinkDonorLinkedPatientsOnMerge() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Re-Link Donor Linked Patients on Merge Entry"},"Re-Link Donor Linked Patients on Merge");
	}

	/**
	 * @return If Re-Matching should be avoided when there are no changes to the Patient
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isAvoidReMatchingInCaseOfNoChanges() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Avoid Re-Matching in case of No Changes Entry"},"Avoid Re-Matching in case of No Changes");
	}

	/**
	 * @return If Patient History should be preserved
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isTrackingPatientHistory() throws ConfigurationException
	{
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","Behavior","Track Patient History Entry"},"Track Patient History");
	}

	/**
	 * @return The Update Mode that should be used by the PIX Manager
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public String getUpdateMode() throws ConfigurationException
	{
		// Returned as the raw configured string and not checked against any set of known modes
		// here.
		return getConfiguration().getStringValue(new String[]{"Feed Receiver","Behavior","Update Mode Entry"},"Update Mode");
	}

	/**
	 * @return The Phonetic Algorithm that is configured
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String getPhoneticAlgorithm() throws ConfigurationException
	{
		// Returned as the raw configured string and not interpreted here.
		return getConfiguration().getStringValue(new String[]{"Feed Receiver","Behavior","Phonetic Algorithm Entry"},"Phonetic Algorithm");
	}

	/**
	 * @return An array of <code>IdentitySource</code> objects that the PIX Manager needs to Feed
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public IdentitySource[] getIdentitySources() throws ConfigurationException
	{
		// Collects every Identity Source entry that carries a Source ID key. Domain ID is read
		// from that same entry, so each source stays paired with its own domain.
		ConfigEntry[] entries = getConfiguration().getConfigEntriesContainingConfigElementWithKey(new String[]{"Feed Receiver","Identity Sources","Identity Source"},"Source ID");
		// The array has exactly one slot per matched entry, so every slot is filled by the loop
		// and keeps the order the entries were returned in.
		IdentitySource[] ret = new IdentitySource[entries.length];

		for(int i=0;i<entries.length;i++)
			ret[i]=new IdentitySource(entries[i].getStringValue("Source ID"),entries[i].getStringValue("Domain ID"));

		return ret;
	}

	/**
	 * @return If the PIX Manager will attempt to feed the regional identifier that will be used in Federated MPI Queries
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public boolean isRegionalIdentifierEnabled() throws ConfigurationException
	{
		// The enable flag and the domain below sit in the same Regional Identifier entry, but they
		// are read separately and neither depends on the other.
		return getConfiguration().getBooleanValue(new String[]{"Feed Receiver","MPI","Regional Identifier"},"Regional Identifier Enable");
	}

	/**
	 * @return The Regional Identifier domain that will be used for the regional identifier
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String getRegionalIdentifierDomain() throws ConfigurationException
	{
		return getConfiguration().getStringValue(new String[]{"Feed Receiver","MPI","Regional Identifier"},"Regional Identifier Domain");
	}

	/**
	 * @return The JNDI that an External engine can be found (Only if external matching is being used)
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String getExternalEngineJNDI() throws ConfigurationException
	{
		// Only meaningful when an external engine is used. The value is returned as stored,
		// whether or not external matching is active.
		return getConfiguration().getStringValue(new String[]{"PIX Engine","Matching General","External Engine"},"External Engine Reference");
	}

	/**
	 * @return The blocking that will be used with the matching engine
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String getBlocking() throws ConfigurationException
	{
		return getConfiguration().getStringValue(new String[]{"PIX Engine","Matching General","Blocking"},"Blocking Value");
	}

	/**
	 * @return True if probabilistic matching is used
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public boolean isProbabilisticMatchingEnabled() throws ConfigurationException
	{
		// Read from the Probabilistic Matching entry under its generic key Enable, so the entry
		// path is what identifies this flag.
		return getConfiguration().getBooleanValue(new String[]{"PIX Engine","Matching General","Probabilistic Matching"},"Enable");
	}

	/**
	 * @return The Identity Deviation Threshold
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public double getMatchingIdentityDeviationThreshold() throws ConfigurationException
	{
		// The three thresholds come from one Matching Thresholds entry but are read independently.
		// Nothing here compares them with each other.
		return getConfiguration().getDoubleValue(new String[]{"PIX Engine","Matching General","Matching Thresholds"},"Identity Deviation Threshold");
	}

	/**
	 * @return The Upper Threshold for Matching
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public double getMatchingUpperThreshold() throws ConfigurationException
	{
		return getConfiguration().getDoubleValue(new String[]{"PIX Engine","Matching General","Matching Thresholds"},"Upper Threshold");
	}

	/**
	 * @return The Lower Threshold for Matching
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public double getMatchingLowerThreshold() throws ConfigurationException
	{
		return getConfiguration().getDoubleValue(new String[]{"PIX Engine","Matching General","Matching Thresholds"},"Lower Threshold");
	}

	/**
	 * @return An array of <code>MatchingAttribute</code> objects that represent all the Matching Identifiers to match with
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public MatchingAttribute[] getMatchingIdentifiers() throws ConfigurationException
	{
		// Each entry with a Matching Identifier Domain key gives one attribute: domain, numeric
		// weight, and whether a null value counts as zero weight. All three come from the same
		// entry.
		ConfigEntry[] entries = getConfiguration().getConfigEntriesContainingConfigElementWithKey(new String[]{"PIX Engine","Matching with Identifiers"}, "Matching Identifier Domain");

		MatchingAttribute[] ret = new MatchingAttribute[entries.length];

		for(int i=0;i<entries.length;i++)
			ret[i]=new MatchingAttributeHolder(entries[i].getStringValue("Matching Identifier Domain"),entries[i].getDoubleValue("Matching Identifier Value"),entries[i].getBooleanValue("Zero Weight If Null"));

		return ret;
	}

	/**
	 * @return An array of <code>DemographicAttribute</code> objects that represent all the Demographic Attributes to match with
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public DemographicAttribute[] getMatchingDemographics() throws ConfigurationException
	{
		// Same shape as the identifier list, plus the similarity function name, which is passed
		// through as a string. The domain and weight keys differ from the identifier section, so
		// the two lists cannot share entries.
		ConfigEntry[] entries = getConfiguration().getConfigEntriesContainingConfigElementWithKey(new String[]{"PIX Engine","Matching with Demographics"}, "Matching Demographics Attribute");

		DemographicAttribute[] ret = new DemographicAttribute[entries.length];

		for(int i=0;i<entries.length;i++)
			ret[i]=new DemographicAttributeHolder(entries[i].getStringValue("Matching Demographics Attribute"),entries[i].getDoubleValue("Matching Demographics Value"),entries[i].getStringValue("Similarity Function"),entries[i].getBooleanValue("Zero Weight If Null"));

		return ret;
	}

	/**
	 * @return A byte array of the file containing Matching Filters
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public byte[] getMatchingFileFilter() throws ConfigurationException
	{
		// The filter can be stored as binary content here or referenced by the file path below.
		// The access type value decides which one applies, and this class does not choose between
		// them.
		return getConfiguration().getBinaryValue(new String[]{"PIX Engine","Matching General","Matching Filter"},"Filter File");
	}

	/**
	 * @return The Access Type for the Matching File Filter
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String getMatchingFileFilterAccessType() throws ConfigurationException
	{
		// Returned as the raw string, not mapped to any enum here.
		return getConfiguration().getStringValue(new String[]{"PIX Engine","Matching General","Matching Filter"},"File Access Type");
	}

	/**
	 * @return The file system path of the Matching File Filter
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	@Override
	public String getFileSystemMatchingFileFilter() throws ConfigurationException
	{
		return getConfiguration().getStringValue(new String[]{"PIX Engine","Matching General","Matching Filter"},"File Path");
	}

	/**
	 * @return A <code>String</code> array of references to PIX v3 Consumers that are to receive notifications from this engine
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public String[] getPixV3NotificationConsumers() throws ConfigurationException
	{
		// The v3 consumers, v2 consumers and document registries are three separate lists in the
		// same Notification Consumers subsection. A reference in one does not carry over to the
		// others.
		return getConfiguration().getStringMultiValue(new String[]{"PIX Notification","Notification Consumers","PIX Consumers V3"},"PIX V3 Consumer");
	}
	
	/**
	 * @return A <code>String</code> array of references to PIX v2 Consumers that are to receive notifications from this engine
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public String[] getPixV2NotificationConsumers() throws ConfigurationException
	{
		return getConfiguration().getStringMultiValue(new String[]{"PIX Notification","Notification Consumers","PIX Consumers V2"},"PIX V2 Consumer");
	}

	/**
	 * @return A <code>String</code> array of references to Document Registry instances that are to be notified on Patient Updates/Merges
	 * @throws ConfigurationException if an exception occurs while reading the configuration
	 */
	public String[] getDocumentRegistries() throws ConfigurationException
	{
		// The entry name and the key are both Document Registry.
		return getConfiguration().getStringMultiValue(new String[]{"PIX Notification","Notification Consumers","Document Registry"},"Document Registry");
	}

	/**
	 * Helper Method to get the enum constant of a class by name, or null if there is none
	 */
	public static <E extends Enum<E>> E valueOf(final Class<E> clazz, final String id) 
	{
		// Stays null unless Enum.valueOf succeeds.
		E ret = null;
		try
		{
			// An unknown name throws IllegalArgumentException, and a null id or class throws
			// NullPointerException. Both are swallowed below, so callers get null and must check
			// for it.
			ret = Enum.valueOf(clazz, id);
		}
		catch(Exception e)
		{	
		}
		return ret;
	}
}
