/*
 * Read-only contract for an item with a code, description and attached object.
 */
package com.calneno.sapphire.beans;

public interface DisplayItem {
    public String getCode();
    public String getDescription();
    public Object getUserObject();
}
