/*
 * Records at most one owning thread. startThread claims the holder when it is empty and reports
 * whether the caller owns it, stopThread releases it only for the owner, and clearThread empties
 * it from any thread.
 */
package com.calneno.concurrent;

public class ThreadHolder {

    private volatile Thread _thread=null;

    public ThreadHolder() {
    }

    public synchronized boolean startThread() {
        if (_thread==null) {
            _thread=Thread.currentThread();
        }
        // Another thread already holds it, so the claim fails and the owner stays unchanged.
        if (_thread!=Thread.currentThread()) {
            return false;
        }
        return true;
    }

    public synchronized boolean stopThread() {
        if (_thread==Thread.currentThread()) {
            _thread=null;
            return true;
        }
        return false;
    }

    public boolean isActive() {
        if (_thread!=null) {
            return true;
        }
        return false;
    }

    public boolean gotTheBall() {
        if (_thread==Thread.currentThread()) {
            return true;
        }
        return false;
    }
    public Thread getThread(){
        return _thread;
    }
    public synchronized void clearThread(){
        _thread=null;
    }


}
