package com.obnonex.passenger.view.pickerview;

/**
 * Called when a wheel comes to rest after the user scrolled it, with the item now in the middle.
 */
public interface ItemSelectedListener {
    /**
     * On a looping wheel, index is already wrapped into 0..count-1.
     */
    void onItemSelected(int index);
}
