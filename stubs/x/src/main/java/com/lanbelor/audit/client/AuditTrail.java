// Stand-in for the maker's com.lanbelor.audit.client.AuditTrail: sends an audit message to the audit
// record repository as a syslog message (RFC 5424 over UDP, or RFC 6587 octet counting over TCP).
package com.lanbelor.audit.client;

import com.lanbelor.audit.client.configuration.AuditRepositoryClientConfiguration;
import com.lanbelor.xml.writer.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.w3c.dom.Document;

public class AuditTrail {
  private static final AuditTrail INSTANCE = new AuditTrail();

  public static AuditTrail getInstance() {
    return INSTANCE;
  }

  public void send(Document audit, AuditRepositoryClientConfiguration conf) throws AuditTrailException {
    try {
      ByteArrayOutputStream xml = new ByteArrayOutputStream();
      new XmlSerializer().serialize(audit.getDocumentElement(), xml);
      String host = InetAddress.getLocalHost().getHostName();
      // facility 10 (security/authorization), severity 5 (notice): PRI 85
      String header = "<85>1 " + new DateTime(DateTimeZone.UTC) + " " + host + " IDP - IHE+RFC-3881 - \uFEFF";
      ByteArrayOutputStream msg = new ByteArrayOutputStream();
      msg.write(header.getBytes(StandardCharsets.UTF_8));
      msg.write(xml.toByteArray());
      byte[] bytes = msg.toByteArray();
      if ("TCP".equals(conf.getProtocol())) {
        try (Socket s = new Socket()) {
          s.connect(new InetSocketAddress(conf.getHost(), conf.getPort()), 5000);
          OutputStream out = s.getOutputStream();
          out.write((bytes.length + " ").getBytes(StandardCharsets.US_ASCII));
          out.write(bytes);
          out.flush();
        }
      } else {
        try (DatagramSocket s = new DatagramSocket()) {
          s.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(conf.getHost()), conf.getPort()));
        }
      }
    } catch (Exception e) {
      throw new AuditTrailException("Unable to send the audit message: " + e.getMessage(), e);
    }
  }
}
