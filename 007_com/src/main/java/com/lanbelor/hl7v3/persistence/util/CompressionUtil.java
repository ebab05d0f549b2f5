/*
 * Compresses and expands whole byte arrays in memory with GZIP; decompress undoes compress and
 * throws an IOException on input that is not GZIP data.
 */
package com.lanbelor.hl7v3.persistence.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of the XML documents stored in V3_XML.
 */
public class CompressionUtil {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(baos)) {
            gzip.write(data);
        }
        // The bytes are read only after the try block has closed the GZIP stream, which is what
        // writes the GZIP trailer.
        return baos.toByteArray();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return gzip.readAllBytes();
        }
    }
}
