/*
 * Plain holder for one PICKUP entry: three attribute values and the element text, each a String
 * that stays null until its setter is called, with no checks or conversion.
 */
package com.melneren.econnect.gbmo;

/**
 * GBService.xml の PICKUP 要素: RETURN, PRESENT, FILTER 属性と値
 */
class PickupItem {
    /**
     * Named returnValue because return is a reserved word; exposed as getReturn and setReturn.
     */
    private String returnValue;
    private String present;
    private String filter;
    private String value;

    public PickupItem() {
    }

    public String getReturn() {
        return returnValue;
    }

    public void setReturn(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
