package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.envers.event.spi.EnversPostInsertEventListenerImpl;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostInsertEvent;

/**
 * Envers' onPostInsert audit listener with a switch: while disabled, no audit row is written. The
 * server switches it with the patient history setting (PersistenceUtils.updateEventListenersStatus).
 */
public class PostInsertEventListenerImpl extends EnversPostInsertEventListenerImpl implements PostInsertEventListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean enabled = true;

    public PostInsertEventListenerImpl(EnversService enversService) {
        super(enversService);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onPostInsert(PostInsertEvent event) {
        if (enabled) {
            super.onPostInsert(event);
        }
    }
}
