package com.lanbelor.hl7v3.messages.creators;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.messages.MessageType;
import com.lanbelor.hl7v3.messages.creators.interfaces.MessageCreator;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.MCCIIN000002UV01;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302011UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN302012UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN401006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN402007UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403002UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403003UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403004UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN403006UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412001UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN412002UV02;
import com.lanbelor.hl7v3.ws.common.PRSCIN020101UV01;
import com.lanbelor.hl7v3.ws.common.QUQIIN000003UV01Type;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ErrorMessageCreatorTest {

	/**
	 * Maps request message classes to their response classes. Hashtable rejects null keys and
	 * values, so each entry must name real classes.
	 */
	private static Hashtable<Class<? extends Message>, Class<? extends Message>> INBOUND_OUTBOUND_CLASSES;
	
	static {
		INBOUND_OUTBOUND_CLASSES = new Hashtable<Class<? extends Message>, Class<? extends Message>>();
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN201301UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN201302UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN201303UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN201304UV02.class, MCCIIN000002UV01.class);
		// Unlike most entries, which map to MCCIIN000002UV01, this request maps to
		// PRPAIN201310UV02.
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN201309UV02.class, PRPAIN201310UV02.class);    	
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN401001UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN401002UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN401003UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN401004UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN401006UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN402001UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN402002UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN402003UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN402004UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN402006UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN402007UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN403001UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN403002UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN403003UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN403004UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN403006UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN302011UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN302012UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN412001UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN412002UV02.class, MCCIIN000002UV01.class);
		INBOUND_OUTBOUND_CLASSES.put(PRSCIN020101UV01.class, MCCIIN000002UV01.class);
		// Both this request and the QUQIIN000003UV01Type entry below map to PRPAIN201306UV02
		// instead of MCCIIN000002UV01.
		INBOUND_OUTBOUND_CLASSES.put(PRPAIN201305UV02.class, PRPAIN201306UV02.class);
		INBOUND_OUTBOUND_CLASSES.put(QUQIIN000003UV01Type.class, PRPAIN201306UV02.class);
	}
	
    @Test
    public void testCreateErrorMessageMessageString() {
        try {
            // A null request must give a null response, not an exception.
            Assert.assertEquals(null, ResponseMessageCreator.createResponseMessage(null, null));

            for (MessageType type : MessageType.values()) {
                // Only initiator types are tested, since only those have a request that a response
                // can answer.
                if (type.isInitiator) {
                    // Each iteration builds a fresh request, so the target-id checks compare
                    // against that request's own id.
                    MessageCreator<?> creator = type.messageCreator.newInstance();
                    creator.setSender(IdentifierCreator.createIdentifier("1.2.3.4",null), IdentifierCreator.createIdentifier("1.2.3.4",null));
                    creator.addReceiver(IdentifierCreator.createIdentifier("1.2.3.4",null), IdentifierCreator.createIdentifier("1.2.3.4",null));
                    Message msg = ResponseMessageCreator.createResponseMessage(creator.getMessage(), "errorMessage");
                    
                    try {
                        // getMethod finds only public methods, inherited ones included. A response
                        // class without getAcknowledgement throws NoSuchMethodException, and the
                        // catch below skips that type's checks.
                        Method f = msg.getClass().getMethod("getAcknowledgement");
                        List<? extends Acknowledgement> acks = (List<? extends Acknowledgement>) f.invoke(msg);
                        // The text passed in must end up as the text of the first detail of the
                        // first acknowledgement. The cast is needed because the list's detail
                        // element type is not fixed here.
                        Assert.assertEquals("errorMessage", ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getText().getValue());                    
                    // The acknowledgement's target message must carry the request's id, with
                    // extension and root compared separately.
                    Assert.assertEquals(creator.getMessage().getId().getExtension(), acks.get(0).getTargetMessage().getId().getExtension());
                    Assert.assertEquals(creator.getMessage().getId().getRoot(), acks.get(0).getTargetMessage().getId().getRoot());
                    } catch (NoSuchMethodException ignore){
                    	
                    }

                    // The same request is answered again with null text to check that no detail is
                    // created in that case.
                    msg = ResponseMessageCreator.createResponseMessage(creator.getMessage(), null);
                    try {
                        Method f = msg.getClass().getMethod("getAcknowledgement");
                        List<? extends Acknowledgement> acks = (List<? extends Acknowledgement>) f.invoke(msg);
                        // With null text the acknowledgement still exists at index 0 but has an
                        // empty detail list.
                        Assert.assertEquals(0, acks.get(0).getAcknowledgementDetail().size());
                    } catch (NoSuchMethodException ignore){
                    	
                    }
                }
            }
        } catch (Exception e) {
        	// The stack trace is printed before failing, so the origin of an exception thrown
        	// inside the loop is visible beyond its message.
        	e.printStackTrace();
            Assert.fail(e.getMessage());
        }
    }

    /**
     * This covers the four-argument overload, which adds an error code and a location to the
     * detail alongside the text.
     */
    @Test
    public void testCreateErrorMessageMessageStringCEString() {
        try {
            // All-null input, the request included, must give a null response.
            Assert.assertEquals(null, ResponseMessageCreator.createResponseMessage(null, null, null, null));

            for (MessageType type : MessageType.values()) {
                if (type.isInitiator) {
                    MessageCreator<?> creator = type.messageCreator.newInstance();
                    creator.setSender(IdentifierCreator.createIdentifier("1.2.3.4",null), IdentifierCreator.createIdentifier("1.2.3.4",null));
                    creator.addReceiver(IdentifierCreator.createIdentifier("1.2.3.4",null), IdentifierCreator.createIdentifier("1.2.3.4",null));
                    // A code is built as a CE from the string "code" and later compared by
                    // equals() with the detail's code.
                    CE code = CodeCreator.createCode("code", CE.class);
                    Message msg = ResponseMessageCreator.createResponseMessage(creator.getMessage(), "errorMessage", code, "location");
                                        
                    try {
                        Method f = msg.getClass().getMethod("getAcknowledgement");
                        List<? extends Acknowledgement> acks = (List<? extends Acknowledgement>) f.invoke(msg);
                        Assert.assertEquals("errorMessage", ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getText().getValue());
                        Assert.assertEquals(code, ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getCode());                    
                    // The location string is stored as the first entry of the detail's location
                    // list and read back through getValue().
                    Assert.assertEquals("location", ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getLocation().get(0).getValue());
                    Assert.assertEquals(creator.getMessage().getId().getExtension(), acks.get(0).getTargetMessage().getId().getExtension());
                    Assert.assertEquals(creator.getMessage().getId().getRoot(), acks.get(0).getTargetMessage().getId().getRoot());
                    } catch (NoSuchMethodException ignore){
                    	
                    }
                    
                    // Null text, code and location together must produce an acknowledgement with
                    // no details.
                    msg = ResponseMessageCreator.createResponseMessage(creator.getMessage(), null, null, null);
                    
                    try {
                        Method f = msg.getClass().getMethod("getAcknowledgement");
                        List<? extends Acknowledgement> acks = (List<? extends Acknowledgement>) f.invoke(msg);
                        Assert.assertEquals(0, acks.get(0).getAcknowledgementDetail().size());
                    } catch (NoSuchMethodException ignore){
                    	
                    }
                }
            }
        } catch (Exception e) {
            Assert.fail(e.getMessage());
        }
    }

    /**
     * The query-nullify variant is tested on a single FindCandidatesCancelQueryCreator message
     * rather than looping over message types.
     */
    @Test
    public void testCreateQueryNullifyErrorMessage() {
        try {
            // As with the other overloads, a null request yields null.
            Assert.assertEquals(null, ResponseMessageCreator.createQueryNullifyResponseMessage(null, null, null, null));

        	FindCandidatesCancelQueryCreator creator = new FindCandidatesCancelQueryCreator();
            creator.setSender(IdentifierCreator.createIdentifier("1.2.3.4",null), IdentifierCreator.createIdentifier("1.2.3.4",null));
            creator.addReceiver(IdentifierCreator.createIdentifier("1.2.3.4",null), IdentifierCreator.createIdentifier("1.2.3.4",null));
            CE code = CodeCreator.createCode("code", CE.class);
            // The same detail and target-id checks apply, so the nullify response must copy text,
            // code, location and request id the same way.
            Message msg = ResponseMessageCreator.createQueryNullifyResponseMessage(creator.getMessage(), "errorMessage", code, "location");
                                
            try {
                Method f = msg.getClass().getMethod("getAcknowledgement");
                List<? extends Acknowledgement> acks = (List<? extends Acknowledgement>) f.invoke(msg);
                Assert.assertEquals("errorMessage", ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getText().getValue());
                Assert.assertEquals(code, ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getCode());                    
            Assert.assertEquals("location", ((AcknowledgementDetail)(acks.get(0).getAcknowledgementDetail().get(0))).getLocation().get(0).getValue());
            Assert.assertEquals(creator.getMessage().getId().getExtension(), acks.get(0).getTargetMessage().getId().getExtension());
            Assert.assertEquals(creator.getMessage().getId().getRoot(), acks.get(0).getTargetMessage().getId().getRoot());
            } catch (NoSuchMethodException ignore){
            	
            }
            
            // The empty-detail check here calls the generic four-argument createResponseMessage on
            // the cancel-query message, not the query-nullify variant.
            msg = ResponseMessageCreator.createResponseMessage(creator.getMessage(), null, null, null);
            
            try {
                Method f = msg.getClass().getMethod("getAcknowledgement");
                List<? extends Acknowledgement> acks = (List<? extends Acknowledgement>) f.invoke(msg);
                Assert.assertEquals(0, acks.get(0).getAcknowledgementDetail().size());
            } catch (NoSuchMethodException ignore){
            	
            }
        } catch (Exception e) {
            // Any exception from building or reflecting, including a null response reaching
            // msg.getClass(), fails the test with its message.
            Assert.fail(e.getMessage());
        }
    }
}
