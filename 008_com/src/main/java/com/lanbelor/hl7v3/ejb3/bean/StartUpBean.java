/*
 * Provides a stateless EJB that implements StartUp with bean-managed transactions. It logs actor
 * start and stop events and, when enabled in the configuration, writes audit records for them. It
 * also reads entity counts from the injected persistence unit, reloads the matching engine, prints
 * schema SQL when a system property is set, and toggles persistence event listeners. Each public
 * method catches Exception inside its try block and reports it to the supplied Logger instead of
 * throwing. Most methods log their elapsed milliseconds in a finally block. The only shared state
 * is the injected factory, from which an entity manager is created per call.
 */
package com.lanbelor.hl7v3.ejb3.bean;

import com.lanbelor.hl7v3.audit.creator.ActorStartStopAuditCreator;
import com.lanbelor.hl7v3.command.audit.AuditCommand;
import com.lanbelor.hl7v3.command.db.CreatePersistence;
import com.lanbelor.hl7v3.command.db.PersistenceUtils;
import com.lanbelor.hl7v3.command.logic.MatchingEngineCommand;
import com.lanbelor.hl7v3.interfaces.command.DataBaseStatistics;
import com.lanbelor.hl7v3.interfaces.command.ServerStatistics;
import com.lanbelor.hl7v3.interfaces.command.StartUp;
import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.IdentityDomain;
import com.lanbelor.hl7v3.interfaces.configuration.PIXManagerConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.IHEActor;
import com.lanbelor.hl7v3.util.CommandUtils;

import jakarta.ejb.EJB;
import jakarta.ejb.Stateless;
import jakarta.ejb.TransactionManagement;
import jakarta.ejb.TransactionManagementType;
import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.PersistenceUnit;
import jakarta.persistence.Query;

import java.util.List;

/**
 * Bean-managed transaction type means the container starts no transaction around these methods.
 */
@Stateless
@EJB(name = "java:app/hl7v3/startup",beanInterface = StartUp.class)
@TransactionManagement(TransactionManagementType.BEAN)
public class StartUpBean implements StartUp {	
	private static final String PRINT_SQL_KEY = "com.lanbelor.pixv3.printSQL";	
	/**
	 * This is read once at class load. Boolean.parseBoolean accepts only "true" in any letter
	 * case, so an unset property or any other text leaves printSQL doing nothing.
	 */
	private static final boolean PRINT_SQL =  Boolean.parseBoolean(System.getProperty(PRINT_SQL_KEY, "FALSE"));	
	/**
	 * The factory is injected by the container and shared by every call, and entity managers are
	 * created from it on demand.
	 */
	@PersistenceUnit(unitName="SpiritHL7V3")
	private EntityManagerFactory factory;

	public StartUpBean() {	
	}
	
	@Override
	public void start(HL7DeviceConfiguration config, IHEActor actor, Logger log_message) {		
		long begin_time = System.currentTimeMillis();
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.start " + actor.name());
		try {						
			// Auditing needs the configuration, its logging configuration and the audit flag all
			// to be present, so a null config skips the audit instead of failing. stop passes
			// false in the first creator argument where start passes true.
			if (config != null && config.getLoggingConfiguration() != null && config.getLoggingConfiguration().isAuditLog()) {				
                AuditCommand audit = new AuditCommand(log_message,new ActorStartStopAuditCreator(true, config.getLoggingConfiguration().getAuditSourceID(), actor));                
                // The audit is given the milliseconds elapsed since the method was entered.
                audit.audit(System.currentTimeMillis() - begin_time);
            }
		} catch (Exception e1) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.start", e1);
		} finally {			
			// This runs in finally, so the end line with its duration is logged even after a
			// caught error.
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.start " + actor.name() + " end in " + (System.currentTimeMillis() - begin_time)+ " ms");
		}		
	}

	@Override
	public void stop(HL7DeviceConfiguration config, IHEActor actor, Logger log_message) {		
		long begin_time = System.currentTimeMillis();
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.stop " + actor.name());		
		try {						
			if (config != null && config.getLoggingConfiguration() != null && config.getLoggingConfiguration().isAuditLog()) {				
                AuditCommand audit = new AuditCommand(log_message,new ActorStartStopAuditCreator(false, config.getLoggingConfiguration().getAuditSourceID(), actor));                
                audit.audit(System.currentTimeMillis() - begin_time);
            }
		} catch (Exception e1) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.stop", e1);
		} finally {			
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.stop " + actor.name() + " end in " + (System.currentTimeMillis() - begin_time)+ " ms");
		}		
	}
	
	@Override
	public ServerStatistics getServerStatistics(PIXManagerConfiguration config, Logger log_message) {		
		long begin_time = System.currentTimeMillis();
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.getServerStatistics");
		// ret is returned even if a query fails. In that case it carries no DataBaseStatistics,
		// because the setter is reached only after every query has succeeded.
		ServerStatistics ret = new ServerStatistics();
		EntityManager manager = null;
		try {
			manager = PersistenceUtils.createEntityManager(factory, log_message);	
			DataBaseStatistics dbStatistics = new DataBaseStatistics();
			// The JPQL count(*) result is a Long, hence the cast.
			dbStatistics.setLinkGroupCount((Long)manager.createQuery("SELECT count(*) FROM LinkGroup").getSingleResult());
			dbStatistics.setPatientCount((Long)manager.createQuery("SELECT count(*) FROM Patient").getSingleResult());			
			// This runs one count query per configured identity source. A null config or source
			// list throws, and the catch below logs it.
			for(IdentityDomain domain : config.getIdentitySources()) {			
				Query query = manager.createQuery("SELECT count(*) FROM Identifier identifier WHERE identifier.root = :domain");
				query.setParameter("domain", domain.getDomainID());
				dbStatistics.getPatientCountPerDomain().put(domain.getDomainID(),(Long)query.getSingleResult());
			}
			// This grouped query counts identifiers for every root found in the table, including
			// roots that are not configured. Rows with a null root are dropped, so [("1.2.3", 5),
			// (null, 2)] puts only "1.2.3"=5 into the map.
			Query query = manager.createQuery("SELECT identifier.root, count(*) FROM Identifier identifier GROUP BY identifier.root");
			@SuppressWarnings("unchecked")
			List<Object[]> results = query.getResultList();
			results.forEach(x -> { if (x[0] != null) {dbStatistics.getIdCountPerDomain().put((String)x[0],(Long)x[1]); }});
			ret.setDataBaseStatistics(dbStatistics);
		} catch (Exception e1) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.stop", e1);
		} finally {			
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.getServerStatistics end in " + (System.currentTimeMillis() - begin_time)+ " ms");
			// The manager is closed only if it was created, whether or not the queries succeeded.
			if (manager != null) {
				manager.close();
			}
		}
		return ret;	
	}

	@Override
	public Long getLinkgroupCount(PIXManagerConfiguration config,Logger log_message) {
		long begin_time = System.currentTimeMillis();
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.getLinkgroupCount");
		// Long.MAX_VALUE stays the result when creating the manager or running the query fails, so
		// a failure does not show up as a zero count.
		Long ret = Long.MAX_VALUE;
		EntityManager manager = null;
		try {			
			manager = PersistenceUtils.createEntityManager(factory, log_message);	
			ret = (Long)manager.createQuery("SELECT count(*) FROM LinkGroup").getSingleResult();
			
		} catch (Exception e1) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.stop", e1);
		} finally {			
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.getServerStatistics end in " + (System.currentTimeMillis() - begin_time)+ " ms");
			if (manager != null) {
				manager.close();
			}
		}
		return ret;	
	}

	@Override
	public void reloadMatchingEngine(PIXManagerConfiguration config, Logger log_message) {		
		long begin_time = System.currentTimeMillis();
		log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.reloadMatchingEngine");
		try {			
			// A fresh manager is handed, together with the configuration and logger, to
			// MatchingEngineCommand.startUp.
			EntityManager manager = PersistenceUtils.createEntityManager(factory, log_message);			
			new MatchingEngineCommand(manager, config, log_message).startUp();;
		} catch (Exception e1) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.reloadMatchingEngine", e1);
		} finally {			
			log_message.addInfo(CommandUtils.currentTime() + ":[OK]StartUp.reloadMatchingEngine  end in " + (System.currentTimeMillis() - begin_time)+ " ms");
		}		
	}
	
	@Override
	public void printSQL(PIXManagerConfiguration config,Logger log_message) {		
		// This returns before doing any work unless the system property enabled SQL printing when
		// the class was loaded.
		if (!PRINT_SQL) {
			return;
		}
		try {
		    // The history-tracking flag from the configuration and the injected factory are both
		    // passed to CreatePersistence.
		    CreatePersistence cp = new CreatePersistence(log_message, config.isTrackingPatientHistoryEnabled(), factory);
			// Both scripts are built for the "PIXV3" name. Each one goes to the logger and then to
			// standard output, with the creation script first and a blank separator line between
			// them.
			String creationScript = cp.createTablesScript("PIXV3");
			log_message.addSQL(creationScript);
			String updateScript = cp.updateTablesScript("PIXV3");
			log_message.addSQL(updateScript);
			System.out.println(creationScript);
			System.out.println(" ");
			System.out.println(updateScript);
		
		} catch (Exception e) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.printSQL", e);
		}
		
	}

	@Override
	public void updateAuditConfiguration(Logger log_message, boolean newValue) {
		try {			
			// The new value is forwarded with the factory, and a failure is only logged, so the
			// caller sees no error.
			PersistenceUtils.updateEventListenersStatus(factory, newValue);
		} catch (Exception e) {			
			log_message.addError(CommandUtils.currentTime() + ":[ERROR]StartUp.updateAuditConfiguration", e);
		}
		
	}


}
