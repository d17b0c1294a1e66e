/*
 * Mutable holder for an index, a count and a label, tied to one RemoteClimate. The constructor
 * starts them at zero, zero and an empty string.
 */
package com.melneren.econnect.act.remoteclimate;

final class ClimateSettings {
   final RemoteClimate climate;
   private int index;
   private int count;
   private String label;

    public int getIndex() {
        return index;
    }

    /**
     * No range check is made here or in setCount, so negative values, or an index past the count,
     * are stored as given.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ClimateSettings(final RemoteClimate outer) {
        climate = outer;
        this.index = 0;
        this.count = 0;
        this.label = "";
    }

    public String getLabel() {
        return label;
    }
}
