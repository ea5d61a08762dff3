/*
 * Holds a fixed lookup table of floor-map location type names.
 */
package com.zaldetra.myitsm.activities;

/**
 * Names of the floor-map location types. A type's alias is the index of its name here; the name
 * picks the drawables "location_pin_<name>" (map pins) and "location_<name>" (callout icons).
 */
public class LocationTypeNames {

    /**
     * For example, alias 1 gives "general", which picks "location_pin_general" and
     * "location_general".
     */
    public static final String[] names = {"other", "general"};
}
