/*
 * Plain holder for one service key entry; count and interval are kept as unparsed strings, and
 * every field stays null until set.
 */
package com.melneren.econnect.gbmo;

/**
 * GBService.xml の ServiceKey 要素: サービスキーとその URL, COUNT, INTERVAL
 */
class ServiceKeyItem {
    private String key;
    private String url;
    private String count;
    private String interval;

    public ServiceKeyItem() {
    }

    /**
     * Copies the four references; since String is immutable, later setter calls on either object
     * do not affect the other. A null item throws NullPointerException.
     */
    public ServiceKeyItem(ServiceKeyItem item) {
        this.key = item.key;
        this.url = item.url;
        this.count = item.count;
        this.interval = item.interval;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
