/*
 * Fills an HL7 v2 ERR segment from an HL7v3 acknowledgement, but only when the acknowledgement
 * type code is AE or CE. Otherwise the segment is left as it is. The field layout depends on the
 * message version string. "2.3" and "2.3.1" put the code and location into components of ERR-1.
 * Every other version uses ERR-2 for location, ERR-3 and ERR-5 for the code, ERR-4 for severity
 * and ERR-8 for text. Only the first acknowledgement detail and its first location are read. The
 * location text is turned into field positions by XPathER7Converter. HAPI errors are rethrown as
 * MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ERRConverter {

    /**
     * Codes written unchanged into ERR-3. Any code outside this static list maps to "207", with
     * the original kept in ERR-5.
     */
    private static List<String> messageErrorConditionCodes = new ArrayList<>();

    static {
        messageErrorConditionCodes.add("0");
        messageErrorConditionCodes.add("100");
        messageErrorConditionCodes.add("101");
        messageErrorConditionCodes.add("102");
        messageErrorConditionCodes.add("103");
        messageErrorConditionCodes.add("200");
        messageErrorConditionCodes.add("201");
        messageErrorConditionCodes.add("202");
        messageErrorConditionCodes.add("203");
        messageErrorConditionCodes.add("204");
        messageErrorConditionCodes.add("205");
        messageErrorConditionCodes.add("206");
        messageErrorConditionCodes.add("207");
    }

    /**
     * The segment must be non-null and attached to a message, since its version is read. A null
     * acknowledgement writes nothing.
     */
    public static void convertERR(Segment err, Acknowledgement acknowledgement) throws MappingException {
        try {
            if (acknowledgement != null){
                String ackCode = AcknowledgementExtractor.extractAcknowledgmentTypeCode(acknowledgement);
                // A null or other type code, such as "AA", leaves the segment untouched.
                if (Arrays.asList("AE","CE").contains(ackCode)) {
                    // The version check is an exact string match, so "2.2", "2.4" and "2.5" all
                    // take the newer layout.
                    if (! (err.getMessage().getVersion().equals("2.3") || err.getMessage().getVersion().equals("2.3.1")) ){
                        //versions after v2.3.1: severity
                        Terser.set(err, 4, 0, 1, 1, "E");
                    }

                    //HL7v3: only the first acknowledgementDetail is mapped
                    if (acknowledgement.getAcknowledgementDetail() != null && acknowledgement.getAcknowledgementDetail().size() > 0) {
                        AcknowledgementDetail acknowledgementDetail = acknowledgement.getAcknowledgementDetail().get(0);
                        if (! (err.getMessage().getVersion().equals("2.3") || err.getMessage().getVersion().equals("2.3.1")) ){
                            //versions after v2.3.1
                            //HL7v3: acknowledgement/acknowledgementDetail/code
                            if (acknowledgementDetail.getCode() != null) {
                                // Example: code "204" gives ERR-3.1 "204". Code "999" gives
                                // ERR-3.1 "207" and ERR-5.1 "999".
                                if (messageErrorConditionCodes.contains(acknowledgementDetail.getCode().getCode())) {
                                    Terser.set(err, 3, 0, 1, 1, acknowledgementDetail.getCode().getCode());
                                } else {    //unknown code: 207 plus the original code
                                    Terser.set(err, 3, 0, 1, 1, "207");
                                    Terser.set(err, 5, 0, 1, 1, acknowledgementDetail.getCode().getCode());
                                }
                            }
                            //HL7v3: acknowledgement/acknowledgementDetail/text
                            if (acknowledgementDetail.getText() != null) {
                                Terser.set(err, 8, 0, 1, 1, acknowledgementDetail.getText().getValue());
                            }
                            //HL7v3: acknowledgement/acknowledgementDetail/location
                            if (acknowledgementDetail.getLocation() != null && acknowledgementDetail.getLocation().size() > 0) {
                                // Further locations are ignored. A null location value, or one
                                // XPathER7Converter cannot turn into a location, writes no ERR-2
                                // at all.
                                String errorLocation = acknowledgementDetail.getLocation().get(0).getValue();
                                if (errorLocation != null) {
                                    ER7ErrorLocation er7ErrorLocation = XPathER7Converter.convert(errorLocation);
                                    if (er7ErrorLocation != null) {
                                        // The segment ID is written without a null check. The five
                                        // numeric parts go into ERR-2 components 2 to 6 only when
                                        // present.
                                        Terser.set(err, 2, 0, 1, 1, er7ErrorLocation.getSegmentID());
                                        if (er7ErrorLocation.getSegmentSequence() != null)
                                            Terser.set(err, 2, 0, 2, 1, er7ErrorLocation.getSegmentSequence().toString());
                                        if (er7ErrorLocation.getFieldPosition() != null)
                                            Terser.set(err, 2, 0, 3, 1, er7ErrorLocation.getFieldPosition().toString());
                                        if (er7ErrorLocation.getFieldRepetition() != null)
                                            Terser.set(err, 2, 0, 4, 1, er7ErrorLocation.getFieldRepetition().toString());
                                        if (er7ErrorLocation.getComponentNumber() != null)
                                            Terser.set(err, 2, 0, 5, 1, er7ErrorLocation.getComponentNumber().toString());
                                        if (er7ErrorLocation.getSubComponentNumber() != null)
                                            Terser.set(err, 2, 0, 6, 1, er7ErrorLocation.getSubComponentNumber().toString());
                                    }
                                }
                            }
                        } else {
                            //v2.3 - v2.3.1
                            //HL7v3: acknowledgement/acknowledgementDetail/code
                            if (acknowledgementDetail.getCode() != null) {
                                // The older layout puts the code into ERR-1 component 4, with no
                                // check against the known-code list and no severity. Detail text
                                // is not mapped here.
                                Terser.set(err, 1, 0, 4, 1, acknowledgementDetail.getCode().getCode());
                            }
                            //HL7v3: acknowledgement/acknowledgementDetail/location
                            if (acknowledgementDetail.getLocation() != null && acknowledgementDetail.getLocation().size() > 0) {
                                String errorLocation = acknowledgementDetail.getLocation().get(0).getValue();
                                if (errorLocation != null) {
                                    ER7ErrorLocation er7ErrorLocation = XPathER7Converter.convert(errorLocation);
                                    if (er7ErrorLocation != null) {
                                        // Only segment ID, sequence and field position fit this
                                        // layout. Repetition, component and subcomponent are
                                        // dropped.
                                        Terser.set(err, 1, 0, 1, 1, er7ErrorLocation.getSegmentID());
                                        if (er7ErrorLocation.getSegmentSequence() != null) {
                                            Terser.set(err, 1, 0, 2, 1, er7ErrorLocation.getSegmentSequence().toString());
                                        }
                                        if (er7ErrorLocation.getFieldPosition() != null) {
                                            Terser.set(err, 1, 0, 3, 1, er7ErrorLocation.getFieldPosition().toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (HL7Exception e) {
            // Every Terser write can throw HL7Exception. Any write already made stays in the
            // segment when the exception is rethrown.
            throw new MappingException(e);
        }

    }

}
