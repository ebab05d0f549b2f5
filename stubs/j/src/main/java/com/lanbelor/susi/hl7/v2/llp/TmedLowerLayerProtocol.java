package com.lanbelor.susi.hl7.v2.llp;

import ca.uhn.hl7v2.llp.HL7Reader;
import ca.uhn.hl7v2.llp.HL7Writer;
import ca.uhn.hl7v2.llp.LLPException;
import ca.uhn.hl7v2.llp.MinLowerLayerProtocol;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentByteArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's "susi" HL7 v2 lower layer protocol (com.lanbelor.susi.hl7.v2.llp.TmedLowerLayerProtocol):
 * HAPI's minimal lower layer protocol (MLLP) that adds each message sent to the transaction log
 * as request content and each message received as response content.
 */
public class TmedLowerLayerProtocol extends MinLowerLayerProtocol {

	private final STL stl;

	public TmedLowerLayerProtocol(STL stl) {
		this.stl = stl;
	}

	@Override
	public HL7Reader getReader(InputStream in) throws LLPException {
		HL7Reader reader = super.getReader(in);
		if (stl == null) {
			return reader;
		}
		return new HL7Reader() {
			public String getMessage() throws LLPException, IOException {
				String message = reader.getMessage();
				if (message != null) {
					stl.addResponseContent(new STLContentByteArray(message.getBytes(StandardCharsets.UTF_8), "HL7 v2 message received"));
				}
				return message;
			}

			public void setInputStream(InputStream stream) throws IOException {
				reader.setInputStream(stream);
			}

			public void close() throws IOException {
				reader.close();
			}
		};
	}

	@Override
	public HL7Writer getWriter(OutputStream out) throws LLPException {
		HL7Writer writer = super.getWriter(out);
		if (stl == null) {
			return writer;
		}
		return new HL7Writer() {
			public void writeMessage(String message) throws LLPException, IOException {
				stl.addRequestContent(new STLContentByteArray(message.getBytes(StandardCharsets.UTF_8), "HL7 v2 message sent"));
				writer.writeMessage(message);
			}

			public void setOutputStream(OutputStream stream) throws IOException {
				writer.setOutputStream(stream);
			}

			public void close() throws IOException {
				writer.close();
			}
		};
	}
}
