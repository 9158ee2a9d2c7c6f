/*
 * Declares a done callback taking no arguments and returning nothing.
 */
package com.calneno.concurrent;

public interface TaskDoneListener{

    void done();
    
}
