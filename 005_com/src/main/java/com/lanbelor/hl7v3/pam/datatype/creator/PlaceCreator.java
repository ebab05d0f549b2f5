package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT710000UV01LocatedEntityHasParts;
import com.lanbelor.hl7v3.ws.common.COCTMT710000UV01Place;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EntityClassPlace;
import com.lanbelor.hl7v3.ws.common.RoleClassLocatedEntity;

/**
 * Helper class to create a place location from the given parameters
 * 
 *
 */
public class PlaceCreator {
    
    /**
     * Create a possible hierarchical location. Given parameters may be either valid
     * or null
     * 
     * @param wing
     * the wing of the place location
     * 
     * @param room
     * the room of the place location
     * 
     * @param bed
     * the bed of the place location
     * 
     * @param building
     * the building of the place location
     * 
     * @param floor
     * the floor of the place location
     * 
     * @return
     * the created instance of the {@link COCTMT710000UV01Place location}. Its
     * reference instance or <b>null</b> in case of no sufficient data
     */
    public static COCTMT710000UV01Place createPlace(String wing,
            String room, String bed, String building, String floor) {
      //a possible location
        COCTMT710000UV01Place rootPlace = null;
        //wing Location
        COCTMT710000UV01LocatedEntityHasParts wingPlace =
                createLocatedEntity(CodeCreator.createCode("WING",
                        "2.16.840.1.113883.1.11.16100",
                        "Wing Location", CE.class),
                        wing);
        //bed location
        COCTMT710000UV01LocatedEntityHasParts bedPlace =
                createLocatedEntity(CodeCreator.createCode("BED",
                        "2.16.840.1.113883.1.11.16100",
                        "Bed Location", CE.class),
                        bed);
        //room location
        COCTMT710000UV01LocatedEntityHasParts roomPlace =
                createLocatedEntity(CodeCreator.createCode("ROOM",
                        "2.16.840.1.113883.1.11.16100",
                        "Room Location", CE.class),
                        room);
        //building location
        COCTMT710000UV01LocatedEntityHasParts buildingPlace =
                createLocatedEntity(CodeCreator.createCode("BLDG",
                        "2.16.840.1.113883.1.11.16100",
                        "Building Location", CE.class),
                        building);
        //floor location
        COCTMT710000UV01LocatedEntityHasParts floorPlace =
                createLocatedEntity(CodeCreator.createCode("FLOOR",
                        "2.16.840.1.113883.1.11.16100",
                        "Floor Location", CE.class),
                        floor);
        // The building, when present, is always the root. Otherwise the first non-null part, in
        // the order wing, floor, room, bed, becomes the root. Every later part is added to the
        // root as a direct child, so the tree is one level deep. Example: only room and bed given
        // gives a room root with bed as its part. Building, wing and room given gives a building
        // root with wing and room as siblings.
        if(null!= buildingPlace)
            rootPlace = buildingPlace.
            getLocatedPlace().getValue();
        if (null != wingPlace){
            // When a part becomes the root, its LocatedEntityHasParts wrapper is dropped and only
            // its place is kept.
            if(null==  rootPlace)
                rootPlace = wingPlace.
                getLocatedPlace().getValue();
            else
                rootPlace.getLocatedEntityHasParts().add(wingPlace);
        }
        if (null != floorPlace){
            if(null==  rootPlace)
                rootPlace = floorPlace.
                getLocatedPlace().getValue();
            else
                rootPlace.getLocatedEntityHasParts().add(floorPlace);
        }
        if (null != roomPlace){
            if(null==  rootPlace)
                rootPlace = roomPlace.
                getLocatedPlace().getValue();
            else
                rootPlace.getLocatedEntityHasParts().add(roomPlace);
        }
        if (null != bedPlace){
            if(null==  rootPlace)
                rootPlace = bedPlace.
                getLocatedPlace().getValue();
            else
                rootPlace.getLocatedEntityHasParts().add(bedPlace);
        }
        // This is null only when all five strings are null.
        return rootPlace;
    }
    
    /*
     * Helper method to create a new instance of {@link COCTMT710000UV01LocatedEntityHasParts location}
     */
    private static COCTMT710000UV01LocatedEntityHasParts createLocatedEntity(
            CE code, String value) {
        // A null value yields null, so an absent part is dropped instead of becoming an empty
        // place. A null code does the same.
        COCTMT710000UV01LocatedEntityHasParts ret = null;
        if (null != code && null != value) {
            
            COCTMT710000UV01Place place = new COCTMT710000UV01Place();
            place.setClassCode(EntityClassPlace.PLC);
            // Each part is a distinct place instance. Its code names the kind of part, and its
            // position text holds the caller's string unchanged.
            place.setDeterminerCode("INSTANCE");
            place.setCode(code);
            ED position = new ED();
            position.setValue(value);
            place.setPositionText(position);
            
            ret = new COCTMT710000UV01LocatedEntityHasParts();
            ret.setClassCode(RoleClassLocatedEntity.LOCE);
            // The place is wrapped through peconsumerObjectFactory. createPlace later unwraps it
            // with getValue.
            ret.setLocatedPlace(ObjectFactories.peconsumerObjectFactory.
                    createCOCTMT710000UV01LocatedEntityHasPartsLocatedPlace(place));
        }
        return ret;
    } 

}
