package com.lanbelor.hl7v3.persistence.envers;

import org.hibernate.envers.boot.internal.EnversService;
import org.hibernate.envers.event.spi.EnversPostDeleteEventListenerImpl;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostDeleteEvent;

/**
 * Envers' onPostDelete audit listener with a switch: while disabled, no audit row is written. The
 * server switches it with the patient history setting (PersistenceUtils.updateEventListenersStatus).
 */
public class PostDeleteEventListenerImpl extends EnversPostDeleteEventListenerImpl implements PostDeleteEventListener {

    private static final long serialVersionUID = 1L;

    private volatile boolean enabled = true;

    public PostDeleteEventListenerImpl(EnversService enversService) {
        super(enversService);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onPostDelete(PostDeleteEvent event) {
        if (enabled) {
            super.onPostDelete(event);
        }
    }
}
