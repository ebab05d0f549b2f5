/*
 * Exercises TypeUtilsII on null, empty and filled identifiers: bracketed string form, list
 * membership, and field-by-field equality.
 */
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

/**
 * Unit tests for {@link TypeUtilsII} class.
 */
public class TypeUtilsIITest {

    /**
     * Test method for {@link TypeUtilsII#toStringII(II)}.
     */
    @Test
    public void testToStringII() {
        II id = null;
        // A null II prints null for both parts, the same as an II with no root or extension.
        Assert.assertEquals("[null,null]", TypeUtilsII.toStringII(id));
        id = new II();
        Assert.assertEquals("[null,null]", TypeUtilsII.toStringII(id));
        id = IdentifierCreator.createIdentifier("root", "extension");
        Assert.assertEquals("[root,extension]", TypeUtilsII.toStringII(id));
    }

    /**
     * Test method for {@link TypeUtilsII#containsII(java.util.List, com.lanbelor.hl7v3.ws.common.II)}.
     */
    @Test
    public void testContainsII() {
        // A null list gives false whatever the id, since containsII scans only a non-null list.
        Assert.assertEquals(false, TypeUtilsII.containsII(null, null));
        II ref1 = IdentifierCreator.createIdentifier("RefRoot", "RefExtension");
        II ref2 = IdentifierCreator.createIdentifier("RefRoot1", "RefExtension1");
        Assert.assertEquals(false, TypeUtilsII.containsII(null, ref1));
        // A null test id gives false here because equalsII treats only two nulls as equal and this
        // list holds none.
        Assert.assertEquals(false, TypeUtilsII.containsII(Arrays.asList(ref1, ref2), null));
        Assert.assertEquals(false, TypeUtilsII.containsII(Arrays.asList(ref1, ref2), IdentifierCreator.createIdentifier("root", "extension")));
        // A fresh II with the same root and extension as ref2 matches, so membership is by value,
        // not identity.
        Assert.assertEquals(true, TypeUtilsII.containsII(Arrays.asList(ref1, ref2), IdentifierCreator.createIdentifier("RefRoot1", "RefExtension1")));
    }

    /**
     * Test method for {@link TypeUtilsII#equalsII(II, II)}.
     */
    @Test
    public void testEqualsII() {
        // Two nulls are equal; one null against an II is not, in either order.
        Assert.assertEquals(true, TypeUtilsII.equalsII(null, null));
        II ref1 = IdentifierCreator.createIdentifier("RefRoot", "RefExtension");
        II ref2 = IdentifierCreator.createIdentifier("RefRoot1", "RefExtension1");
        Assert.assertEquals(false, TypeUtilsII.equalsII(ref1, null));
        Assert.assertEquals(false, TypeUtilsII.equalsII(null, ref1));
        Assert.assertEquals(false, TypeUtilsII.equalsII(ref1, ref2));
        Assert.assertEquals(true, TypeUtilsII.equalsII(ref1, ref1));
        // Separate instances built with the same arguments compare equal field by field.
        Assert.assertEquals(true, TypeUtilsII.equalsII(ref1, IdentifierCreator.createIdentifier("RefRoot", "RefExtension")));
    }
}
