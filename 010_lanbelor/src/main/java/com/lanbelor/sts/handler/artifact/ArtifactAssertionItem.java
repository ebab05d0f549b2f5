/*
 * Holds one cached SAML assertion with its creation time, relay state and a count of how often it
 * has been retrieved. The assertion is kept both as an OpenSAML object, which is transient, and as
 * its DOM element. After Java deserialization, getAssertion rebuilds the object from that element
 * on first use. The copy constructor re-parses a deep clone of the DOM, so the copy owns a
 * separate tree, and its counter starts again at zero.
 */
package com.lanbelor.sts.handler.artifact;

import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.GeneralSAMLException;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.opensaml.saml.saml2.core.Assertion;
import org.w3c.dom.Element;

public class ArtifactAssertionItem implements Serializable {
    private static final long serialVersionUID = 8325927715351469879L;
    /**
     * Transient, so it is null after deserialization; getAssertion restores it from
     * assertionElement.
     */
    private transient Assertion assertion;
    private Element assertionElement;
    private Date creationTime;
    private String relayState;
    private AtomicInteger counter = new AtomicInteger();

    public ArtifactAssertionItem(Assertion assertion, Date creationTime, String relayState) {
        this.assertion = assertion;
        if (this.assertion != null) {
            assertionElement = this.assertion.getDOM();
        }
        this.creationTime = creationTime;
        this.relayState = relayState;
    }

    public ArtifactAssertionItem(ArtifactAssertionItem obj) throws GeneralSAMLException {
        // Only creation time and relay state carry over to the copy; the retrieval count does not.
        this((Assertion) SAML2Utilities.fromElement((Element) obj.getAssertion().getDOM().cloneNode(true)),
                obj.getCreationTime(), obj.getRelayState());
    }

    public synchronized Assertion getAssertion() throws GeneralSAMLException {
        if (this.assertion == null && this.assertionElement != null) {
            this.assertion = (Assertion) SAML2Utilities.fromElement(assertionElement);
        }

        return this.assertion;
    }

    public Date getCreationTime() {
        return this.creationTime;
    }

    public String getRelayState() {
        return this.relayState;
    }

    public int artifactRetrieved() {
        return this.counter.incrementAndGet();
    }

    public int getRetrievalCount() {
        return this.counter.get();
    }

    public boolean isExpired(long currentTimeMillis, long cacheTime, int maxRetrievalTimes) {
        return getCreationTime().getTime() + cacheTime < currentTimeMillis
                || getRetrievalCount() >= maxRetrievalTimes;
    }

    public boolean isExpired(long cacheTime, int maxRetrievalTimes) {
        return isExpired(new Date().getTime(), cacheTime, maxRetrievalTimes);
    }
}
