package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.exception.HL7v3RequestException;
import com.lanbelor.hl7v3.exception.InvalidFieldException;
import com.lanbelor.hl7v3.messages.creators.RecordRevisedNotificationCreator;
import com.lanbelor.hl7v3.util.MarshallerProvider;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAMT201302UV02PatientIdUpdateMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Sends a Patient Registry Record Revised message (PRPA_IN201302UV02) to a PIX Consumer. It uses
 * the sender, receiver, author and endpoint settings held by V3Client.
 */
public class PixV3NotificationConsumer extends V3Client {
	
	public PixV3NotificationConsumer() {
		// These identify the PIX Consumer service, as opposed to the PIX Manager service.
		setNameSpace("urn:ihe:iti:pixv3:2007");
		setServiceName("PIXConsumer_Service");
	}
	
	/**
	 * Send a record revised notification message
	 * @param linkgroup	The identifiers to link
	 * @param name	The name
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException
	 * @throws HL7v3RequestException 
	 * @throws InvalidFieldException 
	 */
	public MCCIIN000002UV01 recordRevisedNotification(List<II> linkgroup, List<PN> name) 
	throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException, InvalidFieldException 
	{
		// The message is built first. If building throws, nothing is sent.
		PRPAIN201302UV02 outgoing = recordRevisedNotificationParse(linkgroup, name);
		return recordRevisedNotificationSend(outgoing);
	}
	
	/**
	 * Send a record revised notification message
	 * @param linkgroup	The identifiers to link
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException
	 * @throws HL7v3RequestException 
	 * @throws InvalidFieldException 
	 */
	public MCCIIN000002UV01 recordRevisedNotification(List<II> linkgroup) 
	throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException, InvalidFieldException 
	{
		// With an empty name list, the message carries identifiers only.
		return recordRevisedNotification(linkgroup, new ArrayList<PN>());
	}
	
	/**
	 * Make a SOAP 1.2 request to an HL7 V3 PIX Consumer
	 * @param outgoing	The outgoing message
	 * @return The MCCI_IN000002UV01 response
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException 
	 * @throws HL7v3RequestException 
	 */
	public MCCIIN000002UV01 recordRevisedNotificationSend(PRPAIN201302UV02 outgoing) 
		throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException 
	{
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The message is marshalled before sending, so the log holds exactly what was sent. If
			// marshalling fails, the request is never made.
			MarshallerProvider.getPixConsumerMarshaller().marshal(outgoing, os);
			String out = os.toString("UTF-8");
			log.appendLineAndNewLine("SENT NOTIFICATION to "+getEndpoint()+System.getProperty("line.separator")+out);
			MCCIIN000002UV01 response = getPIXConsumerPort().pixConsumerPRPAIN201302UV02(outgoing);
			os = new ByteArrayOutputStream();
			MarshallerProvider.getPixConsumerMarshaller().marshal(response, os);
			String in = os.toString("UTF-8");
			log.appendLineAndNewLine("RECEIVED ACK from "+getEndpoint()+System.getProperty("line.separator")+in);
			// These are updated only after a successful exchange. After a failure they keep the
			// values from the previous exchange.
			setIncomingMessage(in);
			setOutgoingMessage(out);
			setRawOutgoingMessage(outgoing);
			setRawIncomingMessage(response);
			return response;
		}
		catch (Exception e) {
			// All failures are wrapped with the message text only, and the cause is dropped.
			e.printStackTrace();
			throw new HL7v3RequestException(e.getMessage());
		}
	}
	
	/**
	 * Create a record revised notification message
	 * @param linkgroup	The identifiers to link
	 * @param name	The name
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException
	 * @throws HL7v3RequestException
	 * @throws InvalidFieldException 
	 */
	public PRPAIN201302UV02 recordRevisedNotificationParse(List<II> linkgroup, List<PN> name) 
	throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException, InvalidFieldException 
	{
		RecordRevisedNotificationCreator creator = new RecordRevisedNotificationCreator();
		// Sender and one receiver are always set. Author and data enterer are added only when
		// configured (non-null).
		creator.setSender(getSenderDevice(), getSenderOrganization());
		creator.addReceiver(getReceiverDevice(), getReceiverOrganization());
		if (getAuthorOrPerformerPersonId() != null)
			creator.setAuthorAssignedPersonId(getAuthorOrPerformerPersonId());
		if (getAuthorOrPerformerDeviceId() != null)
			creator.setAuthorAssignedDeviceId(getAuthorOrPerformerDeviceId());
		if (getDataEntererId() != null)
			creator.addDataEnterer(getDataEntererId(), null);
		// Every identifier is added with update mode A, in list order. An empty list adds none,
		// and a null list throws NullPointerException.
		for (int i = 0; i < linkgroup.size(); i++)
			creator.addPatientId(linkgroup.get(i), PRPAMT201302UV02PatientIdUpdateMode.A);
		for (PN pn : name)
			creator.addPersonName(pn);
		// The cast relies on this creator producing a PRPAIN201302UV02.
		return creator.getMessage();
	}
	
	/**
	 * Create a record revised notification message
	 * @param linkgroup	The identifiers to link
	 * @return The message
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws JAXBException
	 * @throws HL7v3RequestException
	 * @throws InvalidFieldException 
	 */
	public PRPAIN201302UV02 recordRevisedNotificationParse(List<II> linkgroup) 
	throws SAXException, IOException, ParserConfigurationException, JAXBException, HL7v3RequestException, InvalidFieldException 
	{
		return recordRevisedNotificationParse(linkgroup, new ArrayList<PN>());
	}
}
