/*
 * Adapts the SLog transaction log to the Logger interface used by the HL7v3 services. It maps
 * device, actor and type names to log enums, with defaults for unknown names. It attaches SOAP,
 * HL7v2, FHIR JSON and SQL content unless that content type is excluded. The add* methods only
 * collect entries, and log() commits them. getFactory builds child loggers that keep this logger's
 * context.
 */
package com.lanbelor.hl7v3.ws.server.impl;

import ca.uhn.hl7v2.model.Message;

import com.lanbelor.hl7v3.interfaces.configuration.ContentType;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.interfaces.logging.LoggerFactory;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.json.JSONObject;
import com.lanbelor.susi.hl7.v2.util.STLHL7V2Content;
import com.lanbelor.translog.log.msg.SLog;
import com.lanbelor.translog.log.obj.STLAction;
import com.lanbelor.translog.log.obj.STLActor;
import com.lanbelor.translog.log.obj.STLActorInstance;
import com.lanbelor.translog.log.obj.STLContentJSON;
import com.lanbelor.translog.log.obj.STLContentSQL;
import com.lanbelor.translog.log.obj.STLDevice;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLType;
import com.lanbelor.translog.soap.STLSoapMsgCreatorCallBack;
import com.lanbelor.translog.soap.contents.STLSoapTxtContent;

import jakarta.xml.soap.SOAPHeaderElement;
import jakarta.xml.soap.SOAPMessage;

import java.util.Set;

import javax.xml.namespace.QName;

public class MessageLogger extends SLog implements Logger {

  /**
   * Null means every content type is logged. Otherwise each listed type is skipped by shouldLog.
   */
  private Set<ContentType> excludedContent = null;

  public MessageLogger(final String device, final String actor, final String action) {
    this(device, actor, action, null);
  }

  public MessageLogger(final String device, final String actor, final String action, final Set<ContentType> excludedContent) {
    // Unknown or null device and actor names fall back to STLDevice.NULL and STLActor.APP instead
    // of throwing. The actor instance is always empty here.
    super(STLType.Backend, findElement(STLDevice.class, device, STLDevice.NULL), findElement(STLActor.class, actor, STLActor.APP),
        new STLActorInstance(""), new STLAction(action));
    this.excludedContent = excludedContent;
  }

  public MessageLogger(final String type, final String device, final String actor, final String action, final String initHost,
      final String rspHost, final Set<ContentType> excludedContent) {
    // The type name is resolved the same way, defaulting to STLType.Backend.
    super(findElement(STLType.class, type, STLType.Backend), findElement(STLDevice.class, device, STLDevice.NULL), findElement(
        STLActor.class, actor, STLActor.APP), new STLActorInstance(""), new STLAction(action));

    // Responder, where the request is received
    if (rspHost != null) {
      setRspHost(rspHost);
    }
    // Either host may be null, and each is set only when given.
    if (initHost != null) {
      addInitHost(initHost);
    }

    this.excludedContent = excludedContent;
  }

  public void addSOAPMessageRequest(final SOAPMessage msg, final String description, final boolean outgoing) {
    addSOAPMessage(msg, description, true, outgoing);
  }

  public void addSOAPMessageRequest(final SOAPMessage msg, final String description) {
    addSOAPMessage(msg, description, true, false);
  }

  public void addSOAPMessageResponse(final SOAPMessage msg, final String description) {
    addSOAPMessage(msg, description, false, false);

  }

  private void addSOAPMessage(final SOAPMessage msg, final String description, final boolean isRequest, final boolean outgoing) {

    if (shouldLog(ContentType.SOAP)) {
      try {
        if (isRequest) {
          // Only requests go through the callback, and the outgoing flag is passed on to it.
          // Responses are added as plain content.
          new STLSoapMsgCreatorCallBack(this, outgoing).beforeSaveChanges(msg);
          addRequestContent(new STLSoapTxtContent(msg, description != null ? description : "SOAP Request", true));
        } else {
          addResponseContent(new STLSoapTxtContent(msg, description != null ? description : "SOAP Response", false));
        }
      } catch (final Exception e) {
        // A message that cannot be serialized is recorded as an error entry, and the caller is not
        // interrupted.
        addError("An Error Occured When Converting Serializing the SOAP message", e);
      }
    }
  }

  public void addHL7v2MessageRequest(final Message message, final String description) {
    addHL7v2Message(message, description, true);
  }

  public void addHL7v2MessageResponse(final Message message, final String description) {
    addHL7v2Message(message, description, false);
  }

  private void addHL7v2Message(final Message msg, final String description, final boolean isRequest) {
    if (shouldLog(ContentType.HL7v2)) {
      if (isRequest) {
        final STLHL7V2Content content = new STLHL7V2Content(msg, description,
            STLHL7V2Content.STLHL7V2ContentHandling.CLIENT_REQUEST);
        // Requests get this extra registration and a sub-transaction marker before being added.
        // Responses are added directly.
        content.add(this, STLLevel.OFF);
        content.addSubTransactionMarker(this);
        addRequestContent(content);
      } else {
        addResponseContent(new STLHL7V2Content(msg, description, STLHL7V2Content.STLHL7V2ContentHandling.RESPONSE));
      }
    }
  }

  public void addFHIRRequest(final String json, final String description) {
    if (shouldLog(ContentType.FHIR)) {
      try {
        // Invalid JSON makes the JSONObject constructor throw, so an error entry is logged in
        // place of the content.
        addRequestContent(new STLContentJSON(new JSONObject(json), description));
      } catch (final Exception e) {
        addError("An Error Occured When Adding JSON Content", e);
      }
    }
  }

  public void addFHIRResponse(final String json, final String description) {
    if (shouldLog(ContentType.FHIR)) {
      try {
        addResponseContent(new STLContentJSON(new JSONObject(json), description));
      } catch (final Exception e) {
        addError("An Error Occured When Adding JSON Content", e);
      }
    }
  }

  public LoggerFactory getFactory() {
    return new LoggerFactory() {

      @Override
      public Logger createLogger(final String action) {
        // With no responder host set, both hosts of the child are null. Otherwise the same host
        // name is used as both initiator and responder.
        final String hostname = getRspHost() != null ? getRspHost().getHostName() : null;
        return createLogger(action, hostname, hostname);
      }

      @Override
      public Logger createLogger(final String action, final String initHost, final String rspHost) {
        // The child keeps this logger's type, device, actor and exclusions, so a FHIR exclusion on
        // the parent also holds for its children.
        final MessageLogger msgLogger = new MessageLogger(getType().name(), getDevice().name(), getActor().name(), action, initHost, rspHost,
            excludedContent);
        // Sharing the context id ties the child's entries to this logger's transaction.
        msgLogger.contextID(contextID());
        return msgLogger;
      }

    };
  }

  /**
   * Returns null when there is no Action header or it names no known action. A lookup exception is
   * swallowed and also gives null.
   */
  private static HL7V3Action extractServiceAction(final SOAPMessage msg, final boolean isRequest) {
    HL7V3Action ret = null;
    try {
      final String soapAction = extractSoapAction(msg);
      if (soapAction != null) {
        ret = isRequest ? HL7V3Action.forName(soapAction) : HL7V3Action.forResponse(soapAction);
      }
    } catch (final Exception e) {
    }

    return ret;
  }

  private static String extractSoapAction(final SOAPMessage msg) {
    String soapAction = null;
    try {
      // Takes the first WS-Addressing Action header. When there is none, next() throws and the
      // method returns null.
      final SOAPHeaderElement action = (SOAPHeaderElement) msg.getSOAPHeader()
          .getChildElements(new QName("http://www.w3.org/2005/08/addressing", "Action")).next();
      soapAction = action.getTextContent();
    } catch (final Exception e) {
    }
    return soapAction;
  }

  public void addSQL(final String msg) {
    if (shouldLog(ContentType.SQL)) {
      // SQL statements are recorded at TRACE level, the lowest of the levels used here.
      addContent(STLLevel.TRACE, new STLContentSQL(msg, "SQL Statement"));
    }
  }

  /**
   * Enum.valueOf throws IllegalArgumentException for an unmatched name and NullPointerException
   * for a null key. Both give defValue. For example, a device "FOO" that is not a constant becomes
   * STLDevice.NULL.
   */
  private static <T extends Enum<T>> T findElement(final Class<T> clazz, final String key, final T defValue) {
    T ret;
    try {
      ret = Enum.valueOf(clazz, key);
    } catch (IllegalArgumentException | NullPointerException e) {
      ret = defValue;
    }
    return ret;
  }

  public void addError(final String msg) {
    error(msg);
  }

  @Override
  public void addError(final String msg, final Throwable e) {
    error(msg, e);
  }

  public void addError(final Throwable e) {
    error(e);
  }

  public void addWarn(final String msg) {
    warn(msg);
  }

  public void addWarn(final String msg, final Throwable e) {
    warn(msg, e);
  }

  @Override
  public void addInfo(final String msg) {
    info(msg);
  }

  public void addFine(final String msg) {
    debug(msg);
  }

  public void addFinest(final String msg) {
    trace(msg);
  }

  public void log() {
    // Commits the gathered entries. Callers in these services invoke it once, in a finally block.
    commitCatched();
  }

  /**
   * True when nothing is excluded or this type is not in the excluded set.
   */
  private boolean shouldLog(final ContentType contentType) {
    return excludedContent == null || !excludedContent.contains(contentType);
  }
}
