package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.envers.event.spi.EnversPreCollectionUpdateEventListenerImpl;
import org.hibernate.event.spi.PreCollectionUpdateEventListener;
import org.hibernate.event.spi.PreCollectionUpdateEvent;

/**
 * Envers' onPreUpdateCollection audit listener with a switch: while disabled, no audit row is written. The
 * server switches it with the patient history setting (PersistenceUtils.updateEventListenersStatus).
 */
public class PreCollectionUpdateEventListenerImpl extends EnversPreCollectionUpdateEventListenerImpl implements PreCollectionUpdateEventListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean enabled = true;

    public PreCollectionUpdateEventListenerImpl(EnversService enversService) {
        super(enversService);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onPreUpdateCollection(PreCollectionUpdateEvent event) {
        if (enabled) {
            super.onPreUpdateCollection(event);
        }
    }
}
