package com.lanbelor.hl7v3.ws.soap;

import java.net.URL;
import java.util.Set;

import javax.xml.namespace.QName;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * JAXWS Send or Receive HANDLER that makes possible to sets the 
 * "Reply to" address (wsa:ReplyTo) to a Service different from the default one
 *
 */
public final class AddressingHandler implements SOAPHandler<SOAPMessageContext> 
{
	//
	// Instance Variables
	//

	/**
	 * The "Reply To" address or NULL if the message must not be changed
	 */
	private URL relyTo;

	//
	// Inherited Methods
	//

	/* (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#getHeaders()
	 */
	@Override
	public Set<QName> getHeaders() 
	{
		// Returning null means this handler declares no header QNames it processes.
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#handleMessage(javax.xml.ws.handler.MessageContext)
	 */
	@Override
	public boolean handleMessage(SOAPMessageContext smc)
	{
		// Note that messages can be outbound or inbound
		Boolean outboundProperty = (Boolean)smc.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

		// Check if it's an outbound message and there is a "ReplyTo" set
		if((outboundProperty) && (relyTo != null))
		{
			// Set the Reply To endpoint
			try 
			{
				// Only rewrites an Address already inside a ReplyTo element; no ReplyTo header is
				// added to a message that lacks one.
				setReplyToEndpoint(smc.getMessage(), relyTo);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any failure while rewriting makes the handler return false, which stops the
				// remaining handlers from processing this message.
				return false;
			}
		}
		
		// Inbound messages, and outbound ones with no ReplyTo configured, pass through unchanged.
		return true;
	}

	/* (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#handleFault(javax.xml.ws.handler.MessageContext)
	 */
	@Override
	public boolean handleFault(SOAPMessageContext smc) 
	{
		// Faults pass through untouched; the ReplyTo rewrite applies to normal messages only.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#close(javax.xml.ws.handler.MessageContext)
	 */
	@Override
	public void close(MessageContext messageContext) 
	{

	}
	
	//
	// Public methods
	//

	/**
	 * @return The "Rely To" Address - wsa:ReplyTo
	 */
	public URL getReplyTo()
	{
		return this.relyTo;
	}
	
	/**
	 * Sets the "Rely To" Address - wsa:ReplyTo
	 * @param endpoint the endpoint to set as "Rely To" Address - wsa:ReplyTo
	 */
	public void setReplyTo(URL endpoint)
	{
		// Passing null turns the rewrite off for later messages.
		this.relyTo = endpoint;
	}

	//
	// Public (Static) Methods
	//
	
	/**
	 * Sets the "Rely To" Address - wsa:ReplyTo
	 * @param message the {@link SOAPMessage} to set the "Rely To" address
	 * @param endpoint the endpoint to set as "Rely To" Address - wsa:ReplyTo
	 * @throws SOAPException in case of errors while updating the {@link SOAPMessage}
	 */
	public static void setReplyToEndpoint(SOAPMessage message, URL endpoint) throws SOAPException
	{
		// Nothing to do ?
		if ((message == null) || (endpoint == null)) 
		{
			// A null message or endpoint leaves everything unchanged, without error.
			return;
		}
		
		// Searches the whole envelope and uses the first matching element only.
		NodeList list = message.getSOAPPart().getEnvelope().getElementsByTagNameNS("*", "ReplyTo");
		Node node = list.item(0);
		if (node == null)
		{
			return;
		}
		Node endpointNode = null;
		
		for(int i = 0; i < node.getChildNodes().getLength(); i++)
		{
			Node n = node.getChildNodes().item(i);
			
			// Compared by local name, so any prefix or namespace on Address matches; the first
			// such child wins.
			if("Address".equals(n.getLocalName()))
			{
				endpointNode = n;
				break;
			}
		}
		
		// If ReplyTo has no Address child, the message is left as it was.
		if (endpointNode != null)
		{
			endpointNode.setTextContent(endpoint.toExternalForm());
		}
	}
}
