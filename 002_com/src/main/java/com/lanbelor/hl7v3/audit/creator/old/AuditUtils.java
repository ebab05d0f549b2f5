/*
 * Static helpers for audit creation: they convert HL7 v3 identifiers into HL7 v2-style strings,
 * read a patient's display name and send finished audit messages. Both send methods have the same
 * shape. With a configuration they open a UDP or TCP syslog sender, queue every message and send
 * them all once at the end. Without one they hand each message to the AuditTrail singleton and
 * stop at the first failure the handler collects. Callers receive every failure as
 * HL7ClientException.
 */
package com.lanbelor.hl7v3.audit.creator.old;

import com.lanbelor.audit.client.AuditTrail;
import com.lanbelor.audit.client.AuditTrailException;
import com.lanbelor.audit.client.conc.AuditExceptionHandler;
import com.lanbelor.audit.client.configuration.ConfigurationInterface;
import com.lanbelor.audit.client.sender.SyslogSender;
import com.lanbelor.audit.client.sender.SyslogTransportInterface;
import com.lanbelor.audit.client.sender.TCPTransport;
import com.lanbelor.audit.client.sender.UDPTransport;
import com.lanbelor.audit.dicomsupp95.Audit;
import com.lanbelor.hl7v3.clients.HL7ClientException;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.EntityName;
import com.lanbelor.hl7v3.ws.interfaces.EntityNamePart;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.melvitro.log.base.AuditMessage2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public class AuditUtils {
    /**
     * Resolved once in the static block and left null if the local host lookup fails.
     */
    public static String HOST_NAME = null;
    public static String HOST_ADDRESS = null;

    static {
        try {
            HOST_NAME = InetAddress.getLocalHost().getHostName();
            HOST_ADDRESS = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {/*do nothing*/
        }
    }

    /**
     * Builds a v2-style identifier from the extension, the assigning authority name and the root.
     * With extension 123, authority AUTH and root 1.2.3 the result is "123^^^AUTH&1.2.3&ISO"; an
     * extension with only a root gives "123^^^&1.2.3&ISO"; an extension alone gives "123". Returns
     * null for a null identifier or for one whose three parts are all null.
     */
    public static String convertToV2(II identifier) {
        if (identifier != null
                && (identifier.getRoot() != null
                || identifier.getAssigningAuthorityName() != null
                || identifier.getExtension() != null)) {
            String to_return = "";
            // Without an extension the authority name comes first, then a caret, the root and
            // "^ISO", e.g. "AUTH^1.2.3^ISO", or "^1.2.3^ISO" when the authority is missing.
            if (identifier.getExtension() == null) {
                to_return += emptyOrVal(identifier.getAssigningAuthorityName());
                if (identifier.getRoot() != null) {
                    to_return += "^";
                    to_return += identifier.getRoot();
                    to_return += "^ISO";
                }
            } else {
                to_return += identifier.getExtension();
                // The authority follows three carets, and the root is attached to it with
                // ampersands; an extension with neither part gets no suffix.
                if (identifier.getRoot() != null || identifier.getAssigningAuthorityName() != null) {
                    to_return += "^^^";
                    to_return += emptyOrVal(identifier.getAssigningAuthorityName());
                    if (identifier.getRoot() != null) {
                        to_return += "&";
                        to_return += identifier.getRoot();
                        to_return += "&ISO";
                    }
                }
            }
            return to_return;
        } else {
            return null;
        }
    }

    /**
     * Maps null to "" so that concatenation never writes the text "null".
     */
    private static String emptyOrVal(String val) {
        if (val == null) {
            return "";
        } else {
            return val;
        }
    }

    /**
     * Joins the first family part and the first given part of the name at index 0 with one space,
     * e.g. family A and given B give "A B". If one part is missing only the other is returned;
     * with no name or no parts the result is "".
     */
    public static String extractPatientName(Patient patient) {
        String patientName = "";
        EntityName patientEntityName = PatientExtractor.extractPatientName(patient, 0);
        if (patientEntityName != null) {
            if (patientEntityName.getFamily() != null && patientEntityName.getFamily().size() > 0 && patientEntityName.getFamily().get(0) != null && ((EntityNamePart) patientEntityName.getFamily().get(0)).getValue() != null) {
                patientName += ((EntityNamePart) patientEntityName.getFamily().get(0)).getValue();
            }
            if (patientEntityName.getGiven() != null && patientEntityName.getGiven().size() > 0 && patientEntityName.getGiven().get(0) != null && ((EntityNamePart) patientEntityName.getGiven().get(0)).getValue() != null) {
                if (patientName.length() > 0) {
                    patientName += " ";
                }
                patientName += ((EntityNamePart) patientEntityName.getGiven().get(0)).getValue();
            }
        }
        return patientName;
    }

    /**
     * Joins the converted application and organization IDs with "|": both present give "app|org",
     * the application alone gives "app|", the organization alone gives "|org", and neither gives
     * null.
     */
    public static String createV2SystemUserId(II applicationID, II organizationID) {
        String systemUserId = null;
        String application = convertToV2(applicationID);
        String organization = convertToV2(organizationID);
        if (application != null) {
            if (organization != null) {
                systemUserId = application + "|" + organization;
            } else {
                systemUserId = application + "|";
            }
        } else {
            if (organization != null) {
                systemUserId = "|" + organization;
            }
        }
        return systemUserId;
    }

    /**
     * Takes each audit's getXML node: its owner document goes to AuditTrail, and the node itself
     * is queued on the syslog sender.
     */
    public static void sendAudits2(List<? extends Audit> audits, final ConfigurationInterface conf)
            throws HL7ClientException {
        int size = audits.size();
        SyslogTransportInterface transport = null;
        SyslogSender sender = null;
        // conf.isUdp chooses UDP or TCP once, and a single sender serves the whole batch.
        if (conf != null) {
            if (conf.isUdp()) {
                transport = new UDPTransport();
            } else {
                transport = new TCPTransport();
            }
            sender = new SyslogSender(transport, conf);
        }
        for (int i = 0; i < size; i++) {
            try {
                // Without a configuration AuditTrail receives a null configuration. The handler
                // collects the throwables it is given, and the last one aborts the loop, so later
                // audits are never sent; setException only prints the stack trace and does not
                // stop the loop.
                if (conf == null) {
                    final LinkedList<Throwable> listExceptions = new LinkedList<Throwable>();
                    AuditTrail.getInstance().send(audits.get(i).getXML().getOwnerDocument(), conf,
                            new AuditExceptionHandler() {

                                public void setException(Exception exception) throws AuditTrailException {
                                    exception.printStackTrace();

                                }

                                public void handleException(Throwable throwable) {
                                    listExceptions.add(throwable);

                                }
                            });
                    if (!listExceptions.isEmpty()) {
                        throw new Exception(listExceptions.getLast());
                    }
                } else {
                    // Only queued here; nothing goes out until sender.send runs after the loop.
                    if (sender != null) {
                        sender.appendMessage(audits.get(i).getXML());
                    }

                }
            } catch (Exception e) {
                // Any failure, including the exception rethrown from the handler, is wrapped here
                // and ends the batch.
                throw new HL7ClientException(e);
            }
        }
        // One send for everything queued; with a configuration, an empty list still reaches
        // sender.send.
        if (conf != null) {
            if (sender != null) {
                try {
                    sender.send();
                } catch (Exception e) {
                    throw new HL7ClientException(e);
                }
            }
        }
    }

    /**
     * Same flow as sendAudits2, but for messages rendered by getATNAXML(false): the whole document
     * goes to AuditTrail, and its document element is queued on the syslog sender.
     */
    public static void sendAudits(List<? extends AuditMessage2> audits, final ConfigurationInterface conf)
            throws HL7ClientException {
        int size = audits.size();
        SyslogTransportInterface transport = null;
        SyslogSender sender = null;
        if (conf != null) {
            if (conf.isUdp()) {
                transport = new UDPTransport();
            } else {
                transport = new TCPTransport();
            }
            sender = new SyslogSender(transport, conf);
        }
        for (int i = 0; i < size; i++) {
            try {
                if (conf == null) {
                    final LinkedList<Throwable> listExceptions = new LinkedList<Throwable>();
                    AuditTrail.getInstance().send(audits.get(i).getATNAXML(false), conf,
                            new AuditExceptionHandler() {

                        public void setException(Exception exception) throws AuditTrailException {
                            exception.printStackTrace();

                        }

                        public void handleException(Throwable throwable) {
                            listExceptions.add(throwable);

                        }
                    });

                    // The last collected throwable becomes the cause, and earlier ones are
                    // dropped.
                    if (!listExceptions.isEmpty()) {
                        throw new Exception(listExceptions.getLast());
                    }
                } else {
                    if (sender != null) {
                        sender.appendMessage(audits.get(i).getATNAXML(false).getDocumentElement());
                    }

                }
            } catch (Exception e) {
                throw new HL7ClientException(e);
            }
        }
        if (conf != null) {
            if (sender != null) {
                try {
                    sender.send();
                } catch (Exception e) {
                    throw new HL7ClientException(e);
                }
            }
        }
    }

}
