/*
 * Declares getLabel, giving a task's label as a String.
 */
package com.calneno.concurrent;

public interface LabeledTask{
    
    public String getLabel();
}
