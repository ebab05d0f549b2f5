/*
 * Registers auditing event listeners with Hibernate, binding project listener classes to insert,
 * update, delete and collection events. It overrides integrate without calling the parent, so this
 * path adds only the listeners set here. The Envers service is fetched from the session factory's
 * service registry and handed to every listener it builds, and nothing is registered unless that
 * service is both enabled and initialised.
 */
package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.boot.Metadata;
import org.hibernate.boot.spi.BootstrapContext;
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
import org.hibernate.envers.event.spi.EnversPreUpdateEventListenerImpl;
import org.hibernate.event.spi.PreUpdateEventListener;
import org.hibernate.service.ServiceRegistry;

public class CustomEnversIntegrator extends EnversIntegrator {
    public CustomEnversIntegrator() {
    }

    public void integrate(Metadata metadata, BootstrapContext bootstrapContext, SessionFactoryImplementor sessionFactory) {
        // Envers' own integrator registers its stock listeners unless
        // hibernate.envers.autoRegisterListeners is false (persistence.xml sets it so), and the
        // Envers service is initialised while the metadata is built, before this runs.
        ServiceRegistry serviceRegistry = sessionFactory.getServiceRegistry();
        // Both services are looked up from the session factory's registry rather than the
        // bootstrap context, so they reflect the fully built factory.
        EventListenerRegistry listenerRegistry = serviceRegistry.getService(EventListenerRegistry.class);
        EnversService enversService = serviceRegistry.getService(EnversService.class);
        System.out.println("Registering event listeners");
        // Custom listeners are registered only when Envers is enabled and initialized.
        if (enversService.isEnabled() && enversService.isInitialized()) {
            // setListeners replaces any POST_INSERT listeners already registered, leaving the
            // custom one as the only post-insert listener; the calls below use appendListeners,
            // which keeps existing listeners and adds the new one after them.
            listenerRegistry.setListeners(EventType.POST_INSERT, new PostInsertEventListener[]{new PostInsertEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.POST_UPDATE, new PostUpdateEventListener[]{new PostUpdateEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.POST_DELETE, new PostDeleteEventListener[]{new PostDeleteEventListenerImpl(enversService)});
            // Collection recreate, remove and update events are covered as well, so changes made
            // only to a collection also reach a listener; the two pre-events fire before Hibernate
            // alters the collection.
            listenerRegistry.appendListeners(EventType.POST_COLLECTION_RECREATE, new PostCollectionRecreateEventListener[]{new PostCollectionRecreateEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.PRE_COLLECTION_REMOVE, new PreCollectionRemoveEventListener[]{new PreCollectionRemoveEventListenerImpl(enversService)});
            listenerRegistry.appendListeners(EventType.PRE_COLLECTION_UPDATE, new PreCollectionUpdateEventListener[]{new PreCollectionUpdateEventListenerImpl(enversService)});
            // Pre-update uses Envers' stock listener rather than a project class, still bound to
            // the same Envers service instance.
            listenerRegistry.appendListeners(EventType.PRE_UPDATE, new PreUpdateEventListener[]{new EnversPreUpdateEventListenerImpl(enversService)});
        }

    }
}
