package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.envers.event.spi.EnversPostCollectionRecreateEventListenerImpl;
import org.hibernate.event.spi.PostCollectionRecreateEventListener;
import org.hibernate.event.spi.PostCollectionRecreateEvent;

/**
 * Envers' onPostRecreateCollection audit listener with a switch: while disabled, no audit row is written. The
 * server switches it with the patient history setting (PersistenceUtils.updateEventListenersStatus).
 */
public class PostCollectionRecreateEventListenerImpl extends EnversPostCollectionRecreateEventListenerImpl implements PostCollectionRecreateEventListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean enabled = true;

    public PostCollectionRecreateEventListenerImpl(EnversService enversService) {
        super(enversService);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onPostRecreateCollection(PostCollectionRecreateEvent event) {
        if (enabled) {
            super.onPostRecreateCollection(event);
        }
    }
}
