/*
 * Accepts names ending in lowercase .xml; the check is case-sensitive, so .XML fails.
 */
package com.lanbelor.hl7v3.mapping.common;

import java.io.File;
import java.io.FilenameFilter;

public class XMLFileNameFilter implements FilenameFilter
{

    @Override
    public boolean accept (File dir, String name)
    {
        return name.endsWith (".xml");
    }

}
