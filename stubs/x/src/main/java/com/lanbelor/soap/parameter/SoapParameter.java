// Stand-in for the maker's com.lanbelor.soap.parameter.SoapParameter: the endpoint and the
// WS-Addressing values (Action, MessageID, RelatesTo, ReplyTo, To) of a message to create.
package com.lanbelor.soap.parameter;

import com.lanbelor.soap.io.SoapEndpoint;

public class SoapParameter {
  private final SoapEndpoint endpoint;
  private final String action;
  private final String messageId;
  private final String relatesTo;
  private final String replyTo;
  private final String to;

  public SoapParameter(SoapEndpoint endpoint, String action, String messageId, String relatesTo, String replyTo, String to) {
    this.endpoint = endpoint;
    this.action = action;
    this.messageId = messageId;
    this.relatesTo = relatesTo;
    this.replyTo = replyTo;
    this.to = to;
  }

  public SoapParameter(SoapEndpoint endpoint, String action, String messageId, String relatesTo, String replyTo) {
    this(endpoint, action, messageId, relatesTo, replyTo, null);
  }

  public SoapEndpoint getEndpoint() {
    return endpoint;
  }

  public String getAction() {
    return action;
  }

  public String getMessageId() {
    return messageId;
  }

  public String getRelatesTo() {
    return relatesTo;
  }

  public String getReplyTo() {
    return replyTo;
  }

  public String getTo() {
    return to;
  }
}
