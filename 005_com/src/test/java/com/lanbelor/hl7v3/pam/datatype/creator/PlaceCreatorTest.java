/*
 * Checks PlaceCreator.createPlace against a location hierarchy given as five optional strings, in
 * argument order wing, room, bed, building, floor. Each case adds one more level. It asserts that
 * the outermost non-null level becomes the returned place and that every lower level appears as a
 * located part, ordered from outermost to innermost. The expected nesting is building, wing,
 * floor, room, bed, which differs from the argument order. Each place carries the given text as
 * its position text and an upper-case code, with "BLDG" expected for building.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.ws.common.COCTMT710000UV01Place;

import org.junit.Assert;
import org.junit.Test;

public class PlaceCreatorTest
{
    @Test
    public void testCreatePlace()
    {
        // Any exception becomes a test failure carrying its message; assertion failures are
        // Errors, not Exceptions, so they pass through this catch unchanged.
        try
        {
            COCTMT710000UV01Place pl;

            // With every level null, the creator is expected to return null rather than an empty
            // place.
            pl = PlaceCreator.createPlace(null, null, null, null, null);
            Assert.assertNull(pl);

            // A lone bed becomes the top place itself, so there are no parts.
            pl = PlaceCreator.createPlace(null, null, "bed", null, null);
            Assert.assertEquals("BED", pl.getCode().getCode());
            Assert.assertEquals("bed", pl.getPositionText().getValue());
            Assert.assertEquals(0, pl.getLocatedEntityHasParts().size());

            // Room outranks bed: the room is the top place, and the bed is its only part.
            pl = PlaceCreator.createPlace(null, "room", "bed", null, null);
            Assert.assertEquals("ROOM", pl.getCode().getCode());
            Assert.assertEquals("room", pl.getPositionText().getValue());
            Assert.assertEquals(1, pl.getLocatedEntityHasParts().size());
            Assert.assertEquals("BED",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("bed",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getPositionText().getValue());

            // Floor sits above room even though it is the last argument, so the top is FLOOR and
            // the parts are room at index 0, then bed at index 1.
            pl = PlaceCreator.createPlace(null, "room", "bed", null, "floor");
            Assert.assertEquals("FLOOR", pl.getCode().getCode());
            Assert.assertEquals("floor", pl.getPositionText().getValue());
            Assert.assertEquals(2, pl.getLocatedEntityHasParts().size());
            Assert.assertEquals("ROOM",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("room",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getPositionText().getValue());
            Assert.assertEquals("BED",
                    pl.getLocatedEntityHasParts().get(1).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("bed",
                    pl.getLocatedEntityHasParts().get(1).getLocatedPlace().getValue()
                            .getPositionText().getValue());

            // Wing sits above floor: the top is WING, and the parts are FLOOR, ROOM, BED at
            // indexes 0, 1 and 2.
            pl = PlaceCreator.createPlace("wing", "room", "bed", null, "floor");
            Assert.assertEquals("WING", pl.getCode().getCode());
            Assert.assertEquals("wing", pl.getPositionText().getValue());
            Assert.assertEquals(3, pl.getLocatedEntityHasParts().size());
            Assert.assertEquals("FLOOR",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("floor",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getPositionText().getValue());
            Assert.assertEquals("ROOM",
                    pl.getLocatedEntityHasParts().get(1).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("room",
                    pl.getLocatedEntityHasParts().get(1).getLocatedPlace().getValue()
                            .getPositionText().getValue());
            Assert.assertEquals("BED",
                    pl.getLocatedEntityHasParts().get(2).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("bed",
                    pl.getLocatedEntityHasParts().get(2).getLocatedPlace().getValue()
                            .getPositionText().getValue());

            // Building is outermost and its code is expected as "BLDG", not the upper-cased text;
            // all four other levels follow as parts from wing down to bed.
            pl = PlaceCreator.createPlace("wing", "room", "bed", "building", "floor");
            Assert.assertEquals("BLDG", pl.getCode().getCode());
            Assert.assertEquals("building", pl.getPositionText().getValue());
            Assert.assertEquals(4, pl.getLocatedEntityHasParts().size());
            Assert.assertEquals("WING",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("wing",
                    pl.getLocatedEntityHasParts().get(0).getLocatedPlace().getValue()
                            .getPositionText().getValue());
            Assert.assertEquals("FLOOR",
                    pl.getLocatedEntityHasParts().get(1).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("floor",
                    pl.getLocatedEntityHasParts().get(1).getLocatedPlace().getValue()
                            .getPositionText().getValue());
            Assert.assertEquals("ROOM",
                    pl.getLocatedEntityHasParts().get(2).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("room",
                    pl.getLocatedEntityHasParts().get(2).getLocatedPlace().getValue()
                            .getPositionText().getValue());
            Assert.assertEquals("BED",
                    pl.getLocatedEntityHasParts().get(3).getLocatedPlace().getValue()
                            .getCode().getCode());
            Assert.assertEquals("bed",
                    pl.getLocatedEntityHasParts().get(3).getLocatedPlace().getValue()
                            .getPositionText().getValue());
        }
        catch (Exception e)
        {
            Assert.fail(e.getMessage());
        }
    }
}
