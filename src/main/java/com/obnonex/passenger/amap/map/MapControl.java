/*
 * Gives access to the map fragment instance, whatever its map type.
 */
package com.obnonex.passenger.amap.map;

public interface MapControl {
    MapFragment<?> getMapFragmentInstance();
}
