/*
 * Immutable DisplayItem that keeps its code, description and optional user object exactly as
 * given.
 */
package com.calneno.sapphire.beans;

public class SimpleDisplayItem implements DisplayItem {
    private Object userObject;
    private String description;
    private String code;

    public SimpleDisplayItem(String code, String desc) {
        // The two-argument form leaves the user object null.
        this(code, desc, null);
    }

    public SimpleDisplayItem(String code, String desc, Object obj) {
        this.code = code;
        description = desc;
        userObject = obj;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public Object getUserObject() {
        return userObject;
    }

    /**
     * Returns the description rather than the code, so anything that renders items through
     * toString shows the description.
     */
    @Override
    public String toString() { return getDescription(); };
}
