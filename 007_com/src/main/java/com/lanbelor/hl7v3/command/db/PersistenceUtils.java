package com.lanbelor.hl7v3.command.db;

import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.persistence.envers.PostCollectionRecreateEventListenerImpl;
import com.lanbelor.hl7v3.persistence.envers.PostDeleteEventListenerImpl;
import com.lanbelor.hl7v3.persistence.envers.PostInsertEventListenerImpl;
import com.lanbelor.hl7v3.persistence.envers.PostUpdateEventListenerImpl;
import com.lanbelor.hl7v3.persistence.envers.PreCollectionRemoveEventListenerImpl;
import com.lanbelor.hl7v3.persistence.envers.PreCollectionUpdateEventListenerImpl;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.Iterator;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostCollectionRecreateEventListener;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PreCollectionRemoveEventListener;
import org.hibernate.event.spi.PreCollectionUpdateEventListener;
import org.hibernate.service.ServiceRegistry;

/**
 * Static helpers for opening entity managers and switching the project's audit listeners on or off
 * in Hibernate's event registry.
 */
public class PersistenceUtils {

	/**
	 * Method to be called to create JPA's {@link EntityManager} and optionally setting the log-message on the SQL interceptor.
	 * 
	 * @param factory - The JPA's {@link EntityManagerFactory}.
	 * @param logMessage - A logger handed to the SQL interceptor, may be null.
	 * @return the created {@link EntityManager}.
	 */
	
	public static EntityManager createEntityManager(EntityManagerFactory factory, Logger logMessage){

		return createEntityManager(factory, logMessage, false);

	}

	private static EntityManager createEntityManager(EntityManagerFactory factory, Logger logMessage, boolean auditListenerEnabled){

		EntityManager manager;

		// With no logger the manager is returned as created and never unwrapped, so no
		// Hibernate-specific cast happens.
		if(logMessage != null){
			// The SQL inspector is given to this session alone, so each manager logs to its own
			// logger; the one configured for the factory is shared by all sessions.
			SQLInteceptor inspector = new SQLInteceptor();
			inspector.setLogMessage(logMessage);
			manager = factory.unwrap(SessionFactory.class).withOptions().statementInspector(inspector).openSession();
		} else {
			manager = factory.createEntityManager();
		}

		return manager;

	}

	/**
	 * Method to check (and set) enabled/disabled Audit listeners.
	 * 
	 * @param factory The JPA's {@link EntityManagerFactory}.
	 * @param auditListenerEnabled A flag indicating whether Auditing listeners should be enabled or not.
	 */
	
	@SuppressWarnings("resource")
	public static void updateEventListenersStatus(EntityManagerFactory factory, boolean auditListenerEnabled){

		// The factory must be backed by Hibernate, since the service registry is reached through
		// its SessionFactory.
		// The factory's own registry: the event listeners live there, not in the bootstrap one.
		ServiceRegistry serviceRegistry = factory.unwrap(SessionFactoryImplementor.class).getServiceRegistry();

		final EnversService enversService = serviceRegistry.getService(EnversService.class);

		// When Envers is disabled or not yet initialized, nothing is changed and the listeners
		// keep their current state.
		if(enversService.isEnabled() && enversService.isInitialized()){

			EventListenerRegistry listenerRegistry = serviceRegistry.getService(EventListenerRegistry.class);

			// The flag is set on the listener instances held by the factory's registry, so it
			// applies to every session of this factory, not only the next one.
			Iterator<PostDeleteEventListener> postDeleteEventListeners = listenerRegistry.getEventListenerGroup(EventType.POST_DELETE).listeners().iterator();

			while(postDeleteEventListeners.hasNext()){
				PostDeleteEventListener listener = postDeleteEventListeners.next();

				// An exact class match is used, so subclasses of the listener classes and
				// listeners from other libraries are not toggled.
				if(listener.getClass().equals(PostDeleteEventListenerImpl.class))
					((PostDeleteEventListenerImpl) listener).setEnabled(auditListenerEnabled);

			}

			Iterator<PostInsertEventListener> postInsertEventListeners = listenerRegistry.getEventListenerGroup(EventType.POST_INSERT).listeners().iterator();

			while(postInsertEventListeners.hasNext()){
				PostInsertEventListener listener = postInsertEventListeners.next();

				if(listener.getClass().equals(PostInsertEventListenerImpl.class))
					((PostInsertEventListenerImpl) listener).setEnabled(auditListenerEnabled);

			}

			Iterator<PostUpdateEventListener> postUpdateEventListeners = listenerRegistry.getEventListenerGroup(EventType.POST_UPDATE).listeners().iterator();

			while(postUpdateEventListeners.hasNext()){
				PostUpdateEventListener listener = postUpdateEventListeners.next();

				if(listener.getClass().equals(PostUpdateEventListenerImpl.class))
					((PostUpdateEventListenerImpl) listener).setEnabled(auditListenerEnabled);

			}

			Iterator<PostCollectionRecreateEventListener> postCollectionRecreateEventListeners = listenerRegistry.getEventListenerGroup(EventType.POST_COLLECTION_RECREATE).listeners().iterator();

			while(postCollectionRecreateEventListeners.hasNext()){
				PostCollectionRecreateEventListener listener = postCollectionRecreateEventListeners.next();

				if(listener.getClass().equals(PostCollectionRecreateEventListenerImpl.class))
					((PostCollectionRecreateEventListenerImpl) listener).setEnabled(auditListenerEnabled);

			}

			Iterator<PreCollectionRemoveEventListener> preCollectionRemoveEventListeners = listenerRegistry.getEventListenerGroup(EventType.PRE_COLLECTION_REMOVE).listeners().iterator();

			while(preCollectionRemoveEventListeners.hasNext()){
				PreCollectionRemoveEventListener listener = preCollectionRemoveEventListeners.next();

				if(listener.getClass().equals(PreCollectionRemoveEventListenerImpl.class))
					((PreCollectionRemoveEventListenerImpl) listener).setEnabled(auditListenerEnabled);

			}

			Iterator<PreCollectionUpdateEventListener> preCollectionUpdateEventListeners = listenerRegistry.getEventListenerGroup(EventType.PRE_COLLECTION_UPDATE).listeners().iterator();

			while(preCollectionUpdateEventListeners.hasNext()){
				PreCollectionUpdateEventListener listener = preCollectionUpdateEventListeners.next();

				if(listener.getClass().equals(PreCollectionUpdateEventListenerImpl.class))
					((PreCollectionUpdateEventListenerImpl) listener).setEnabled(auditListenerEnabled);

			}

		}

	}

}
