/*
 * Builds one application-start audit event that describes the local process, not an incoming
 * message. It passes null for every message input of the base constructor, so only the actor
 * mapping and the default source ID apply. The participant comes from the JVM's user.name and
 * os.name properties and from the host address that the base class resolves statically.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.hl7v3.audit.creator.IHE_ACTOR;
import com.melvitro.log.audittrail2.ApplicationStart;
import com.melvitro.log.base.ActiveParticipant;
import com.melvitro.log.base.AuditMessage2;
import com.melvitro.log.tables.General;

import java.util.Arrays;
import java.util.List;

public class  ApplicationStartAuditCreator extends AuditMessageCreator {
    public ApplicationStartAuditCreator(IHE_ACTOR actor) {
        // With a null source ID the base class falls back to "Generic Source", and every
        // message-derived field stays null.
        super(null, false, actor, null, null);
    }

    /**
     * The duration argument is not used, and the outcome is fixed at success.
     */
    public List<AuditMessage2> getAudits(final long duration) throws Exception {
        AuditMessage2 audit = new ApplicationStart(
                General.EventOutcomeIndicator.SUCCESS.getCode(),
                auditSourceID,
                "Example Vendor Corp",
                actor,
                new ActiveParticipant(
                        System.getProperty("user.name"),
                        null,
                        System.getProperty("os.name"),
                        HOST_ADDRESS,
                        "2"
                ),
                null,
                null,
                null
        );


        // Arrays.asList returns a fixed-size list of this single event.
        return Arrays.asList((AuditMessage2) audit);
    }
}
