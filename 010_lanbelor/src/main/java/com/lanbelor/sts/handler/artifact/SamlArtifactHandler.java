package com.lanbelor.sts.handler.artifact;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoSTS;
import com.lanbelor.saml.SAML2Utilities;
import com.lanbelor.saml.assertion.builders.GeneralSAMLException;
import com.lanbelor.susi.core.service.handler.HandlerTerminationCondition;
import com.lanbelor.susi.core.service.handler.callback.SusiHandlerExecutionCallBack;
import com.lanbelor.susi.http.SusiHttpTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.contents.STLXmlElemContent;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.opensaml.saml.saml2.core.AuthnRequest;
import org.w3c.dom.Element;

/**
 * SAML Artifact Handler, this Handler is responsible to generate artifacts
 *
 */
public abstract class SamlArtifactHandler extends SusiHandlerExecutionCallBack<SusiHttpTransactionInstance> {

	private static final String AUTHN_RQ_KEY = "AUTHN_RQ";
	protected HashSet<String> supportedVerbs = null;

	@Override
	public void classLoaded() throws CodeSystemException {
		super.classLoaded();
		// Entries are matched exactly and case-sensitively against the HTTP method, and nothing is
		// trimmed, so "POST, DELETE" would store " DELETE". The default allows POST and DELETE.
		this.supportedVerbs = new HashSet<>(Arrays.asList(handler().getAttrVal("supportedVerbs", "POST,DELETE").split(",")));
	}

	/** {@inheritDoc} */
	@Override
	public HandlerTerminationCondition execute(SusiHttpTransactionInstance trans) throws SException {
		try {
			if (!this.supportedVerbs.contains(trans.data().httpRq().getMethod()))
				throw new IllegalArgumentException("Only " + this.supportedVerbs + " Method is processed by the Handler!");
			AuthnRequest rq = getAuthnRequest(trans);
			if (rq == null) {
				throw new SException(SExceptionInfoSTS.UnableToParseAuthnRequest, "The provided Authn Request was null!",
						this.handler().buildCfgHierarchyInfo());
			}
			return this.execute(trans, rq);
		} catch (Exception e) {
			// An SException is rethrown unchanged so that its code, such as
			// UnableToParseAuthnRequest, is not replaced. Any other failure, including a rejected
			// verb, becomes UnableToGenerateArtifact.
			if (e instanceof SException) {
				throw (SException) e;
			}
			throw new SException(SExceptionInfoSTS.UnableToGenerateArtifact, e.getMessage(),
					this.handler().buildCfgHierarchyInfo(), e);
		}
	}

	/**
	 * This method handles the generation of the artifact
	 *
	 * @param trans the Transaction #see SusiHttpTransactionInstance
	 * @param rq    the artifact request
	 * @return a terminating handling condition
	 * @throws Exception in case anything can't be built
	 */
	protected abstract HandlerTerminationCondition execute(SusiHttpTransactionInstance trans,
			AuthnRequest rq) throws Exception;

	/**
	 * returns the parsed request either from the cached objects of the transaction or build new from the http Request Input
	 *
	 * @param trans the {@link SusiHttpTransactionInstance} this request is executed across
	 * @return the {@link AuthnRequest} instance originally sent
	 * @throws SException if the instance can't be returned
	 */
	protected AuthnRequest getAuthnRequest(SusiHttpTransactionInstance trans) throws SException {
		trans.stl().info("Parsing and validating the Request");
		try {
			// The parsed request is cached per transaction under AUTHN_RQ_KEY. The body stream is
			// therefore read only once, and later calls from subclasses get the same instance.
			// Under the Map contract, nothing is stored if parsing throws or yields null.
			return (AuthnRequest) trans.data().cachedObjects().computeIfAbsent(AUTHN_RQ_KEY, x -> {
				try {
					return parseInput(trans.data().httpRq().getInputStream(), trans.stl());
				} catch (Exception parseException) {
					// The lambda cannot throw checked exceptions, so failures are wrapped here and
					// turned into an SException below.
					throw new IllegalArgumentException("The request could not be parsed", parseException);
				}
			});
		} catch (Exception e) {
			throw new SException(SExceptionInfoSTS.UnableToParseAuthnRequest, e.getMessage(),
					this.handler().buildCfgHierarchyInfo(), e);
		}
	}

	/**
	 * parses the request and returns it as {@link AuthnRequest}
	 *
	 * @param is  the inputStream to parse
	 * @param log the logger
	 * @return the parsed request
	 * @throws Exception if the parsing fails
	 */
	private static AuthnRequest parseInput(InputStream is, STL log) throws Exception {
		AuthnRequest ret = null;
		if (is == null) {
			throw new NullPointerException("A NULL inputStream was provided!");
		}

		log.info("Parsing the XML Document from Request");
		Element requestElement = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// SAML unmarshalling depends on element namespaces, so namespace awareness is
			// required.
			dbf.setNamespaceAware(true);
			// reject DOCTYPE declarations to prevent external entity resolution
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setExpandEntityReferences(false);
			requestElement = dbf.newDocumentBuilder().parse(is).getDocumentElement();
		} catch (Exception e) {
			throw new Exception("Unable to read the request from the HTTP RQ", e);
		}
		// The raw element is logged before conversion, so it is recorded even when unmarshalling
		// fails.
		log.addContent(STLLevel.INFO, new STLXmlElemContent(requestElement, "AuthnRequest"));

		log.info("Marshalling the XML into a AuthnRequest Object");
		try {
			// A well-formed document whose root is not an AuthnRequest fails this cast with a
			// ClassCastException. That exception is not caught here and propagates to the wrapper
			// in getAuthnRequest.
			ret = (AuthnRequest) SAML2Utilities.fromElement(requestElement);
		} catch (GeneralSAMLException e) {
			throw new Exception("Unable to read the request from xml Element", e);
		}
		log.info("Validating Core Schema");
		SAML2Utilities.validateCoreSchema(ret);

		log.info("Validating Core Spec, skipped!");

		return ret;
	}
}
