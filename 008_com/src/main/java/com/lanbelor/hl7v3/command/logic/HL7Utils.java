/*
 * Sends HL7 v2 messages over a plain or TLS socket and copies device settings into HL7 v3 clients
 * and message creators. sendv2Message writes a new control ID into MSH-10 and logs the request. It
 * then opens a connection through getConnection, sends and waits for the reply, and always closes
 * the connection. Last it reads MSA-1 with extractAcknowledgmentCode and throws with the text from
 * extractErrorDetails when the reply is missing or negative. getConnection parses a "host:port"
 * endpoint and builds key and trust stores through getKeystore for the secure case. The only
 * shared state is the list of error acknowledgment codes.
 */
package com.lanbelor.hl7v3.command.logic;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.parser.GenericParser;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.clients.V3Client;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.configuration.CertificateType;
import com.lanbelor.hl7v3.interfaces.configuration.HL7DeviceConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.HL7NetworkConfiguration;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ssl.SSLConfiguration;
import com.lanbelor.hl7v3.util.CommandUtils;
import com.lanbelor.security.ssl.ClientSSLSocket;
import com.lanbelor.susi.hl7.v2.llp.TmedLowerLayerProtocol;
import com.lanbelor.susi.hl7.v2.util.Hl7V2MsgIDGenerator;
import com.lanbelor.translog.log.msg.STL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

public class HL7Utils {
	
	/**
	 * Acknowledgment codes in MSA-1 that sendv2Message treats as failure: application error and
	 * reject, commit error and reject. Any other code, such as "AA", lets the reply be returned.
	 */
	protected static List<String> ERROR_CODES = Arrays.asList("AE","AR","CE","CR");
	
	/**
	 * Sends the specified HL7 V2.x message to the desired destination
	 *  
	 * @param msg
	 * @param configuration
	 * @param transactionType
	 * @param logger
	 * @return V2.x response message
	 * @throws Exception
	 */
	public static Message sendv2Message(Message msg, HL7NetworkConfiguration configuration, String transactionType, Logger logger) throws Exception {
		// Stays null, and nothing is sent, when msg, configuration or logger is null.
		Message ret = null;
		if (msg != null && configuration != null && logger != null) {
			// The generated ID overwrites MSH-10 (field 10, repetition 0, component 1,
			// subcomponent 1), so resending the same Message object goes out under a new control
			// ID.
			String msgId = Hl7V2MsgIDGenerator.instance().createNewMsgID();
			
			logger.addInfo(CommandUtils.currentTime()+":[OK]HL7Utils.sendv2Message: An HL7 v2 Message was Generated having the ID : " + msgId);
			
			Terser.set((Segment) msg.get("MSH"), 10, 0, 1, 1, msgId);
			
			logger.addInfo(CommandUtils.currentTime()+":[OK]HL7Utils.sendv2Message: Sending, " 
					+ transactionType + ", with ID, " 
					+ Terser.get((Segment) msg.get("MSH"), 10, 0, 1, 1) 
					+ ", To " + Terser.get((Segment) msg.get("MSH"), 5, 0, 1, 1) + "/" + Terser.get((Segment) msg.get("MSH"), 6, 0, 1, 1)
					+ " : " + configuration.getEndpoint());
			logger.addInfo(CommandUtils.currentTime()+":[OK]HL7Utils.sendv2Message: message (sending):\n");
			logger.addHL7v2MessageRequest(msg, transactionType + " Request");
			
			// getConnection returns null for an endpoint without a "host:" prefix, and that case
			// is turned into an exception here.
			Connection conn = getConnection(configuration, logger);
			if (conn == null) {
				throw new Exception("No connection could be made to endpoint: " + configuration.getEndpoint());
			}
			// The finally block closes the connection even when sendAndReceive throws, for
			// instance on a timeout, so the socket is not left open.
			try {
				ret = conn.getInitiator().sendAndReceive(msg);
			} finally {
				if (conn != null) {
					conn.close();
				}
			}
			
			logger.addInfo(CommandUtils.currentTime()+":[OK]HL7Utils.sendv2Message: message (response):\n");
			logger.addHL7v2MessageResponse(ret, transactionType + " Response");
		
			logger.addInfo(CommandUtils.currentTime()+":[OK]HL7Utils.sendv2Message: Sent HL7V2 to:" + configuration.getEndpoint());
			
			// Null when no reply came back, because extractAcknowledgmentCode checks for a null
			// message.
			String ackCode = extractAcknowledgmentCode(ret);
			
			// A missing reply and an error code both fail the call, while a reply whose MSA-1 is
			// absent or positive is returned.
			if(ret  == null || (ret != null && ERROR_CODES.contains(ackCode))) {
				// With a null reply, the lookups in extractErrorDetails fail inside its catch-all
				// block, so the message ends with an empty detail string.
				throw new Exception("An Application Error returned From Destination."+extractErrorDetails(ret));
			}
		}
		return ret;
	}
	
	/**
	 * configures and returns the connection object to the specified destination
	 * 
	 * @param configuration
	 * @param logger
	 * @return HL7 v2.x connection
	 * @throws Exception
	 */
	public static Connection getConnection(HL7NetworkConfiguration configuration, Logger logger) throws Exception {
		Connection ret = null;
		
		// The endpoint must contain ":" after at least one character, otherwise null is returned.
		// For example "hostA:2575" gives host "hostA" and port 2575. A port that is not numeric
		// throws NumberFormatException before any socket exists.
		if (configuration != null  && configuration.getEndpoint() != null && configuration.getEndpoint().indexOf(":") > 0) {
			String host = configuration.getEndpoint().split(":")[0];
			int port = Integer.parseInt(configuration.getEndpoint().split(":")[1]);
			
			Socket s = null;
			try {
			
			// TLS is used only when the secure flag is set and an SSL configuration is present. A
			// secure flag without SSL settings falls back to a plain socket.
			if (configuration.isSecure() && configuration.getSSLConfiguration() != null) {
			
				ClientSSLSocket client = new ClientSSLSocket();
				
				// Arguments are port, host, the cipher suite array (or null), the private key
				// store, its password as a string, and the trust store. Either store is null when
				// its certificate bytes or password are missing.
				s = client.init(port, host, 
						(configuration.getSSLConfiguration().getCipherSuites() != null) ? 
								configuration.getSSLConfiguration().getCipherSuites().toArray(new String[configuration.getSSLConfiguration().getCipherSuites().size()]) : null, 
						getKeystore(configuration.getSSLConfiguration().getPrivateCertificateType(),
								configuration.getSSLConfiguration().getPrivateCertificate(),
								configuration.getSSLConfiguration().getPrivateCertificatePassword() != null ?
										configuration.getSSLConfiguration().getPrivateCertificatePassword().toCharArray() : null),
										configuration.getSSLConfiguration().getPrivateCertificatePassword(), 
						getKeystore(configuration.getSSLConfiguration().getTrustedCertificateType(),
								configuration.getSSLConfiguration().getTrustedCertificate(),
								configuration.getSSLConfiguration().getTrustedCertificatePassword() != null ? 
										configuration.getSSLConfiguration().getTrustedCertificatePassword().toCharArray() : null));
				
				// The peer is checked right after the handshake setup, before the socket is
				// wrapped in a Connection.
				client.verifyPeer();
			
			} else {
				s = new Socket(host, port);
			}
			
			// The logger must also be an STL for the lower layer protocol, otherwise the cast
			// fails and the catch block below closes the socket.
			ret = new Connection(new GenericParser(), new TmedLowerLayerProtocol((STL)logger), s);
			// HAPI 2.1 starts reading responses only once the connection is activated.
			ret.activate();
			} catch (Exception e) {
				// On any failure after the socket was opened, it is closed before the exception is
				// rethrown, so callers never get a half-built connection.
				if (s != null) {
					try { s.close(); } catch (IOException ignored) {}
				}
				throw e;
			}
		}
		return ret;
	}
	
	/* 
	 * delegate building KeyStore 
	 * */
	private static KeyStore getKeystore(CertificateType type, byte[] data, char[] pass) throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException {
		// Returns null unless both the certificate bytes and the password are given. The enum
		// constant's name is passed as the KeyStore type, so it must match a type the security
		// providers know, and "JKS" is used when the type is null.
		KeyStore key = null;
		if (data != null && pass != null) {
			key = KeyStore.getInstance((type != null) ? type.name() : "JKS");
			InputStream in = new ByteArrayInputStream(data);
			key.load(in, pass);
			in.close();
		}
		return key;
	}
	
	
	/**
	 * sets configured connection properties for V3Client
	 * 
	 * @param client
	 * @param receiver_config
	 * @throws Exception
	 */
	public static void setConnectionProperties(V3Client<?,?> client, HL7DeviceConfiguration receiver_config) throws Exception {
		// Does nothing when the client, the device configuration or its network configuration is
		// null. Here the endpoint must be a full URL, unlike the "host:port" form that
		// getConnection expects, or URL throws MalformedURLException.
		if (client != null && receiver_config != null && receiver_config.getNetworkConfiguration() != null) {
			client.setEndpoint(new URL(receiver_config.getNetworkConfiguration().getEndpoint()));
			if (receiver_config.getNetworkConfiguration().isSecure() && receiver_config.getNetworkConfiguration().getSSLConfiguration() != null) {
				// The protocol is fixed to "TLS", and the cipher suites are copied into an array
				// only when a list is configured.
				client.setSSLConfiguration(new SSLConfiguration("TLS", 
						receiver_config.getNetworkConfiguration().getSSLConfiguration().getPrivateCertificate(), 
						receiver_config.getNetworkConfiguration().getSSLConfiguration().getPrivateCertificatePassword(), 
						receiver_config.getNetworkConfiguration().getSSLConfiguration().getTrustedCertificate(), 
						receiver_config.getNetworkConfiguration().getSSLConfiguration().getTrustedCertificatePassword(), 
						null, 
						receiver_config.getNetworkConfiguration().getSSLConfiguration().getCipherSuites() != null ?
								receiver_config.getNetworkConfiguration().getSSLConfiguration().getCipherSuites().toArray(new String[0]) : null));
			}
		}
	}
	
	/**
	 * sets the sender and receivers in the specified creator
	 * 
	 * @param creator
	 * @param sender_config
	 * @param receiver_config
	 */
	public static void setV3MessageHeader(MessageCreator<?> creator, HL7DeviceConfiguration sender_config, HL7DeviceConfiguration receiver_config) {
		// Both configurations are dereferenced without checks, so they must be non-null. Only the
		// creator is null-checked, in the overload below.
		setV3MessageHeader(creator,
				sender_config.getDeviceID(), 
				sender_config.getDeviceAssigningAuthorityName(), 
				sender_config.getDeviceOrganization(),
				sender_config.getDeviceOrganizationAssigningAuthorityName(),
				receiver_config.getDeviceID(), 
				receiver_config.getDeviceAssigningAuthorityName(), 
				receiver_config.getDeviceOrganization(),
				receiver_config.getDeviceOrganizationAssigningAuthorityName());
	}
	
	/**
	 * sets the sender and receivers in the specified creator
	 * 
	 * @param creator
	 * @param senderDeviceId
	 * @param senderDeviceAuthorityName
	 * @param senderOrganazitionId
	 * @param senderOrganazitionAuthorityName
	 * @param receiverDeviceId
	 * @param receiverDeviceAuthorityName
	 * @param receiverOrganazitionId
	 * @param receiverOrganazitionAuthorityName
	 */
	public static void setV3MessageHeader(MessageCreator<?> creator,
			String senderDeviceId, String senderDeviceAuthorityName, String senderOrganazitionId, String senderOrganazitionAuthorityName, 
			String receiverDeviceId, String receiverDeviceAuthorityName, String receiverOrganazitionId, String receiverOrganazitionAuthorityName) {
		// A null creator is ignored silently.
		if (creator == null) return;
		creator.setSender(
				IdentifierCreator.createIdentifier(senderDeviceId, null, senderDeviceAuthorityName), 
				IdentifierCreator.createIdentifier(senderOrganazitionId, null, senderOrganazitionAuthorityName));
		creator.addReceiver(
				IdentifierCreator.createIdentifier(receiverDeviceId, null, receiverDeviceAuthorityName),
				IdentifierCreator.createIdentifier(receiverOrganazitionId, null, receiverOrganazitionAuthorityName));
	}
	
	/**
	 * extracts the acknowledgment code
	 * 
	 * @param msg
	 * @return
	 * @throws HL7Exception
	 */
	public static String extractAcknowledgmentCode(Message msg) throws HL7Exception {
		// Reads MSA-1, the acknowledgment code. It returns null for a null message.
		String ret = null;
		if (msg != null) {
			ret = Terser.get((Segment) msg.get("MSA"), 1, 0, 1, 1);
		}
		return ret;
	}
	
	/***
	 * 
	 * @param msg
	 * @return
	 * @throws HL7Exception
	 */
	public static String extractErrorDetails(Message msg) throws HL7Exception {
		// The code comes from ERR-3 component 1, or from ERR-1 component 4 when that is empty. The
		// text comes from ERR-8, or from MSA-3 when that is empty. Any exception leaves the values
		// found so far. For example, ERR-3 "207" with ERR-8 "Unknown key" gives "[MSG,Unknown
		// key], [CODE,207]", only a code gives "[CODE,207]", and nothing found gives "".
		String errorMsg = null;
		String code = null;
		try {
			Segment err = (Segment) msg.get("ERR");
			if (err != null) {
				code = Terser.get(err, 3, 0, 1, 1);
				if (code == null) {
					code = Terser.get(err, 1, 0, 4, 1);
				}
				errorMsg = Terser.get(err, 8, 0, 1, 1);
			}
			if (errorMsg == null) {
				Segment msa = (Segment) msg.get("MSA");
				if (msa != null) {
					errorMsg = Terser.get(msa, 3, 0, 1, 1);
				}
			}
		} catch (Exception e) {} // error details are best effort
		
		StringBuilder sb = new StringBuilder();
		if (errorMsg != null) {
			sb.append("[MSG,").append(errorMsg).append("]");
		}
		if (code != null) {
			if (sb.length() > 0) sb.append(", ");
			sb.append("[CODE,").append(code).append("]");
		}
		return sb.toString();
	}

}
