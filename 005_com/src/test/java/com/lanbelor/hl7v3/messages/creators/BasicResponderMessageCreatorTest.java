/*
 * Builds each listed responder creator through its no-arg constructor and checks that its message
 * carries accept-ack code NE. Any exception, including an instantiation failure, fails the test
 * with that exception's message.
 */
package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.ws.common.AcknowledgementCondition;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class BasicResponderMessageCreatorTest {

	private static List<Class<? extends BasicResponderMessageCreator<? extends Message>>> IMPLEMENTATIONS = Arrays.asList(
			AcknowledgementCreator.class,
			CrossGatewayPatientResponseCreator.class,
			FindCandidatesResponseCreator.class,
			GetIdentifiersResponseCreator.class
	);

	@Test
	public void testBasicResponderMessageCreator() {
		try {
			for (Class<? extends BasicResponderMessageCreator<? extends Message>> clazz : IMPLEMENTATIONS) {
				BasicResponderMessageCreator<? extends Message> creator = clazz.newInstance();
				// The enum's name is compared with the stored code, which was built from value(),
				// so this relies on NE's name and value matching.
				Assert.assertEquals(AcknowledgementCondition.NE.name(),
						creator.getMessage().getAcceptAckCode().getCode());
			}
		} catch (Exception e) {
			Assert.fail(e.getMessage());
		}
	}

}
