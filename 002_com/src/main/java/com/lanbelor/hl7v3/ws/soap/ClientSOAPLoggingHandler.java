package com.lanbelor.hl7v3.ws.soap;

import com.lanbelor.hl7v3.datatype.transformer.IITransformer;
import com.lanbelor.hl7v3.extractor.SoapExtractor;
import com.lanbelor.hl7v3.messages.HL7V3Action;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.translog.soap.STLSoapMsgCreatorCallBack;
import com.lanbelor.translog.soap.STLSoapUtil;
import com.lanbelor.translog.soap.contents.STLSoapTxtContent;
import com.sun.xml.ws.api.SOAPVersion;
import com.melvitro.archive.log.ArchiveLogMessage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jakarta.servlet.http.HttpServletRequest;
import javax.xml.namespace.QName;
import jakarta.xml.soap.SOAPHeaderElement;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * JAXWS Send or Receive HANDLER to log SOAP messages to an Output stream
 */
public final class ClientSOAPLoggingHandler implements SOAPHandler<SOAPMessageContext>
{
	//
	// Constants
	//

	/**
	 * {@link QName} for the WS-Addressing ACTION Header
	 */
	private static final QName ACTION_HEADER_QNAME = new QName("http://www.w3.org/2005/08/addressing", "Action");

	/**
	 * To identify a outbound Action ID
	 */
	private static final String OUTBOUND_ACTION_KEY = "OUTBOUND_ACTION_KEY";

	//
	// Instance Variables
	//

	/**
	 * The output stream or NULL if no log is required
	 */
	private OutputStream os;

	/**
	 * The Archive logger - Optional can be null
	 */
	private ArchiveLogMessage logger = null;

	/**
	 * Context used for archive logging
	 */
	private String loggingContext = null;


	/**
	 * True if message and Patient IDS (II Profile) must be extracted from the content or not
	 */
	private boolean indexIds = true;
	
	/**
	 * Extra consumer to make processings 
	 */
	private BiConsumer<SOAPMessage, Boolean> loggingConsumer;


	//
	// Public methods
	//


	/**
	 * @return True if the IDs are indexed
	 */
	public boolean isIndexIds() 
	{
		return this.indexIds;
	}


	/**
	 * @param indexIds True if the IDs must be indexed
	 */
	public void setIndexIds(boolean indexIds)
	{
		this.indexIds = indexIds;
	}


	/**
	 * @return the loggingConsumer
	 */
	public BiConsumer<SOAPMessage, Boolean> getLoggingConsumer() 
	{
		return this.loggingConsumer;
	}

	/**
	 * @param loggingConsumer the loggingConsumer to set
	 */
	public void setLoggingConsumer(BiConsumer<SOAPMessage, Boolean> loggingConsumer)
	{
		this.loggingConsumer = loggingConsumer;
	}

	/**
	 * @param os The OutputStream to be used for logging
	 */
	public void setOutputStream(OutputStream os)
	{
		this.os = os;
	}

	/**
	 * @return The OutputStream used for logging
	 */
	public OutputStream getOutputStream()
	{
		return this.os;
	}


	public ArchiveLogMessage getLogger() 
	{
		return logger;
	}


	public void setLogger(ArchiveLogMessage archiveLogger)
	{
		this.logger = archiveLogger;
	}

	public String getLoggingContext() 
	{
		return loggingContext;
	}


	public void setLoggingContext(String loggingContext) 
	{
		this.loggingContext = loggingContext;
	}


	//
	// Inherited Methods
	//

	/* (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#getHeaders()
	 */
	@Override
	public Set<QName> getHeaders() 
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#handleMessage(javax.xml.ws.handler.MessageContext)
	 */
	@Override
	public boolean handleMessage(SOAPMessageContext context)
	{
		try 
		{
			// Note that messages can be outbound or inbound
			Boolean outboundProperty = (Boolean)context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);

			if(os != null)
			{
				// Write out the message to the designated output stream
				StringBuffer buffer = new StringBuffer();
				// Unboxed without a null check, so the direction property must be present.
				buffer.append(CommandUtils.currentTime() + (outboundProperty ? " Outgoing Message:"
						: " Incoming Message:"));
				// The serialized document is written straight after this second timestamp; no line
				// separators are added between entries.
				buffer.append(CommandUtils.currentTime()+ serialize(context));
				// Encoded as UTF-8, the same encoding serialize() uses to decode its bytes.
				os.write(buffer.toString().getBytes("UTF-8"));	
			}

			SOAPMessage sm = context.getMessage();
			if (outboundProperty)
			{
				// Check the Logger
				if (this.logger != null)
				{
					// Try to get the HL7 Service Action
					HL7V3Action action = ClientSOAPLoggingHandler.extractServiceAction(context, ClientSOAPLoggingHandler.extractSoapVersion(context.getMessage()));

					// Save for inbound message
					context.put(ClientSOAPLoggingHandler.OUTBOUND_ACTION_KEY, action);
					// HANDLER scope keeps the stored action hidden from the application, while the
					// inbound branch below can still read it back from the context.
					context.setScope(ClientSOAPLoggingHandler.OUTBOUND_ACTION_KEY, jakarta.xml.ws.handler.MessageContext.Scope.HANDLER);

					// With no loggingContext the key starts with a space, e.g. " <description>
					// Outbound Message".
					String contentKey = (this.loggingContext != null ? this.loggingContext : "") + " " +
							(action != null ? action.description(): "UNKNOWN ACTION") + " Outbound Message";

					// Save outbound info: This is the same outbound message that will be actually sent 
					if (ArchiveLogMessage.useSTL())
					{	
						// This callback runs before the content is captured, so the recorded text
						// includes any changes it makes.
						new STLSoapMsgCreatorCallBack(this.logger.stl(),true).beforeSaveChanges(sm);
						this.logger.stl().addRequestContent(new STLSoapTxtContent(sm, contentKey,true));
					}

					if (ArchiveLogMessage.useAL())
					{
						// The message bytes are decoded as UTF-8.
						this.logger.addInfo(contentKey + ":" + new String(STLSoapUtil.soapToByteA(sm), "UTF-8"));
					}
				}
			}
			else if (this.logger != null) 
			{
				// Get the Service Action
				HL7V3Action action = (HL7V3Action)context.get(ClientSOAPLoggingHandler.OUTBOUND_ACTION_KEY);

				String contentKey = (this.loggingContext != null ? this.loggingContext : "") + " " +
						(action != null ? action.description(): "UNKNOWN ACTION") + " Inbound Message";

				if (ArchiveLogMessage.useSTL()) 
				{
					this.logger.stl().addRequestContent(new STLSoapTxtContent(sm,contentKey,false));
				}
				if (ArchiveLogMessage.useAL()) 
				{
					this.logger.addInfo(contentKey + ":" + new String(STLSoapUtil.soapToByteA(sm), "UTF-8"));
				}			
			}


			// Archive?
			if ((this.logger != null) && (ArchiveLogMessage.useSTL()))
			{

				// Indexing runs for both directions, but only when STL logging is enabled.
				if (this.indexIds)
				{
					// Index IDs
					List<String> messageIds = SoapExtractor.extractMessageIds(sm.getSOAPBody());					
					for (String id : messageIds)
					{
						this.logger.stl().addIndexIDs(id);
					}

					// Index Patient IDs
					List<II> patientIds = SoapExtractor.extractPatientGroupedIds(sm.getSOAPBody());
					// Patient IDs may be null and are then skipped; the message ID list is
					// iterated without a null check.
					if (patientIds != null) 
					{
						patientIds.stream().forEach(x -> this.logger.stl().addPatID(IITransformer.toCXFormat(x, null)));
					}
				}				
			}
			
			// Call extra logging
			if (this.loggingConsumer != null) 
			{
				// Called whenever a consumer is set, even when neither a stream nor an archive
				// logger is configured.
				this.loggingConsumer.accept(sm,outboundProperty);
			}
		} 
		catch (Exception e) 
		{
			// A logging failure is rethrown rather than returning false, so it fails the exchange
			// instead of being ignored.
			throw new RuntimeException("An Error occured when Logging the SOAP Messages.", e);
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see javax.xml.ws.handler.Handler#handleFault(javax.xml.ws.handler.MessageContext)
	 */
	@Override
	public boolean handleFault(SOAPMessageContext smc)
	{
		try 
		{
			// Faults are only written to the stream; nothing goes to the archive logger.
			if(os != null)
			{
				// Write out the message to the designated output stream
				StringBuffer buffer = new StringBuffer();
				buffer.append(CommandUtils.currentTime() + " Fault Handling:");
				buffer.append(CommandUtils.currentTime()+ serialize(smc));
				os.write(buffer.toString().getBytes("UTF-8"));	
			}
		}
		catch (Exception e) 
		{
			throw new RuntimeException("An Error occured when Logging the Fault.", e);
		}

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
	// Private Methods
	//

	/**
	 * @param smc The {@link SOAPMessageContext} to be serialized
	 * @return The serialized SOAP Message or NULL
	 * @throws Exception if something goes wrong
	 */
	private String serialize(SOAPMessageContext smc) throws Exception 
	{
		String ret = null;

		if(smc!= null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// The DOM LS serializer is looked up again on every call.
			DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
			DOMImplementationLS impl = (DOMImplementationLS) reg.getDOMImplementation("LS");
			LSSerializer lsSerializer = impl.createLSSerializer();

			LSOutput output = impl.createLSOutput();
			output.setByteStream(baos);
			output.setEncoding("UTF-8");

			lsSerializer.getDomConfig().setParameter("format-pretty-print", true);
			// The body's owner document is the whole SOAP part, so the header is logged as well.
			lsSerializer.write(smc.getMessage().getSOAPBody().getOwnerDocument(), output);

			ret = new String(baos.toByteArray(), "UTF-8");
		}

		return ret;
	}

	//
	// Private (Static) Methods
	//


	/**
	 * Extracts the Web Service action of a message
	 * @param smc The {@link SOAPMessageContext} where the action must be extracted
	 * @param soapVersion SOAP version in use
	 * @return The {@link HL7V3Action} or NULL
	 */
	private static HL7V3Action extractServiceAction(SOAPMessageContext smc, SOAPVersion soapVersion)
	{
		String soapAction = null;

		try 
		{
			// With no wsa:Action header, next() or the header lookup throws, and the catch below
			// falls back to HTTP.
			soapAction = ((SOAPHeaderElement)smc.getMessage().getSOAPHeader().getChildElements(ClientSOAPLoggingHandler.ACTION_HEADER_QNAME).next()).getTextContent();
		}
		catch (Exception e)
		{
			// Ignored: the HTTP header is tried instead
		}

		// Check the SOAP ACTION (try the http header)
		if ((soapAction == null) || (soapAction.trim().length() == 0))
		{
			// The servlet request exists only on the server side; elsewhere this yields null.
			soapAction = getSoapActionFromHttpHeader((HttpServletRequest)smc.get(MessageContext.SERVLET_REQUEST), soapVersion);
		}

		// Get the name
		return HL7V3Action.forName(soapAction);
	}

	/**
	 * Extracts the SOAP action from the HTTP Header
	 * @param request The {@link HttpServletRequest} containing the action
	 * @param soapVersion SOAP version in use
	 * @return The action name
	 */
	private static String getSoapActionFromHttpHeader(HttpServletRequest request, SOAPVersion soapVersion)
	{
		String soapAction = null;

		// No HTTP request available (e.g. on the client side)
		if (request == null)
		{
			return null;
		}

		// SOAP 1.1 carries the action in the SOAPAction header; SOAP 1.2 carries it as a
		// Content-Type parameter.
		if (soapVersion.equals(SOAPVersion.SOAP_11))
		{
			// Read the action from the SOAP action http header property (QUATES MUST BE REMOVED)
			soapAction = request.getHeader("SOAPAction");

			if (soapAction != null && soapAction.startsWith("\"") && soapAction.endsWith("\"")) 
			{
				// Strips the surrounding quotes, e.g. "\"urn:a\"" becomes "urn:a".
				soapAction = soapAction.substring(1,soapAction.length()-1);
			}
		}
		else 
		{
			// Try to read the ACTION Http header parameter
			if (request.getContentType() != null)
			{
				// Extract the HTTP header parameter
				Pattern p = Pattern.compile("action=\"(.*?)\"");
				// The reluctant group stops at the first closing quote: for `application/soap+xml;
				// action="urn:a"` it yields "urn:a".
				Matcher m = p.matcher(request.getContentType());
				if (m.find()) 
				{
					soapAction = m.group(1);
				}			

			}
		}

		return soapAction;
	}


	/**
	 * Extracts the SOAP version form a {@link SOAPMessage}
	 * @param msg The message to read the version
	 * @return The SOAP Version in use
	 */
	private static SOAPVersion extractSoapVersion(SOAPMessage msg)
	{
		// SOAP 1.1 stays the result whenever the envelope namespace cannot be read.
		SOAPVersion ret = SOAPVersion.SOAP_11;

		try 
		{
			ret = SOAPVersion.fromNsUri(msg.getSOAPPart().getEnvelope().getElementQName().getNamespaceURI());
		}
		catch (Exception ex)
		{
			// # Catch Exception if the getSOAPPart extraction fail => return a SOAP11 default!
		}

		return ret;
	}
}
