package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.envers.event.spi.EnversPostUpdateEventListenerImpl;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.event.spi.PostUpdateEvent;

/**
 * Envers' onPostUpdate audit listener with a switch: while disabled, no audit row is written. The
 * server switches it with the patient history setting (PersistenceUtils.updateEventListenersStatus).
 */
public class PostUpdateEventListenerImpl extends EnversPostUpdateEventListenerImpl implements PostUpdateEventListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean enabled = true;

    public PostUpdateEventListenerImpl(EnversService enversService) {
        super(enversService);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        if (enabled) {
            super.onPostUpdate(event);
        }
    }
}
