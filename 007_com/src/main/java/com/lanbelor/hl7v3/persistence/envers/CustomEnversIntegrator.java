package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.boot.Metadata;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.envers.boot.internal.EnversIntegrator;
import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostCollectionRecreateEventListener;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PreCollectionRemoveEventListener;
import org.hibernate.event.spi.PreCollectionUpdateEventListener;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

public class CustomEnversIntegrator extends EnversIntegrator {
    public CustomEnversIntegrator() {
    }

    /**
     * Runs while the session factory is built, once per factory.
     */
    public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
        // The parent runs first so the Envers service is configured before its state is checked
        // below.
        super.integrate(metadata, sessionFactory, serviceRegistry);
        EventListenerRegistry listenerRegistry = serviceRegistry.getService(EventListenerRegistry.class);
        EnversService enversService = serviceRegistry.getService(EnversService.class);
        System.out.println("Registering event listeners");
        // Custom listeners are registered only when Envers is enabled and the service reports it
        // is not yet initialized.
        if (enversService.isEnabled() && !enversService.isInitialized()) {
            // setListeners replaces every POST_INSERT listener already registered, whereas the
            // calls below append after the existing ones.
            listenerRegistry.setListeners(EventType.POST_INSERT, new PostInsertEventListener[]{new PostInsertEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.POST_UPDATE, new PostUpdateEventListener[]{new PostUpdateEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.POST_DELETE, new PostDeleteEventListener[]{new PostDeleteEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.POST_COLLECTION_RECREATE, new PostCollectionRecreateEventListener[]{new PostCollectionRecreateEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.PRE_COLLECTION_REMOVE, new PreCollectionRemoveEventListener[]{new PreCollectionRemoveEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.PRE_COLLECTION_UPDATE, new PreCollectionUpdateEventListener[]{new PreCollectionUpdateEventListenerImpl(enversService)});
        }

    }
}
