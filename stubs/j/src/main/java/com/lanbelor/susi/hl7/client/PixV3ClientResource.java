/*
 * Stand-in for the maker's susi HL7 client: a configured PIX V3 consumer. Its child WSE is the
 * PIX manager; attributes senderDevice, receiverDevice (device OIDs). The query goes through
 * 002's PixV3Consumer (named by class, as this library is built before 002 and 005).
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;

public class PixV3ClientResource extends SusiResourceImpl {
	private static final long serialVersionUID = 1L;

	public WSE getWSE() {
		for (CodeObject c : getChilds())
			if (c instanceof WSE)
				return (WSE) c;
		return null;
	}

	/**
	 * 002's PixV3Consumer (named by class, as this library is built before it), set to the
	 * configured PIX manager and devices, with the transaction's assertions for it.
	 */
	@SuppressWarnings("unchecked")
	public <T> T createConsumer(SusiTransactionInstance trans) throws Exception {
		Object consumer = Class.forName("com.lanbelor.hl7v3.clients.PixV3Consumer").getDeclaredConstructor().newInstance();
		consumer.getClass().getMethod("setEndpoint", java.net.URL.class).invoke(consumer, new java.net.URL(getWSE().url()));
		Class<?> ii = Class.forName("com.lanbelor.hl7v3.ws.common.II");
		consumer.getClass().getMethod("setSenderDevice", ii).invoke(consumer, identifier(getAttrVal("senderDevice", "1.2.3"), null));
		consumer.getClass().getMethod("setReceiverDevice", ii).invoke(consumer, identifier(getAttrVal("receiverDevice", "1.2.3"), null));
		if (trans != null)
			consumer.getClass().getMethod("setAssertion", Element[].class).invoke(consumer,
					(Object) com.lanbelor.susi.security.transaction.SusiSoapSecurityTransaction.assertionElements4WSE(getWSE(), trans));
		return (T) consumer;
	}

	/** 005's II of root and extension. */
	private static Object identifier(String root, String extension) throws Exception {
		Method create = Class.forName("com.lanbelor.hl7v3.datatype.creators.IdentifierCreator").getMethod("createIdentifier", String.class, String.class);
		return create.invoke(null, root, extension);
	}

	/**
	 * The identifiers the PIX manager holds for the patient (ITI-45 through 002's PixV3Consumer, the
	 * identifiers read by 005's GetIdentifiersResponseExtractor); none when it does not know him.
	 */
	public PixQueryRsp queryForIdentfiers(PatID id, String[] domains, STL stl, Element[] assertions) throws SException {
		try {
			Object consumer = createConsumer(null);
			Class<?> ii = Class.forName("com.lanbelor.hl7v3.ws.common.II");
			if (assertions != null && assertions.length > 0)
				consumer.getClass().getMethod("setAssertion", Element[].class).invoke(consumer, (Object) assertions);
			List<Object> dataSources = null;
			if (domains != null) {
				dataSources = new ArrayList<Object>();
				for (String d : domains)
					dataSources.add(identifier(d, null));
			}
			stl.info("PIX query for " + stl.sensitiveData(id.getID()) + " to " + getWSE().url());
			Object rq = consumer.getClass().getMethod("getIdentifiersQueryParse", ii, List.class).invoke(consumer, identifier(id.getDomain(), id.getID()),
					dataSources);
			Object rsp = consumer.getClass().getMethod("getIdentifiersQuerySend", rq.getClass()).invoke(consumer, rq);
			List<?> found = (List<?>) Class.forName("com.lanbelor.hl7v3.extractor.GetIdentifiersResponseExtractor").getMethod("extractPatientIDs", rsp.getClass())
					.invoke(null, rsp);
			List<PatID> ids = new ArrayList<PatID>();
			if (found != null)
				for (Object i : found) {
					String ext = (String) ii.getMethod("getExtension").invoke(i);
					if (ext != null)
						ids.add(new PatIdImpl(ext, (String) ii.getMethod("getRoot").invoke(i)));
				}
			return new PixQueryRsp(ids);
		} catch (InvocationTargetException e) {
			throw new SException(SExceptionInfoHl7V3Client.PixQueryFailed, String.valueOf(e.getCause()), buildCfgHierarchyInfo(), e.getCause());
		} catch (Exception e) {
			throw new SException(SExceptionInfoHl7V3Client.PixQueryFailed, e.getMessage(), buildCfgHierarchyInfo(), e);
		}
	}

	public String getKey() {
		return super.getKey();
	}
}
