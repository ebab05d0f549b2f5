package com.lanbelor.hl7v3.mapping;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Group;

import com.lanbelor.hl7v3.mapping.configuration.ConfigurationParser;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.AsOtherIdDomain;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.configuration.StreetTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * Abstract class that will implement common functions for all the service
 * mappers
 * 
 */

public abstract class AbstractMapper
{

    /** The default mapping configuration. */
    private static MapperConfiguration defaultConfiguration;

    /**
     * Runs once, when the class is loaded. It reads /conf/mapperConf.xml from the classpath into
     * the shared default used by every mapper that has no configuration of its own. Any exception
     * while reading or parsing is printed, and defaultConfiguration then stays null.
     */
    static
    {
        SAXBuilder builder = new SAXBuilder();
        InputStream in = null;
        try
        {
            in = AbstractMapper.class.getResourceAsStream("/conf/mapperConf.xml");
            Document configurationFile = builder.build(in);
            defaultConfiguration = ConfigurationParser.parseConfigurationFile(configurationFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // in is null when the resource was not found, so only a stream that was actually
            // opened is closed.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Load configuration from a file.
     * 
     * @param filePath
     *            The file name for the configuration
     * @throws Exception
     *             If the file can not be parsed
     */
    public void loadConfiguration(String filePath) throws Exception
    {
        mapperConfiguration = ConfigurationParser.parseConfigurationFile(filePath);
    }

    public void loadConfiguration(Document configurationFile) throws Exception
    {
        mapperConfiguration = ConfigurationParser.parseConfigurationFile(configurationFile);
    }

    /**
     * Sets the mapper configuration.
     * 
     * @param mapperConfiguration
     *            the new mapper configuration
     */
    public void setMapperConfiguration(MapperConfiguration mapperConfiguration)
    {
        this.mapperConfiguration = mapperConfiguration;
    }

    /**
     * Sets the mapper configuration from a server's HL7 v2 notification settings: the street tag
     * and the other-ID domains come from them, every other option from the default configuration.
     * 
     * @param hl7v2MapperConfiguration
     *            the server's mapping settings
     */
    public void setMapperConfiguration(HL7v2MapperConfiguration hl7v2MapperConfiguration)
    {
        MapperConfiguration configuration = getDefaultMapperConfiguration();
        if (hl7v2MapperConfiguration.getStreetTag() != null)
        {
            configuration.setStreetTag(StreetTag.valueOf(hl7v2MapperConfiguration.getStreetTag().name()));
        }
        if (hl7v2MapperConfiguration.getAsOtherIdDomains() != null)
        {
            for (com.lanbelor.hl7v3.interfaces.configuration.mapping.AsOtherIdDomain domain : hl7v2MapperConfiguration
                    .getAsOtherIdDomains())
            {
                configuration.addAsOtherIdDomain(new AsOtherIdDomain(domain.getDomainRootID(),
                        domain.getScopingOrganizationRootID(), domain.getScopingOrganizationName(),
                        domain.getScopingOrganizationStreetAddressLine(), domain.getScopingOrganizationStreetName(),
                        domain.getScopingOrganizationCity(), domain.getScopingOrganizationState(),
                        domain.getScopingOrganizationPostalCode(), domain.getScopingOrganizationCounty(),
                        domain.getScopingOrganizationCountry()));
            }
        }
        this.mapperConfiguration = configuration;
    }

    /** The mapper configuration. */
    private MapperConfiguration mapperConfiguration;

    /**
     * Gets the mapper configuration.
     * 
     * @return the mapper configuration
     */
    protected MapperConfiguration getMapperConfiguration()
    {
        // A configuration set on this instance through loadConfiguration or setMapperConfiguration
        // takes precedence over the shared default.
        if (mapperConfiguration != null)
        {
            return mapperConfiguration;
        }
        return getDefaultMapperConfiguration();
    }

    /**
     * Builds a new MapperConfiguration from the shared default on each call instead of handing out
     * the static instance itself.
     */
    public static MapperConfiguration getDefaultMapperConfiguration()
    {
        return new MapperConfiguration(defaultConfiguration);
    }

    /**
     * Retrieve the group name for the given segmentName.
     * The first group name for which the segmentName is found as a direct
     * element is used as a result value.
     *
     * @param msg The message in which the search is performed
     * @param segmentName The name of the segment for which the group is needed
     * 
     * @return The name  of the group that has segmentName directly declared
     * as a component, null if no such group is found.
     * 
     * @throws HL7Exception If an error occurs 
     */
    protected String getGroupName(Group msg, String segmentName)
            throws HL7Exception
    {
        // Only the direct children of msg are tested, one level deep, so a segment inside a nested
        // group is not found. A null msg or segmentName gives null.
        String ret = null;
        if (null != msg && null != segmentName)
        {
            for (String name : msg.getNames())
            {
                // The isGroup test must come before the cast, because segment children cannot be
                // cast to Group.
                if ( msg.isGroup(name)
                       && Arrays.asList(((Group)msg.get(name)).getNames())
                                .contains(segmentName))
                {
                    ret = name;
                    break;
                }
                
            }
        }

        return ret;
    }
    
}
