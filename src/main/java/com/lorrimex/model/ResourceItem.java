/*
 * Pairs a name with an Android resource id; the id defaults to 0 and the name to null.
 */
package com.lorrimex.model;

public class ResourceItem {
    private String name;
    private int resourceId;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
