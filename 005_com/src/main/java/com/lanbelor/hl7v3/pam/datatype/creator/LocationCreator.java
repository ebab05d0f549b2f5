/*
 * Builds a location participation for one of several message types from a coded location type, an
 * identifier and up to five place strings. PlaceCreator.createPlace first turns wing, room, bed,
 * building and floor into one place tree. createLocation then creates the requested class
 * reflectively, marks it LOC, and picks a branch by runtime type to attach a new service delivery
 * location holding that tree. Some message types take the place as is, while others need it
 * wrapped by the peconsumer object factory first. After the branch, the shared Location methods
 * set the class code, the code and the identifier, so they depend on the branch having set a
 * delivery location.
 */
package com.lanbelor.hl7v3.pam.datatype.creator;

import com.lanbelor.hl7v3.messages.ObjectFactories;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.COCTMT710000UV01Place;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02Location2;
import com.lanbelor.hl7v3.ws.common.PRPAMT302011UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401001UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401002UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401003UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT401004UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402001UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT402002UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403001UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403002UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403003UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT403004UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02Location1;
import com.lanbelor.hl7v3.ws.common.PRPAMT412001UV02ServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.common.ParticipationTargetLocation;
import com.lanbelor.hl7v3.ws.common.RoleClassServiceDeliveryLocation;
import com.lanbelor.hl7v3.ws.pam.interfaces.Location;

/**
 * the Top Class for Location creators. Location is present at 
 * PRPAMT302011UV02.Location<br>
 * PRPAMT401001UV02.Location<br>
 * PRPAMT401002UV02.Location<br>
 * PRPAMT401003UV02.Location<br>
 * PRPAMT401004UV02.Location<br>
 * PRPAMT402001UV02.Location<br>
 * PRPAMT402002UV02.Location<br>
 * PRPAMT403001UV02.Location<br>
 * PRPAMT403002UV02.Location<br>
 * PRPAMT403003UV02.Location<br>
 * PRPAMT403004UV02.Location<br>
 * PRPAMT412001UV02.Location<br>
 * 
 * @see com.lanbelor.hl7v3.ws.pam.interfaces.Location Location
 *
 */
public class LocationCreator {
    
    /**
     * Create a HL7v3 Location message element
     * 
     * @param <T>
     * the type of the input. The Location may be either:
     * PRPAMT302011UV02.Location<br>
     * PRPAMT401001UV02.Location<br>
     * PRPAMT401002UV02.Location<br>
     * PRPAMT401003UV02.Location<br>
     * PRPAMT401004UV02.Location<br>
     * PRPAMT402001UV02.Location<br>
     * PRPAMT402002UV02.Location<br>
     * PRPAMT403001UV02.Location<br>
     * PRPAMT403002UV02.Location<br>
     * PRPAMT403003UV02.Location<br>
     * PRPAMT403004UV02.Location<br>
     * PRPAMT412001UV02.Location<br>
     * 
     * @param personLocationType
     * The Code of the Location, a human readable code for the location
     * 
     * @param locationId
     * The model specific identifier for the location
     * 
     * @param wing
     * Human readable string to represent the wing location
     * 
     * @param room
     * Human readable string to represent the room location
     * 
     * @param bed
     * Human readable string to represent the bed location
     * 
     * @param building
     * Human readable string to represent the building location
     * 
     * @param floor
     * Human readable string to represent the floor location
     * 
     * @param clazz
     * The parameterized Location class. The known types are:
     * PRPAMT302011UV02.Location<br>
     * PRPAMT401001UV02.Location<br>
     * PRPAMT401002UV02.Location<br>
     * PRPAMT401003UV02.Location<br>
     * PRPAMT401004UV02.Location<br>
     * PRPAMT402001UV02.Location<br>
     * PRPAMT402002UV02.Location<br>
     * PRPAMT403001UV02.Location<br>
     * PRPAMT403002UV02.Location<br>
     * PRPAMT403003UV02.Location<br>
     * PRPAMT403004UV02.Location<br>
     * PRPAMT412001UV02.Location<br>
     * 
     * @return
     * The reference of the created Location message element. In case of
     * incorrect or insufficient data returns <b>null</b>
     */
    public static <T extends Location> T createLocation (CE personLocationType,
            II locationId,
            String wing,
            String room,
            String bed,
            String building,
            String floor, Class<T> clazz) {
        // Stays null unless clazz is given and at least one of the place tree, the location type
        // or the identifier exists; that null is what callers get for insufficient data.
        T location = null;
        //a possible location
        COCTMT710000UV01Place rootPlace = PlaceCreator.createPlace(wing,
                room, bed, building, floor);
        // The place tree is built before this check, so createPlace runs even when clazz is null,
        // and its result is then discarded.
        if (null != clazz) {
            // Any one of the three is enough. For example, only floor "2" with a null code and a
            // null id still yields a location whose place is the floor alone, with a null code and
            // an empty id list.
            if (null != rootPlace || null != personLocationType
                    || null != locationId) {
                // newInstance needs an accessible no-argument constructor; both reflective
                // failures are rethrown unchecked, so a bad class aborts the call instead of
                // returning null.
                try {
                    location = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                // Set before the concrete type is examined, because setTypeCode is available
                // through the Location bound on T.
                location.setTypeCode(ParticipationTargetLocation.LOC);
                // The branches differ only in the concrete delivery-location class and in whether
                // the place goes in directly or wrapped; a Location class with no branch here gets
                // no delivery location from this method.
                if (location instanceof PRPAMT302011UV02Location1) {
                    // A delivery location is created even when rootPlace is null, so the class
                    // code and code set after the branches always have somewhere to go.
                    PRPAMT302011UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT302011UV02ServiceDeliveryLocation();
                    // Leaves the delivery location's place unset when no place string was given.
                    if (null != rootPlace) {
                        // This message type takes the place wrapped by the peconsumer object
                        // factory rather than the bare COCTMT710000UV01Place.
                        deliveryLocation.setLocation(ObjectFactories.
                                peconsumerObjectFactory.
                                createCOCTMT010000UV01ServiceDeliveryLocationLocation(
                                        rootPlace));
                    }
                    ((PRPAMT302011UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT302011UV02Location2) {
                    // Location2 of this message uses the same delivery-location class as
                    // Location1, so it is built the same way.
                    PRPAMT302011UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT302011UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        // Wrapped exactly as in the Location1 branch.
                        deliveryLocation.setLocation(ObjectFactories.
                                peconsumerObjectFactory.
                                createCOCTMT010000UV01ServiceDeliveryLocationLocation(
                                        rootPlace));
                    }
                    ((PRPAMT302011UV02Location2)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT401001UV02Location1) {
                    // The 401 and 403 message types take the place directly, with no factory
                    // wrapping.
                    PRPAMT401001UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT401001UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        // The root goes in as is and carries any other given levels as located
                        // parts. For example, with building "A" and room "12", the root is the
                        // building and the room hangs under it.
                        deliveryLocation.setLocation(rootPlace);
                    }
                    
                    ((PRPAMT401001UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT401002UV02Location1) {
                    // Same shape as the branch above, with this message's own delivery-location
                    // class.
                    PRPAMT401002UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT401002UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT401002UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT401003UV02Location1) {
                    // Same direct placement, with this message's own delivery-location class.
                    PRPAMT401003UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT401003UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT401003UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT401004UV02Location1) {
                    // Same direct placement, with this message's own delivery-location class.
                    PRPAMT401004UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT401004UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT401004UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT402001UV02Location1) {
                    // The 402 types wrap the place, like the 302011 types.
                    PRPAMT402001UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT402001UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        // Uses the same factory method as the 302011 branches, so this setter
                        // receives the wrapped element.
                        deliveryLocation.setLocation(ObjectFactories.
                                peconsumerObjectFactory.
                                createCOCTMT010000UV01ServiceDeliveryLocationLocation(
                                        rootPlace));
                    }
                    ((PRPAMT402001UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT402002UV02Location1) {
                    PRPAMT402002UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT402002UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(ObjectFactories.
                                peconsumerObjectFactory.
                                createCOCTMT010000UV01ServiceDeliveryLocationLocation(
                                        rootPlace));
                    }
                    ((PRPAMT402002UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT403001UV02Location1) {
                    // The 403 types, like the 401 types, store the place directly.
                    PRPAMT403001UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT403001UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT403001UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT403002UV02Location1) {
                    PRPAMT403002UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT403002UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT403002UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT403004UV02Location1) {
                    // Same direct placement as the other 403 branches.
                    PRPAMT403004UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT403004UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT403004UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT403003UV02Location1) {
                    // Same direct placement as the other 403 branches.
                    PRPAMT403003UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT403003UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        deliveryLocation.setLocation(rootPlace);
                    }
                    ((PRPAMT403003UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                else if (location instanceof PRPAMT412001UV02Location1) {
                    // The 412001 type uses the wrapped form, like the 302011 and 402 types.
                    PRPAMT412001UV02ServiceDeliveryLocation deliveryLocation =
                            new PRPAMT412001UV02ServiceDeliveryLocation();
                    if (null != rootPlace) {
                        // Wrapped with the same factory method as the other wrapped branches.
                        deliveryLocation.setLocation(ObjectFactories.
                                peconsumerObjectFactory.
                                createCOCTMT010000UV01ServiceDeliveryLocationLocation(
                                        rootPlace));
                    }
                    ((PRPAMT412001UV02Location1)location).
                    setServiceDeliveryLocation(deliveryLocation);
                }
                // Read back through the Location interface, so this works for any branch that set
                // a delivery location; the class code is SDLOC for every created location.
                location.getServiceDeliveryLocation().setClassCode(
                        RoleClassServiceDeliveryLocation.SDLOC);
                // Set without a null check, so a null personLocationType leaves the delivery
                // location with a null code.
                location.getServiceDeliveryLocation().setCode(personLocationType);
                // Unlike the code, a null identifier is skipped, so the id list is left empty
                // rather than holding a null entry; a non-null identifier is added as the same
                // object passed in.
                if (null != locationId)
                    location.getId().add(locationId);
            }
        }
        // Null when clazz is null or none of the inputs was usable; otherwise the populated
        // instance of clazz.
        return location;
    }

}
