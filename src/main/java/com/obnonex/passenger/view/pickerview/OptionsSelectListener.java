package com.obnonex.passenger.view.pickerview;

/**
 * Called by {@link WheelOptions} whenever the selection of its wheels changes.
 */
public interface OptionsSelectListener {
    /**
     * Gives positions, not items; look the items up in the lists passed to setPicker.
     */
    void onOptionsSelect(int options1, int options2, int options3);
}
