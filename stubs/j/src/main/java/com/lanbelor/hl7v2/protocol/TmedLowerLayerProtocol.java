package com.lanbelor.hl7v2.protocol;

import ca.uhn.hl7v2.llp.HL7Reader;
import ca.uhn.hl7v2.llp.HL7Writer;
import ca.uhn.hl7v2.llp.LLPException;
import ca.uhn.hl7v2.llp.MinLowerLayerProtocol;

import com.melvitro.archive.log.ArchiveLogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's HL7 v2 protocol library (com.lanbelor.hl7v2.protocol.TmedLowerLayerProtocol):
 * the minimal lower layer protocol (MLLP) of HAPI that also writes each message sent and received
 * to an archive log, at once, or when the connection closes if logOnExit is set.
 */
public class TmedLowerLayerProtocol extends MinLowerLayerProtocol {

	private ArchiveLogMessage log;
	private boolean logOnExit;

	public void setLog(ArchiveLogMessage log) {
		this.log = log;
	}

	public void setLogOnExit(boolean logOnExit) {
		this.logOnExit = logOnExit;
	}

	@Override
	public HL7Reader getReader(InputStream in) throws LLPException {
		HL7Reader reader = super.getReader(in);
		if (log == null) {
			return reader;
		}
		return new HL7Reader() {
			private final List<String> pending = new ArrayList<>();

			public String getMessage() throws LLPException, IOException {
				String message = reader.getMessage();
				if (message != null) {
					record(pending, "HL7 v2 message received:\n" + message);
				}
				return message;
			}

			public void setInputStream(InputStream stream) throws IOException {
				reader.setInputStream(stream);
			}

			public void close() throws IOException {
				flush(pending);
				reader.close();
			}
		};
	}

	@Override
	public HL7Writer getWriter(OutputStream out) throws LLPException {
		HL7Writer writer = super.getWriter(out);
		if (log == null) {
			return writer;
		}
		return new HL7Writer() {
			private final List<String> pending = new ArrayList<>();

			public void writeMessage(String message) throws LLPException, IOException {
				record(pending, "HL7 v2 message sent:\n" + message);
				writer.writeMessage(message);
			}

			public void setOutputStream(OutputStream stream) throws IOException {
				writer.setOutputStream(stream);
			}

			public void close() throws IOException {
				flush(pending);
				writer.close();
			}
		};
	}

	private synchronized void record(List<String> pending, String text) {
		if (logOnExit) {
			pending.add(text);
		} else {
			log.addInfo(text);
		}
	}

	private synchronized void flush(List<String> pending) {
		for (String text : pending) {
			log.addInfo(text);
		}
		pending.clear();
	}
}
