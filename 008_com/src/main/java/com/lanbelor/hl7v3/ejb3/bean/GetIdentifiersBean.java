/*
 * Answers a PIX identifier query. execute pulls the query parameters out of a PRPAIN201309UV02
 * request and checks the single patient identifier and any requested data-source domains against
 * the supported domains. It then looks the patient up through GetIdentifierQuery. The identifiers
 * found are filtered to the requested domains and, with the patient names, packed into a
 * PRPAIN201310UV02 reply whose sender and receiver are those of the request swapped. An audit
 * record is written when the logging configuration asks for one, any failure is logged and
 * replaced by an error response built from the request, and the entity manager is closed at the
 * end.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.audit.creator.PIXQueryAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.DomainsManagerPIX;
import com.lanbelor.hl7v3.command.logic.GetIdentifierQuery;
import com.lanbelor.hl7v3.command.logic.GetIdentifierQueryResponse;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.exception.HL7v3ApplicationException;
import com.lanbelor.hl7v3.extractor.GetIdentifiersQueryExtractor;
import com.lanbelor.hl7v3.interfaces.command.GetIdentifiers;
import com.lanbelor.hl7v3.interfaces.command.MessageInfo;
import com.lanbelor.hl7v3.interfaces.configuration.DocumentRegistryConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7Version;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperEntJax;
import com.lanbelor.hl7v3.mapping.intro.IntroMapperJaxEnt;
import com.lanbelor.hl7v3.messages.BasicCreator;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.messages.creators.GetIdentifiersResponseCreator;
import com.lanbelor.hl7v3.messages.creators.ResponseMessageCreator;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.util.XPathConsts;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Patient;
import com.lanbelor.hl7v3.ws.common.PRPAMT201304UV02Person;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02DataSource;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02PatientIdentifier;
import com.lanbelor.hl7v3.ws.common.PRPAMT201307UV02QueryByParameter;
import com.lanbelor.hl7v3.ws.common.QueryResponse;

import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;

import java.util.ArrayList;
import java.util.List;

@Stateless
@EJB(name = "java:app/hl7v3/pixquery", beanInterface = GetIdentifiers.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class GetIdentifiersBean implements GetIdentifiers {

	/**
	 * Entity managers are made from this factory once per call and closed in the finally block of
	 * execute.
	 */
	@PersistenceUnit(unitName = "SpiritHL7V3")
	private EntityManagerFactory factory;

	@Override
	public PRPAIN201310UV02 execute(final PRPAIN201309UV02 body,
			final PIXManagerConfiguration config,
			final MessageInfo info,
			final Logger log_message) {
		log_message.addInfo(CommandUtils.currentTime()
				+ ":[OK]GetIdentifiers.pixManagerPRPAIN201309UV02 start");

		// Start time used both for the duration handed to the audit and for the elapsed time
		// logged in the finally block.
		final long millis = System.currentTimeMillis();

		final GetIdentifiersResponseCreator creator = new GetIdentifiersResponseCreator();
		final PRPAMT201307UV02QueryByParameter queryByParameter = GetIdentifiersQueryExtractor
				.extractQueryByParameter(body);
		PRPAIN201310UV02 response;
		EntityManager manager = null;
		try {
			// Created inside the try so that a failure here also ends in an error response;
			// manager then stays null and the finally block skips closing it.
			manager = PersistenceUtils.createEntityManager(
					factory, log_message);
			// Only the first PatientIdentifier entry is examined, and it must carry exactly one
			// value; further entries in the list are ignored. A missing list, an empty list or a
			// first entry with no values fails here.
			if (queryByParameter == null
					|| queryByParameter.getParameterList() == null
					|| queryByParameter.getParameterList()
							.getPatientIdentifier() == null
					|| queryByParameter.getParameterList()
							.getPatientIdentifier().size() == 0
					|| queryByParameter.getParameterList()
							.getPatientIdentifier().get(0).getValue() == null
					|| queryByParameter.getParameterList()
							.getPatientIdentifier().get(0).getValue().size() == 0) {
				throw new Exception("No Patient ID in ParameterList");
			}
			if (queryByParameter.getParameterList()
					.getPatientIdentifier().get(0).getValue().size() > 1) {
				// Example: a first entry holding two II values reaches this throw, which the catch
				// below turns into an error response.
				throw new Exception("MAX 1 Patient ID allowed in ParameterList");
			}

			DomainsManagerPIX domainsManager = new DomainsManagerPIX(log_message, config);
			// A null list means no domain restriction, so the checks below then only reject
			// identifiers without a root.
			List<String> supportedDomains = domainsManager.getSupportedDomains();

			// Domains the requester wants returned; it stays empty when no data source is given,
			// which later lets every found identifier through.
			List<Identifier> desiredDomains = new ArrayList<Identifier>();
			if (queryByParameter.getParameterList().getDataSource() != null) {
				for (int i = 0; i < queryByParameter.getParameterList()
						.getDataSource().size(); i++) {

					if (queryByParameter.getParameterList()
							.getDataSource().get(i).getValue()
							.size() > 0
							&& queryByParameter.getParameterList()
									.getDataSource().get(i).getValue()
									.size() > 0) {
						for (II identifier : queryByParameter
								.getParameterList().getDataSource()
								.get(i).getValue()) {
							final Identifier id = IntroMapperJaxEnt
									.map(identifier,
											Identifier.class);
							// Each requested domain must have a root and, when a supported list
							// exists, be in it. The error path uses a 1-based index of the data
							// source, so a bad value in the third data source (i = 2) is reported
							// as [3].
							if (id.getRoot() == null
									|| (supportedDomains != null && !supportedDomains
											.contains(id.getRoot()))) {
								throw new HL7v3ApplicationException(
										"UNKNOWN Domain:" + id.getRoot(),
										"204",
										XPathConsts.PIX_QUERY_RETURNED_DOMAIN
												.xPath()
												+ "["
												+ (i + 1)
												+ "]");
							} else {
								desiredDomains.add(id);
							}
						}
					}
				}
			}
			II queryIdentifier = queryByParameter
					.getParameterList().getPatientIdentifier().get(0)
					.getValue().get(0);
			// The queried identifier's root passes the same domain check as the data sources, but
			// reports its own error path.
			if (queryIdentifier.getRoot() == null
					|| (supportedDomains != null && !supportedDomains
							.contains(queryIdentifier.getRoot()))) {
				throw new HL7v3ApplicationException("UNKNOWN Domain:"
						+ queryIdentifier.getRoot(), "204",
						XPathConsts.PIX_QUERY_ID_DOMAIN
						.xPath());
			}
			// IT IS ALLOWED TO QUERY ONLY ONE ID

			// If regional identifier is enabled, we will care about it
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]Regional Identifier Enabled:"
					+ config.isRegionalIdentifierEnabled());
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]Regional Identifier Domain:"
					+ config.getRegionalIdentifierDomain());
			II linkGroupDomain = null;
			// The regional identifier domain is passed to the query only when the feature is on
			// and a non-empty domain ID is configured; otherwise linkGroupDomain stays null.
			if (config.isRegionalIdentifierEnabled()
					&& config.getRegionalIdentifierDomain() != null
					&& config.getRegionalIdentifierDomain()
							.getDomainID() != null
					&& config.getRegionalIdentifierDomain()
							.getDomainID().length() > 0) {
				log_message.addInfo(CommandUtils.currentTime()
						+ ":[OK]Regional Identifier Is Returned in the PIX Response");
				linkGroupDomain = IdentifierCreator
						.createIdentifier(
								config.getRegionalIdentifierDomain()
										.getDomainID(), null,
								config.getRegionalIdentifierDomain()
										.getSourceID());
			} else {
				log_message.addInfo(CommandUtils.currentTime()
						+ ":[OK]Regional Identifier Is Not Returned in the PIX Response");
			}

			// If configured for virtual identifier generation, we well care
			// about it
			List<String> XdsDomains = new ArrayList<String>();
			// Collects the notification domains of registries with virtual identifier creation
			// enabled; null registries and empty domains are skipped, and the list may stay empty.
			List<DocumentRegistryConfiguration> registires = config
					.getDocumentRegistries();
			if (registires != null) {
				for (DocumentRegistryConfiguration registry : registires) {
					if (registry != null
							&& registry.isVirtualIdentifierCreationEnabled()
							&& registry.getNotificationDomain() != null
							&& registry.getNotificationDomain().length() > 0) {
						XdsDomains.add(registry.getNotificationDomain());
					}
				}
			}

			// The query result supplies both the patient names and the identifiers that are mapped
			// into the response below.
			GetIdentifierQueryResponse queryResponse = new GetIdentifierQuery(
					log_message).query(manager, queryIdentifier,
					linkGroupDomain, XdsDomains);

			PRPAMT201304UV02Patient patientResp = new PRPAMT201304UV02Patient();
			patientResp.setStatusCode(BasicCreator
					.createStatusCodeActive());

			PRPAMT201304UV02Person patientPersonResp = new PRPAMT201304UV02Person();
			patientPersonResp.getClassCode().add("PSN");
			patientPersonResp.setDeterminerCode("INSTANCE");

			// Every name returned by the query is mapped from its entity into a PN element of the
			// person.
			for (Name patEnt : queryResponse.getPatientName()) {
				patientPersonResp
						.getName()
						.add(IntroMapperEntJax
								.map(patEnt, PN.class,
										ObjectFactories.pixmanagerObjectFactory));
			}

			patientResp
					.setPatientPerson(ObjectFactories.pixmanagerObjectFactory
							.createPRPAMT201304UV02PatientPatientPerson(patientPersonResp));

			for (int k = 0; k < queryResponse.getIdentifiers().size(); k++) {
				// A fresh Identifier carrying only the root is compared with the requested
				// domains, so a match depends on how Identifier defines equality. An empty request
				// list lets every identifier through.
				Identifier domaintocheck = new Identifier();
				domaintocheck.setRoot(queryResponse.getIdentifiers().get(k)
						.getRoot());
				if (desiredDomains.size() == 0
						|| desiredDomains.contains(domaintocheck)) {
					patientResp
							.getId()
							.add(IntroMapperEntJax
									.map(queryResponse.getIdentifiers().get(k),
											II.class,
											ObjectFactories.pixmanagerObjectFactory));
				}
			}

			// message creation

			creator.addINFOAcknowledgement(body.getId());
			// OK when at least one identifier survived the domain filter and NF otherwise; the
			// same id count is then passed to the query acknowledgement.
			final String responseCode = patientResp.getId().size() > 0 ? QueryResponse.OK
					.name() : QueryResponse.NF.name();

			creator.setQueryAck(CodeCreator.createCode(responseCode,
					CS.class), queryByParameter.getQueryId(), patientResp
					.getId().size(), patientResp.getId()
					.size(), 0);

			// The reply goes back to the requester: the request's receiver becomes the sender, and
			// its sender the receiver.
			creator.setSender(
					GetIdentifiersQueryExtractor.extractReceiverID(body),
					GetIdentifiersQueryExtractor
							.extractReceiverOrganizationID(body));
			creator.addReceiver(
					GetIdentifiersQueryExtractor.extractSenderID(body),
					GetIdentifiersQueryExtractor
							.extractSenderOrganizationID(body));

			creator.setQueryByParameter(queryByParameter);
			// The patient is attached only when it has identifiers, so a not-found reply echoes
			// the query but carries no patient.
			if (patientResp.getId().size() > 0) {
				creator.setPatient(patientResp);
			}

			response = creator.getMessage(true);

			// Auditing runs only with a logging configuration that enables it. The audit creator
			// gets the request, the reply and an HL7v2 flag taken from the configured audit
			// version, and audit receives the elapsed milliseconds.
			if (config.getLoggingConfiguration() != null
					&& config.getLoggingConfiguration().isAuditLog()) {
				new AuditCommand(log_message, new PIXQueryAuditCreator(
												config.getLoggingConfiguration()
														.getAuditSourceID(),
												HL7Version.HL7V2
														.equals(config
																.getLoggingConfiguration()
																.getAuditHL7Version()),
												IHEActor.PAT_IDENTITY_X_REF_MGR,
												AuditCommand.convert(info),
												body, response)).audit(System
						.currentTimeMillis() - millis);
			}

		} catch (final Throwable e) {
			// Catching Throwable means validation exceptions, unknown domains and database
			// failures all become a response message instead of reaching the caller.
			log_message.addError(e);
			response = (PRPAIN201310UV02) ResponseMessageCreator
					.createResponseMessage(body, e);
		} finally {
			// The open check skips a manager that is already closed; the elapsed time is logged
			// whether or not the call succeeded.
			if (manager != null && manager.isOpen()) {
				manager.close();
			}
			log_message.addInfo(CommandUtils.currentTime()
					+ ":[OK]GetIdentifiers.pixManagerPRPAIN201309UV02 end in "
					+ (System.currentTimeMillis() - millis) + " ms");
		}
		return response;
	}
}
