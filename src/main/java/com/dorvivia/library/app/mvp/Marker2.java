/*
 * Declares an empty interface; implementing it adds no methods or state.
 */
package com.dorvivia.library.app.mvp;

public interface Marker2 {

}
