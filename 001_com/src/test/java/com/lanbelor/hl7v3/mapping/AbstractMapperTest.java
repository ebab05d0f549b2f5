/*
 * Checks that server-side settings given through HL7v2MapperConfiguration reach a single mapper's
 * MapperConfiguration. The test installs an anonymous configuration that overrides only the street
 * tag and the other-ID domains. It reads both back through the mapper and compares the remaining
 * values with AbstractMapper's default.
 */
package com.lanbelor.hl7v3.mapping;

import com.lanbelor.hl7v3.interfaces.configuration.mapping.AsOtherIdDomain;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.HL7v2MapperConfiguration;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.StreetTag;
import com.lanbelor.hl7v3.interfaces.configuration.mapping.holder.AsOtherIdDomainHolder;
import com.lanbelor.hl7v3.mapping.configuration.MapperConfiguration;
import com.lanbelor.hl7v3.mapping.v3v2.GenericMapper;
import com.lanbelor.hl7v3.mapping.v3v2.pix.RecordAddedMapper;
import com.lanbelor.hl7v3.ws.common.PRPAIN201301UV02;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The server's notification settings (HL7v2MapperConfiguration) on a mapper that 008 got from
 * GenericMapper.getMapper: street tag and other-ID domains from the server, the rest from
 * /conf/mapperConf.xml, and no other mapper touched.
 */
public class AbstractMapperTest
{
    @Test
    public void testSetMapperConfigurationFromServerSettings() throws Exception
    {
        AbstractV3V2Mapper<?> mapper = GenericMapper.getMapper(new PRPAIN201301UV02());
        Assert.assertTrue(mapper instanceof RecordAddedMapper);
        // The second lookup must return a different object, so the configuration set below stays
        // with this instance only.
        Assert.assertNotSame(mapper, GenericMapper.getMapper(new PRPAIN201301UV02()));

        mapper.setMapperConfiguration(new HL7v2MapperConfiguration()
        {
            public StreetTag getStreetTag()
            {
                return StreetTag.STREETNAME;
            }

            public List<AsOtherIdDomain> getAsOtherIdDomains()
            {
                // The first argument is the key that getAsOtherIdDomain is queried with below, and
                // the organization name and street are read back from that entry.
                return Arrays.<AsOtherIdDomain> asList(new AsOtherIdDomainHolder("1.2.3.4.100", "1.2.3.4", "Springfield Hospital",
                        null, "Main Street", "Springfield", "IL", "62701", null, "USA"));
            }
        });

        MapperConfiguration configuration = mapper.getMapperConfiguration();
        // The street tag comes back as the configuration package's own StreetTag enum, not the
        // interface enum that was passed in.
        Assert.assertEquals(com.lanbelor.hl7v3.mapping.configuration.StreetTag.STREETNAME, configuration.getStreetTag());
        Assert.assertEquals("Springfield Hospital", configuration.getAsOtherIdDomain("1.2.3.4.100").getScopingOrganizationName());
        Assert.assertEquals("Main Street", configuration.getAsOtherIdDomain("1.2.3.4.100").getScopingOrganizationStreetName());
        // Values the server does not override must equal the default configuration's, and the
        // default itself must not gain the server's domain.
        Assert.assertEquals(AbstractMapper.getDefaultMapperConfiguration().getPdqQueryRoot(), configuration.getPdqQueryRoot());
        Assert.assertNull(AbstractMapper.getDefaultMapperConfiguration().getAsOtherIdDomain("1.2.3.4.100"));
    }
}
