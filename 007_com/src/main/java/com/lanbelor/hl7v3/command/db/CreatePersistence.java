/*
 * Builds SQL DDL text for the persistence entities without running it: create, update and drop
 * scripts, each framed by header lines naming the module and the Hibernate dialect. Every script
 * is built from one fixed static list of entity classes. A constructor given an
 * EntityManagerFactory keeps that factory's service registry, and the script methods then build a
 * fresh registry from its settings and connection provider. Without a factory, the create and drop
 * paths fall back to a standalone registry for a chosen dialect. Hibernate's schema tools write
 * their statements into a ResultHolder, whose collected strings are joined into the returned text.
 */
package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hibernate.dialect.DatabaseDialect;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.entity.Address;
import com.lanbelor.hl7v3.persistence.entity.AddressPart;
import com.lanbelor.hl7v3.persistence.entity.AddressUse;
import com.lanbelor.hl7v3.persistence.entity.BirthPlace;
import com.lanbelor.hl7v3.persistence.entity.Citizen;
import com.lanbelor.hl7v3.persistence.entity.Code;
import com.lanbelor.hl7v3.persistence.entity.ContactParty;
import com.lanbelor.hl7v3.persistence.entity.Document;
import com.lanbelor.hl7v3.persistence.entity.Group;
import com.lanbelor.hl7v3.persistence.entity.Identifier;
import com.lanbelor.hl7v3.persistence.entity.Interval;
import com.lanbelor.hl7v3.persistence.entity.IntervalPart;
import com.lanbelor.hl7v3.persistence.entity.LanguageCommunication;
import com.lanbelor.hl7v3.persistence.entity.LinkGroup;
import com.lanbelor.hl7v3.persistence.entity.Member;
import com.lanbelor.hl7v3.persistence.entity.Name;
import com.lanbelor.hl7v3.persistence.entity.NamePart;
import com.lanbelor.hl7v3.persistence.entity.NamePartQualifier;
import com.lanbelor.hl7v3.persistence.entity.NameUse;
import com.lanbelor.hl7v3.persistence.entity.Nation;
import com.lanbelor.hl7v3.persistence.entity.Organization;
import com.lanbelor.hl7v3.persistence.entity.OtherIDs;
import com.lanbelor.hl7v3.persistence.entity.Patient;
import com.lanbelor.hl7v3.persistence.entity.Person;
import com.lanbelor.hl7v3.persistence.entity.LocalDuplicate;
import com.lanbelor.hl7v3.persistence.entity.PotentialDuplicate;
import com.lanbelor.hl7v3.persistence.entity.RemoteDuplicate;
import com.lanbelor.hl7v3.persistence.entity.Relationship;
import com.lanbelor.hl7v3.persistence.entity.SplitBlob;
import com.lanbelor.hl7v3.persistence.entity.Telecom;
import com.lanbelor.hl7v3.persistence.entity.TelecomUse;
import com.lanbelor.hl7v3.persistence.entity.Working;
import com.lanbelor.hl7v3.persistence.entity.XML;
import com.lanbelor.hl7v3.persistence.entity.code.AdmissionReferralSourceCode;
import com.lanbelor.hl7v3.persistence.entity.code.AssignedOrganizationCode;
import com.lanbelor.hl7v3.persistence.entity.code.ConfidentialityCode;
import com.lanbelor.hl7v3.persistence.entity.code.DisabilityCode;
import com.lanbelor.hl7v3.persistence.entity.code.DischargeDispositionCode;
import com.lanbelor.hl7v3.persistence.entity.code.EducationLevelCode;
import com.lanbelor.hl7v3.persistence.entity.code.EncounterCode;
import com.lanbelor.hl7v3.persistence.entity.code.EthnicGroupCode;
import com.lanbelor.hl7v3.persistence.entity.code.GenderCode;
import com.lanbelor.hl7v3.persistence.entity.code.GroupCode;
import com.lanbelor.hl7v3.persistence.entity.code.LanguageCode;
import com.lanbelor.hl7v3.persistence.entity.code.LivingArrangementCode;
import com.lanbelor.hl7v3.persistence.entity.code.MaritalStatusCode;
import com.lanbelor.hl7v3.persistence.entity.code.ModeCode;
import com.lanbelor.hl7v3.persistence.entity.code.NationCode;
import com.lanbelor.hl7v3.persistence.entity.code.ObservationDxCode;
import com.lanbelor.hl7v3.persistence.entity.code.ObservationDxValueCode;
import com.lanbelor.hl7v3.persistence.entity.code.PersonalRelationshipCode;
import com.lanbelor.hl7v3.persistence.entity.code.PlaceCode;
import com.lanbelor.hl7v3.persistence.entity.code.PriorityCode;
import com.lanbelor.hl7v3.persistence.entity.code.RaceCode;
import com.lanbelor.hl7v3.persistence.entity.code.ReasonCode;
import com.lanbelor.hl7v3.persistence.entity.code.ReligiousAffiliationCode;
import com.lanbelor.hl7v3.persistence.entity.code.ServiceDeliveryLocationCode;
import com.lanbelor.hl7v3.persistence.entity.code.SpecialArrangementCode;
import com.lanbelor.hl7v3.persistence.entity.code.SpecialCourtesiesCode;
import com.lanbelor.hl7v3.persistence.entity.code.StatusCode;
import com.lanbelor.hl7v3.persistence.entity.code.TargetSiteCode;
import com.lanbelor.hl7v3.persistence.entity.code.TransportationEventCode;
import com.lanbelor.hl7v3.persistence.entity.code.TransportationIntentCode;
import com.lanbelor.hl7v3.persistence.entity.code.VIPCode;
import com.lanbelor.hl7v3.persistence.entity.identifier.AssignedEntityID;
import com.lanbelor.hl7v3.persistence.entity.identifier.AssignedOrganizationID;
import com.lanbelor.hl7v3.persistence.entity.identifier.AssignedPersonID;
import com.lanbelor.hl7v3.persistence.entity.identifier.EncounterID;
import com.lanbelor.hl7v3.persistence.entity.identifier.GroupID;
import com.lanbelor.hl7v3.persistence.entity.identifier.LocationID;
import com.lanbelor.hl7v3.persistence.entity.identifier.NotificationPartyID;
import com.lanbelor.hl7v3.persistence.entity.identifier.OrganizationID;
import com.lanbelor.hl7v3.persistence.entity.identifier.OtherID;
import com.lanbelor.hl7v3.persistence.entity.identifier.PatientID;
import com.lanbelor.hl7v3.persistence.entity.identifier.ResponsiblePartyID;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredDifferent;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredLink;
import com.lanbelor.hl7v3.persistence.entity.link.DeclaredSame;
import com.lanbelor.hl7v3.persistence.pam.Admitter;
import com.lanbelor.hl7v3.persistence.pam.ArrivedBy;
import com.lanbelor.hl7v3.persistence.pam.AssignedEntity;
import com.lanbelor.hl7v3.persistence.pam.AssignedOrganization;
import com.lanbelor.hl7v3.persistence.pam.AssignedPerson;
import com.lanbelor.hl7v3.persistence.pam.Attender;
import com.lanbelor.hl7v3.persistence.pam.Consultant;
import com.lanbelor.hl7v3.persistence.pam.DepartedBy;
import com.lanbelor.hl7v3.persistence.pam.EncounterEvent;
import com.lanbelor.hl7v3.persistence.pam.LocatedEntityHasParts;
import com.lanbelor.hl7v3.persistence.pam.LocatedEntityPartOf;
import com.lanbelor.hl7v3.persistence.pam.Location;
import com.lanbelor.hl7v3.persistence.pam.NotificationContact;
import com.lanbelor.hl7v3.persistence.pam.NotificationParty;
import com.lanbelor.hl7v3.persistence.pam.ObservationDx;
import com.lanbelor.hl7v3.persistence.pam.Place;
import com.lanbelor.hl7v3.persistence.pam.Reason;
import com.lanbelor.hl7v3.persistence.pam.Referrer;
import com.lanbelor.hl7v3.persistence.pam.ResponsibleParty;
import com.lanbelor.hl7v3.persistence.pam.ServiceDeliveryLocation;
import com.lanbelor.hl7v3.persistence.pam.Subject;
import com.lanbelor.hl7v3.persistence.pam.TransportationEvent;
import com.lanbelor.hl7v3.persistence.pam.TransportationIntent;
import com.lanbelor.hl7v3.persistence.pdq.CachedQuery;

import jakarta.persistence.EntityManagerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.boot.spi.MetadataImplementor;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.MySQLDialect;
import org.hibernate.engine.config.spi.ConfigurationService;
import org.hibernate.engine.jdbc.connections.spi.ConnectionProvider;
import org.hibernate.engine.jdbc.spi.JdbcServices;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.tool.schema.SourceType;
import org.hibernate.tool.schema.TargetType;
import org.hibernate.tool.schema.internal.exec.GenerationTarget;
import org.hibernate.tool.schema.spi.ContributableMatcher;
import org.hibernate.tool.schema.spi.ExceptionHandler;
import org.hibernate.tool.schema.spi.ExecutionOptions;
import org.hibernate.tool.schema.internal.DefaultSchemaFilter;
import org.hibernate.tool.schema.internal.ExceptionHandlerHaltImpl;
import org.hibernate.tool.schema.spi.SchemaFilter;
import org.hibernate.tool.schema.spi.SchemaManagementTool;
import org.hibernate.tool.schema.spi.SchemaMigrator;
import org.hibernate.tool.schema.spi.ScriptSourceInput;
import org.hibernate.tool.schema.spi.ScriptTargetOutput;
import org.hibernate.tool.schema.spi.SourceDescriptor;
import org.hibernate.tool.schema.spi.TargetDescriptor;

public class CreatePersistence {
	/**
	 * The factory's registry, or null when none was given. Null selects the standalone branch in
	 * generate, while createTablesScript(String), updateTablesScript and scriptRegistry read it
	 * directly and need it set.
	 */
	private ServiceRegistry serviceRegistry;
	/**
	 * Platform line separator, used both between header lines and between generated statements, so
	 * the exact output text differs between operating systems.
	 */
	private static String newline = System.getProperty("line.separator");
	
	/**
	 * Shared by all instances and filled once at class load. Every create, update and drop script
	 * is built from exactly these classes, so an entity left out here is absent from all three
	 * scripts.
	 */
	static private List<Class<?>> entities = new ArrayList<Class<?>>();

	static {
		entities.add(Address.class);
		entities.add(AddressPart.class);
		entities.add(AddressUse.class);
		entities.add(BirthPlace.class);
		entities.add(Citizen.class);
		entities.add(Member.class);
		entities.add(Group.class);
		entities.add(Code.class);
		entities.add(ContactParty.class);
		entities.add(Document.class);
		entities.add(Identifier.class);
		entities.add(LanguageCommunication.class);
		entities.add(LinkGroup.class);
		entities.add(Name.class);
		entities.add(NamePart.class);
		entities.add(NamePartQualifier.class);
		entities.add(NameUse.class);
		entities.add(Nation.class);
		entities.add(Organization.class);
		entities.add(OtherIDs.class);
		entities.add(Patient.class);
		entities.add(Person.class);
		entities.add(PotentialDuplicate.class);
		entities.add(LocalDuplicate.class);
		entities.add(RemoteDuplicate.class);
		entities.add(Relationship.class);
		entities.add(SplitBlob.class);
		entities.add(Telecom.class);
		entities.add(TelecomUse.class);
		entities.add(XML.class);
		entities.add(Working.class);
		entities.add(Interval.class);
		entities.add(IntervalPart.class);
		
		entities.add(AssignedOrganizationCode.class);
		entities.add(AdmissionReferralSourceCode.class);
		entities.add(ConfidentialityCode.class);
		entities.add(DisabilityCode.class);
		entities.add(DischargeDispositionCode.class);
		entities.add(EducationLevelCode.class);
		entities.add(EncounterCode.class);
		entities.add(EthnicGroupCode.class);
		entities.add(GenderCode.class);
		entities.add(LanguageCode.class);
		entities.add(LivingArrangementCode.class);
		entities.add(MaritalStatusCode.class);
		entities.add(ModeCode.class);
		entities.add(NationCode.class);
		entities.add(ObservationDxCode.class);
		entities.add(ObservationDxValueCode.class);
		entities.add(PersonalRelationshipCode.class);
		entities.add(PriorityCode.class);
		entities.add(RaceCode.class);
		entities.add(ReasonCode.class);
		entities.add(ReligiousAffiliationCode.class);
		entities.add(ServiceDeliveryLocationCode.class);
		entities.add(SpecialArrangementCode.class);
		entities.add(SpecialCourtesiesCode.class);
		entities.add(StatusCode.class);
		entities.add(TargetSiteCode.class);
		entities.add(TransportationEventCode.class);
		entities.add(TransportationIntentCode.class);
		entities.add(VIPCode.class);
		entities.add(PlaceCode.class);
		entities.add(GroupCode.class);

		entities.add(AssignedEntityID.class);
		entities.add(AssignedOrganizationID.class);
		entities.add(AssignedPersonID.class);
		entities.add(EncounterID.class);
		entities.add(LocationID.class);
		entities.add(NotificationPartyID.class);
		entities.add(OrganizationID.class);
		entities.add(OtherID.class);
		entities.add(PatientID.class);
		entities.add(GroupID.class);
		entities.add(ResponsiblePartyID.class);

		entities.add(DeclaredLink.class);
		entities.add(DeclaredDifferent.class);
		entities.add(DeclaredSame.class);

		entities.add(Admitter.class);
		entities.add(ArrivedBy.class);
		entities.add(AssignedEntity.class);
		entities.add(AssignedOrganization.class);
		entities.add(AssignedPerson.class);
		entities.add(Attender.class);
		entities.add(Consultant.class);
		entities.add(DepartedBy.class);
		entities.add(EncounterEvent.class);
		entities.add(Location.class);
		entities.add(LocatedEntityHasParts.class);
		entities.add(LocatedEntityPartOf.class);
		entities.add(NotificationContact.class);
		entities.add(NotificationParty.class);
		entities.add(ObservationDx.class);
		entities.add(Place.class);
		entities.add(Reason.class);
		entities.add(Referrer.class);
		entities.add(ResponsibleParty.class);
		entities.add(ServiceDeliveryLocation.class);
		entities.add(Subject.class);
		entities.add(TransportationEvent.class);
		entities.add(TransportationIntent.class);
		
		entities.add(CachedQuery.class);
	}
	
	/**
	 * Keeps only the service registry behind the factory, reached by unwrapping it to a Hibernate
	 * SessionFactory. A null factory leaves the registry null, as in main, which limits the
	 * instance to createTablesScript(Dialect) and dropTablesScript.
	 */
	public CreatePersistence(Logger message, boolean isPatientAuditingEnabled, EntityManagerFactory factory) {
		if (factory != null) {
			serviceRegistry = factory.unwrap(SessionFactory.class).getSessionFactoryOptions().getServiceRegistry();
		}
	}
	
	/**
	 * Takes the dialect from the factory's JDBC services for the header, then delegates to the
	 * dialect overload. Because a registry exists, generate rebuilds from the same factory
	 * settings, so the header and the DDL come from one configuration.
	 */
	public String createTablesScript(String module) throws SQLException {
		StringBuilder script = new StringBuilder();
		
		JdbcServices service = serviceRegistry.getService(JdbcServices.class);
		Dialect dialect = service.getDialect();
		
		// The dialect appears by simple class name, e.g. MySQLDialect, between the module line and
		// the statements.
		script.append("********************* SQL CREATE *********************").append(newline);
		script.append("********************* module: " + module + " *********************").append(newline);
		script.append("********************* dialect: " + dialect.getClass().getSimpleName() + " *********************").append(newline);
		script.append(createTablesScript(dialect)).append(newline);
		script.append("********************* END SQL CREATE *********************").append(newline);
		return script.toString();
	}

	/**
	 * Create only (drop false, create true). Returns the bare statements joined by line
	 * separators, without the header block that the module overload adds; main prints this form.
	 */
	public String createTablesScript(Dialect dialect) throws SQLException {
		return generate(dialect, entities, false, true);
	}
	
	/**
	 * Lets Hibernate's schema migrator compare the entity mappings with the existing database,
	 * reached through the factory's connection provider, and collects only the resulting
	 * statements. It needs an instance built with a factory, because scriptRegistry reads from
	 * that registry.
	 */
	public String updateTablesScript(String module) throws SQLException {
		ServiceRegistry serviceRegistry = scriptRegistry();
		MetadataSources metasources = new MetadataSources(serviceRegistry);
		entities.forEach(x -> metasources.addAnnotatedClass(x));
		
		MetadataImplementor metadata = (MetadataImplementor)metasources.buildMetadata();
		
		ConfigurationService cfgService = serviceRegistry.getService(ConfigurationService.class);
		
		SchemaMigrator schemaMigrator = serviceRegistry.getService(SchemaManagementTool.class).getSchemaMigrator(cfgService.getSettings());
		
		// Taken from the new registry, so the dialect named in the header is the one the migration
		// used.
		JdbcServices service = serviceRegistry.getService(JdbcServices.class);

	    // Receives every statement the migrator emits; it is read only after doMigration has
	    // returned.
	    ResultHolder holder = new ResultHolder();
	    
		// Because namespaces are not managed, no schema or catalog statements are emitted. The
		// halt handler ends the run with an exception at the first failing command, and the
		// default filter keeps every table and sequence.
		ExecutionOptions options = new ExecutionOptions() {
			@Override public boolean shouldManageNamespaces() {return false;}
			@Override public ExceptionHandler getExceptionHandler() {return ExceptionHandlerHaltImpl.INSTANCE;}
			@Override public Map<String, Object> getConfigurationValues() {return Collections.emptyMap();}
			@Override public SchemaFilter getSchemaFilter() {return DefaultSchemaFilter.INSTANCE;}
		};
		
		// SCRIPT is the only target type, so statements go to the holder and none are executed
		// against the database.
		TargetDescriptor targetDescriptor = new TargetDescriptor() {
			@Override public EnumSet<TargetType> getTargetTypes() {return EnumSet.of(TargetType.SCRIPT);}
			@Override public ScriptTargetOutput getScriptTargetOutput() {return holder;}
		};
				
		schemaMigrator.doMigration(metadata, options, ContributableMatcher.ALL, targetDescriptor);
		
		StringBuilder finalScript = new StringBuilder();
		finalScript.append("********************* SQL UPDATE *********************").append(newline);
		finalScript.append("********************* module: " + module + " *********************").append(newline);
		finalScript.append("********************* dialect: " + service.getDialect().getClass().getSimpleName() + " *********************").append(newline);
		
		// An up-to-date database yields an empty list, leaving only the three header lines and the
		// end line. This is the only script that terminates statements itself: ["alter table a",
		// "create table b"] becomes "alter table a;" and "create table b;" on separate lines, with
		// the last one also followed by a separator.
		if (holder.getResult() != null && !holder.getResult().isEmpty()) {
			finalScript.append(holder.getResult().stream().collect(Collectors.joining(";"+newline))).append(";"+newline);
		}
		
		finalScript.append("********************* END SQL UPDATE *********************").append(newline);

		return finalScript.toString();
	}

	/**
	 * Resolves the dialect from the live connection's metadata, which needs no factory. generate
	 * is called with both drop and create set, so the returned text lists the drop statements
	 * first and then the create statements for the same entities.
	 */
	public String dropTablesScript(String module, DataSource datasource) throws SQLException {
		// The connection is opened only for its metadata, and the finally block closes it even
		// when dialect resolution or generation throws.
		Connection connection = datasource.getConnection();
		try {
			Dialect dialect = DatabaseDialect.resolveDialect(connection.getMetaData());
			String script = generate(dialect, entities, true, true);

			StringBuilder finalScript = new StringBuilder();
			finalScript.append("********************* SQL DROP *********************").append(newline);
			finalScript.append("********************* module: " + module + " *********************").append(newline);
			finalScript.append("********************* dialect: " + dialect.getClass().getSimpleName() + " *********************").append(newline);
			finalScript.append(script).append(newline);
			finalScript.append("********************* END SQL DROP *********************").append(newline);

			return finalScript.toString();
		} finally {
			connection.close();
		}
	}
	
	/**
	 * Runs without a factory, so generate takes the standalone branch with MySQLDialect and needs
	 * no database. Any failure is printed rather than rethrown.
	 */
	public static void main(String[] args) {
		try {
			System.out.println(new CreatePersistence(null, false, null).createTablesScript(new MySQLDialect()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Envers is initialised by the first metadata built on a registry (the factory's, at its start),
	 * so each script's metadata is built on a new registry of the factory's settings and connections.
	 */
	private ServiceRegistry scriptRegistry() {
		// applySetting runs after applySettings, so the factory's live ConnectionProvider object
		// replaces any connection-provider entry among the copied settings.
		return new StandardServiceRegistryBuilder().applySettings(serviceRegistry.getService(ConfigurationService.class).getSettings())
				.applySetting(AvailableSettings.CONNECTION_PROVIDER, serviceRegistry.getService(ConnectionProvider.class)).build();
	}

	/**
	 * Builds metadata from the given classes on a fresh registry and asks Hibernate's schema tool
	 * for drop and/or create statements. These are collected in order, drop before create, and
	 * joined with line separators; no terminator is added here. With both flags false the result
	 * is an empty string.
	 */
	private String generate(Dialect dialect, List<Class<?>> entities, boolean drop, boolean create) {
		// When a factory was given, a new registry of its settings is used and the dialect argument is
		// ignored. The dialect is applied only in the standalone branch below, so a header written
		// by the caller can name a different dialect from the one that produced the DDL.
		ServiceRegistry registry = this.serviceRegistry == null ? null : scriptRegistry();
		
		// without a session factory, build a standalone registry for the given dialect
		if (registry == null) {
			// Only the dialect class name is set. Envers is switched off and JDBC metadata access
			// at boot is disallowed, so building this registry does not try to reach a database.
			registry = new StandardServiceRegistryBuilder()
					.applySetting("hibernate.dialect", dialect.getClass().getName())
					.applySetting("hibernate.integration.envers.enabled", false)
					.applySetting("hibernate.envers.autoRegisterListeners", false)
					.applySetting("hibernate.boot.allow_jdbc_metadata_access", false)
			        .build();
		}
		
		// Each call builds its own metadata from the classes passed in; nothing is cached between
		// scripts.
		MetadataSources metasources = new MetadataSources(registry);
		entities.forEach(x -> metasources.addAnnotatedClass(x));
		
	    MetadataImplementor metadata = (MetadataImplementor)metasources.buildMetadata();
		SchemaManagementTool schemaManagementTool = registry.getService(SchemaManagementTool.class);
		
	    List<String> commands = new ArrayList<String>();

	    // Settings of whichever registry was chosen are passed on when the dropper and the creator
	    // are obtained.
	    Map<String, Object> settings = registry.getService(ConfigurationService.class).getSettings();
	    
	    // Statements are derived from the mapping metadata alone. No script file is read, hence
	    // the null script input.
	    SourceDescriptor sourceDescriptor = new SourceDescriptor() {
			@Override public SourceType getSourceType() {return SourceType.METADATA;}
			@Override public ScriptSourceInput getScriptSourceInput() {return null;}
		};
		
	    // One holder serves both passes. Its list is live and prepare() empties it, so each pass's
	    // output is copied into commands before the next pass can clear it.
	    ResultHolder target = new ResultHolder();
		TargetDescriptor targetDescriptor = new TargetDescriptor() {
			@Override public EnumSet<TargetType> getTargetTypes() {return EnumSet.of(TargetType.SCRIPT);}
			@Override public ScriptTargetOutput getScriptTargetOutput() {return target;}
		};
		
		// Same options as in updateTablesScript: no namespace statements, halt at the first
		// failure, all objects kept.
		ExecutionOptions options = new ExecutionOptions() {
			@Override public boolean shouldManageNamespaces() {return false;}
			@Override public ExceptionHandler getExceptionHandler() {return ExceptionHandlerHaltImpl.INSTANCE;}
			@Override public Map<String, Object> getConfigurationValues() {return Collections.emptyMap();}
			@Override public SchemaFilter getSchemaFilter() {return DefaultSchemaFilter.INSTANCE;}
		};
		
		// Drop runs before create, so when both flags are set the script removes the tables before
		// defining them again.
		if (drop) {
			schemaManagementTool.getSchemaDropper(settings).doDrop(metadata, options, ContributableMatcher.ALL, sourceDescriptor, targetDescriptor);
			if (target.getResult() != null) {
				commands.addAll(target.getResult());
			}
		}
		if (create) {
			schemaManagementTool.getSchemaCreator(settings).doCreation(metadata, options, ContributableMatcher.ALL, sourceDescriptor, targetDescriptor);
			if (target.getResult() != null) {
				commands.addAll(target.getResult());
			}
		}

		// E.g. drop giving [d1, d2] and create giving [c1] yields d1, d2 and c1, each on its own
		// line.
		return commands.stream().collect(Collectors.joining(newline));
	}
	
	// collects the generated statements instead of executing them
	class ResultHolder implements ScriptTargetOutput, GenerationTarget {
		/**
		 * Returned live by getResult rather than copied.
		 */
		List<String> commands = new ArrayList<String>();
		
		/**
		 * Empties the list when a run starts, so a reused holder holds only the latest run's
		 * statements.
		 */
		@Override
		public void prepare() {
			commands.clear();
		}

		/**
		 * Statements are stored as received, in the order the tool emits them, with no delimiter
		 * added.
		 */
		@Override
		public void accept(String command) {
			commands.add(command);
		}

		/**
		 * Nothing to free; the collected list stays readable after the run ends.
		 */
		@Override
		public void release() {
		}

		/**
		 * Returns the internal list itself, so a caller keeping the reference sees later prepare()
		 * and accept() calls.
		 */
		public List<String> getResult() {
			return commands;
		}
	}
}
