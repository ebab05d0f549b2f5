package com.lanbelor.hl7v3.mapping.v3v2;

import com.lanbelor.hl7v3.mapping.AbstractV3V2Mapper;
import com.lanbelor.hl7v3.mapping.MappingException;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pdq.FindCandidatesQueryResponseMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.DuplicatesResolvedMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.GetIdentifiersQueryMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.GetIdentifiersQueryResponseMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.RecordAddedMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.RecordNullifiedMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.RecordRevisedMapper;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201302UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201303UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201305UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201306UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201309UV02;
import com.lanbelor.hl7v3.ws.common.PRPAIN201310UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Hashtable;

/**
 * Generic Mapper for all supported V3/V2 mappings
 * This mapper looks up the appropriate real mapper based on the V3 Message class.
 *
 */
public class GenericMapper {

    /**
     * Keyed by the exact runtime class of the V3 message. Lookup uses getClass(), so a subclass of
     * one of these message types finds no mapper.
     */
    protected static Hashtable<Class<? extends Message>, AbstractV3V2Mapper<?>> HL7_V3V2_MAPPER = new Hashtable<Class<? extends Message>, AbstractV3V2Mapper<?>>();

    /**
     * One instance of each mapper is created here and shared by every call to map_v3v2.
     */
    static
    {
        HL7_V3V2_MAPPER.put(PRPAIN201301UV02.class, new RecordAddedMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201302UV02.class, new RecordRevisedMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201303UV02.class, new RecordNullifiedMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201304UV02.class, new DuplicatesResolvedMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201305UV02.class, new FindCandidatesQueryMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201306UV02.class, new FindCandidatesQueryResponseMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201309UV02.class, new GetIdentifiersQueryMapper());
        HL7_V3V2_MAPPER.put(PRPAIN201310UV02.class, new GetIdentifiersQueryResponseMapper());
    }

    /**
     * A new mapper of the kind registered for the class of msg, or null when msg is null or no
     * mapper is registered for its class. Each call gets its own instance, so a configuration set
     * on it stays with the caller.
     */
    public static AbstractV3V2Mapper<?> getMapper(Message msg) throws MappingException
    {
        AbstractV3V2Mapper<?> ret = null;
        if (msg != null)
        {
            AbstractV3V2Mapper<?> mapper = HL7_V3V2_MAPPER.get(msg.getClass());
            if (mapper != null)
            {
                try
                {
                    ret = mapper.getClass().getDeclaredConstructor().newInstance();
                }
                catch (ReflectiveOperationException e)
                {
                    throw new MappingException(e);
                }
            }
        }
        return ret;
    }

    /**
     * Takes an V3 message and returns an V2 message.
     *
     * @param msg
     * @return
     * @throws MappingException
     */
    public static ca.uhn.hl7v2.model.Message map_v3v2(Message msg) throws MappingException
    {
        // A null message or an unregistered message class yields null rather than a
        // MappingException, so callers must check the result.
        ca.uhn.hl7v2.model.Message ret = null;
        if(msg != null)
        {
            // Exact class match only; there is no search through superclasses or interfaces.
            AbstractV3V2Mapper mapper = HL7_V3V2_MAPPER.get(msg.getClass());
            if(mapper != null)
            {
                ret = mapper.map_v3v2(msg);
            }
        }
        return ret;
    }
}
