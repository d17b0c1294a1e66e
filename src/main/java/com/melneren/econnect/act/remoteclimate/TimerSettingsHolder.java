/*
 * Holds an index and a list of items for one RemoteClimate. The index starts at 0.
 */
package com.melneren.econnect.act.remoteclimate;

import java.util.List;

final class TimerSettingsHolder {
    private int index = 0;
    /**
     * Stays null until setItems is called. getItems returns the same list reference that was
     * passed in.
     */
    private List items;
    final RemoteClimate climate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public TimerSettingsHolder(final RemoteClimate outer) {
        climate = outer;
        this.index = 0;
    }
}
