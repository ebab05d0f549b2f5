/*
 * Builds from configuration a function that derives a lock identifier from an HL7 v3 message: each
 * child HL7V3ValueResolver contributes its resolved values, and the joined text becomes the
 * extension of an identifier in the configured domain.
 */
package com.lanbelor.hl7v3.configuration.server;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.interfaces.logging.Logger;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.hl7.resolver.HL7V3ValueResolver;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLSysOut;

import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class LockIdentifierCfg extends SusiResourceImpl {

	private static final long serialVersionUID = 1L;

	private BiFunction<Message, Logger, II> lockIdentifierExtractor = null;

	@Override
	public void afterInitCS() throws CodeSystemException {
		super.afterInitCS();

		List<HL7V3ValueResolver> valueResolvers = getChilds().stream()
				.filter(HL7V3ValueResolver.class::isInstance)
				.map(HL7V3ValueResolver.class::cast)
				.collect(Collectors.toList());

		// With no resolver children the extractor stays null, and getLockIdentifierExtractor
		// returns that null; separator defaults to ";" and domain to an empty string.
		if(valueResolvers != null && valueResolvers.size() > 0) {
			String separator = getAttrVal("separator", ";");
			String domain = getAttrVal("domain", "");

			lockIdentifierExtractor = (x, y) -> {
				// A logger that is not an STL is replaced by STLSysOut, so resolvers and warnings
				// always get an STL.
				STL o = y instanceof STL ? (STL) y : new STLSysOut();

				// One separator joins values within a resolver and results across resolvers: [123,
				// 456] and [X] give "123;456;X"; a failing or empty resolver adds "", so a failing
				// second one gives "123;456;".
				String extension = valueResolvers.stream()
						.map(t -> {
							String ret = "";
							try {
								List<String> values = t.resolveValueList(null, x, o);
								if(values != null && values.size() > 0) {
									ret = values.stream().collect(Collectors.joining(separator));
								}
							} catch (Exception do_nothing) {
								o.warn("Unable to extract Value from Message with resolver " + t.getKey());
							}
							return ret;
						})
						.collect(Collectors.joining(separator));

				return IdentifierCreator.createIdentifier(domain, extension);
			};
		}
	}

	public BiFunction<Message, Logger,II> getLockIdentifierExtractor() {
		return lockIdentifierExtractor;
	}
}
