package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.envers.event.spi.EnversPreCollectionRemoveEventListenerImpl;
import org.hibernate.event.spi.PreCollectionRemoveEventListener;
import org.hibernate.event.spi.PreCollectionRemoveEvent;

/**
 * Envers' onPreRemoveCollection audit listener with a switch: while disabled, no audit row is written. The
 * server switches it with the patient history setting (PersistenceUtils.updateEventListenersStatus).
 */
public class PreCollectionRemoveEventListenerImpl extends EnversPreCollectionRemoveEventListenerImpl implements PreCollectionRemoveEventListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean enabled = true;

    public PreCollectionRemoveEventListenerImpl(EnversService enversService) {
        super(enversService);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onPreRemoveCollection(PreCollectionRemoveEvent event) {
        if (enabled) {
            super.onPreRemoveCollection(event);
        }
    }
}
