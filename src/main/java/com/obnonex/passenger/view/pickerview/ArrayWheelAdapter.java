package com.obnonex.passenger.view.pickerview;

import java.util.List;

/**
 * The items of one wheel; each is shown by its toString().
 */
public class ArrayWheelAdapter {
    /**
     * Used as given, so changes to the list show on the next measure and draw.
     */
    private final List<?> items;

    public ArrayWheelAdapter(List<?> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        // index must be in 0..count-1.
        return items.get(index);
    }
}
