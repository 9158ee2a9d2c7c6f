package com.calneno.concurrent;

/**
 * An interface that provides public accessor for user data.
 *
 */
public interface UserDataHolder
{
    /**
     * @return the user data attached to this object
     */
    public Object getUserData();
}
