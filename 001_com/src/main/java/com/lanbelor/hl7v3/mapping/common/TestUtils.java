package com.lanbelor.hl7v3.mapping.common;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Segment;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the sample messages the message tests run on.
 */
public class TestUtils
{
    /**
     * One parameter set {path} per file of folder that filter accepts, in name order; empty if the
     * folder is missing.
     */
    public static Collection<Object[]> getTestFilesFromFolder (String folder, FilenameFilter filter)
    {
        List<Object[]> files = new ArrayList<Object[]> ();
        String[] names = new File (folder).list (filter);
        if (names != null)
        {
            Arrays.sort (names);
            for (String name : names)
            {
                files.add (new Object[] { new File (folder, name).getPath () });
            }
        }
        return files;
    }

    /**
     * The ER7 text of an HL7 v2 file, its lines joined with the segment separator '\r'.
     */
    public static String readHL7File (String path)
    {
        try
        {
            List<String> lines = Files.readAllLines (new File (path).toPath (), StandardCharsets.UTF_8);
            StringBuilder message = new StringBuilder ();
            for (String line : lines)
            {
                if (line.trim ().length () > 0)
                {
                    message.append (line.trim ()).append ('\r');
                }
            }
            return message.toString ();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException ("Can't read " + path, e);
        }
    }

    public static Document readDocumentFromFile (String path)
    {
        try
        {
            return new SAXBuilder ().build (new File (path));
        }
        catch (JDOMException | IOException e)
        {
            throw new IllegalArgumentException ("Can't read " + path, e);
        }
    }

    /**
     * True when the segment holds no value in any of its fields.
     */
    public static boolean isEmpty (Segment segment)
    {
        try
        {
            // Read fields leave empty repetitions behind, which HAPI's own isEmpty counts, so the
            // segment's encoded form decides: nothing but its name.
            return segment == null || segment.encode ().equals (segment.getName ());
        }
        catch (HL7Exception e)
        {
            throw new IllegalStateException (e);
        }
    }
}
