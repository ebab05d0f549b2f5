package com.lanbelor.hl7v3.mapping;

import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v2v3.updater.XPathUpdater;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;

/**
 * This class construct the top level of the mapping, keeping in mind that a top V2 message may not coincide with a crossponding V3 message.
 * @param <T> The V3 message type expected.
 */
public abstract class AbstractV2V3Mapper<T extends Message> extends AbstractMapper
{
    /**
     * Map v2 to v3.
     * @param configuration the configuration
     */
    protected abstract T map(ca.uhn.hl7v2.model.Message message, MapperConfiguration configuration) throws Exception;
    /**
     * Map v2 to v3 using the current configuration.
     * @param msg the message to be mapped
     * @return the Message that was mapped
     * @throws MappingException if an error occurs
     */
    public T map_v2v3 (ca.uhn.hl7v2.model.Message msg) throws MappingException
    {
        // Any exception from map, checked or unchecked, reaches the caller wrapped in a
        // MappingException, with the original as its cause.
        T ret = null;
        try
        {
            ret = map(msg, getMapperConfiguration());
        }
        catch (Exception e)
        {
            throw new MappingException ("An error Occured when mapping the message", e);
        
        }
        return ret;
    }
    /**
     * Map v2 V3 using the current configuration and correct the message
     * according to the given XPaths
     * 
     * @param msg
     *            the message to be mapped
     * @param updatableFields
     *            the XPaths of the fields to be updated
     * @return the Message that was mapped
     * @throws MappingException
     *             if an error occurs
     */
    public T map_v2v3(ca.uhn.hl7v2.model.Message msg,
                                              List<Pair<String, String>> updatableFields)
            throws MappingException
    {
        // Updates are applied only after the mapping succeeded. A null list skips the
        // post-processing, while an empty list is still passed to XPathUpdater.
        T ret = map_v2v3(msg);
        if (updatableFields != null)
        {
            XPathUpdater.postProcessMessage(ret, updatableFields);
        }
        return ret;
    }
    

 
    
}
