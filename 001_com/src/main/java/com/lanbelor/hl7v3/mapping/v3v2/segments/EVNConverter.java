/*
 * Fills an HL7 v2 EVN segment from an HL7v3 message. The trigger event goes to EVN-1. From the
 * control act, the effective time goes to EVN-2 and the first reason code to EVN-4. Each data
 * enterer becomes one repetition of EVN-5, carrying the first ID and the first name split into
 * parts by NameEntity.convert. A null message writes nothing, not even the trigger event.
 * HL7Exception is rethrown as MappingException.
 */
package com.lanbelor.hl7v3.mapping.v3v2.segments;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;
import ca.uhn.hl7v2.util.Terser;

import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.ws.common.COCTMT090100UV01AssignedPerson;
import com.lanbelor.hl7v3.ws.interfaces.DataEnterer;
import com.lanbelor.hl7v3.ws.interfaces.Message;

public class EVNConverter {

    /**
     * The configuration is dereferenced only when an enterer has a name, so it must be non-null
     * whenever one might.
     */
    public static void convertEVN(Segment evn, Message msg, String triggerEvent, MapperConfiguration mapperConfiguration)
            throws MappingException {
        try {
            if (msg != null) {
                // Written as soon as the message is non-null, even when the control act is
                // missing.
                Terser.set(evn, 1, 0, 1, 1, triggerEvent);
                if (msg.getControlActProcess() != null) {
                    if (msg.getControlActProcess().getEffectiveTime() != null) {
                        Terser.set(evn, 2, 0, 1, 1, msg.getControlActProcess().getEffectiveTime().getValue());
                    }

                    if (msg.getControlActProcess().getReasonCode() != null 
                            && msg.getControlActProcess().getReasonCode().size() > 0) {
                        Terser.set(evn, 4, 0, 1, 1, msg.getControlActProcess().getReasonCode().get(0).getCode());
                    }

                    if (msg.getControlActProcess().getDataEnterer() != null) {
                        // The list index doubles as the EVN-5 repetition index. A null entry
                        // writes nothing for its index, and later entries keep their own index.
                        for (int i = 0; i < msg.getControlActProcess().getDataEnterer().size(); i++) {
                            DataEnterer dataEnterer = null;
                            if ((dataEnterer = msg.getControlActProcess().getDataEnterer().get(i)) != null) {
                                if (dataEnterer.getAssignedPerson() != null) {
                                    COCTMT090100UV01AssignedPerson assignedPerson = dataEnterer.getAssignedPerson();
                                    if (assignedPerson.getId() != null && assignedPerson.getId().size() > 0) {
                                        // Only the first ID is used. Its extension goes to
                                        // component 1, and its assigning authority name and root
                                        // go to subcomponents 1 and 2 of component 9.
                                        Terser.set(evn, 5, i, 1, 1, assignedPerson.getId().get(0).getExtension());
                                        Terser.set(evn, 5, i, 9, 1,assignedPerson.getId().get(0).getAssigningAuthorityName());
                                        Terser.set(evn, 5, i, 9, 2,assignedPerson.getId().get(0).getRoot());
                                    }
                                    if (assignedPerson.getAssignedPerson() != null && (assignedPerson
                                            .getAssignedPerson().getValue()).getName() != null
                                            && (assignedPerson.getAssignedPerson()
                                                    .getValue()).getName().size() > 0) {
                                        // Only the first name is converted. The two configuration
                                        // values decide how academic degrees are split out of the
                                        // name.
                                        NameEntity name = NameEntity.convert((assignedPerson
                                                .getAssignedPerson().getValue()).getName().get(0), mapperConfiguration.isAcademicDegreeAsSuffixQualifierMappingEnabled(), mapperConfiguration.getAcDegreePrefixValues());
                                        if (name != null) {
                                            if (name.getFamily() != null) {
                                                // Each name part has its own component: family 2,
                                                // given 3, middle 4, suffix 5, prefix 6, degree 7.
                                                // The writes therefore need no particular order.
                                                // Parts that are null are left empty.
                                                Terser.set(evn, 5, i, 2, 1, name.getFamily());
                                            }
                                            if (name.getGiven() != null) {
                                                Terser.set(evn, 5, i, 3, 1, name.getGiven());
                                            }
                                            if (name.getMiddleName() != null) {
                                                Terser.set(evn, 5, i, 4, 1, name.getMiddleName());
                                            }
                                            if (name.getPrefix() != null) {
                                                Terser.set(evn, 5, i, 6, 1, name.getPrefix());
                                            }
                                            if (name.getSuffix() != null) {
                                                Terser.set(evn, 5, i, 5, 1, name.getSuffix());
                                            }
                                            if (name.getAcademicDegree() != null) {
                                                Terser.set(evn, 5, i, 7, 1, name.getAcademicDegree());
                                            }
                                            // Only the first name use goes to component 10.
                                            if (name.getUse().size() > 0) {
                                                Terser.set(evn, 5, i, 10, 1, name.getUse().get(0));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (HL7Exception e) {
            // Built from the message text, then given the HL7Exception's stack trace, so the trace
            // points to where the HAPI call failed.
            MappingException me = new MappingException(e.getMessage());
            me.setStackTrace(e.getStackTrace());
            throw me;
        }
    }

}
