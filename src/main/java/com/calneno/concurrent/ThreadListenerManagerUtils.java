/*
 * Forwards thread created and released events to the listeners of a manager object; null, or an
 * object that does not implement ThreadListenerManager, is ignored. The single-Thread forms use
 * the thread's own group as the manager, and the current-thread forms pass Thread.currentThread().
 */
package com.calneno.concurrent;

/**
 * Provides static utility methods for calling the {@link ThreadListener}s of
 * objects that optionally implement {@link ThreadListenerManager}.
 * 
 */
public final class ThreadListenerManagerUtils{

    public static void threadCreated(Object mgr, Thread thr){
        if(mgr!=null && mgr instanceof ThreadListenerManager){
            // An exception from one listener ends the loop, so the listeners after it are not
            // called.
            for(ThreadListener l : ((ThreadListenerManager)mgr).getThreadListeners()){
                l.threadCreated(thr);
            }
        }
    }

    public static void threadCreated(Thread thr){
        if(thr==null){
            return;
        }
        // getThreadGroup returns null once the thread has terminated, and the manager check then
        // skips it.
        threadCreated(thr.getThreadGroup(), thr);
    }
    

    public static void currentThreadCreated(Object mgr){
        threadCreated(mgr, Thread.currentThread());
    }
    public static void currentThreadCreated(){
        threadCreated(Thread.currentThread());
    }


    public static void threadReleased(Object mgr, Thread thr){
        if(mgr!=null && mgr instanceof ThreadListenerManager){
            for(ThreadListener l : ((ThreadListenerManager)mgr).getThreadListeners()){
                l.threadReleased(thr);
            }
        }
    }

    public static void threadReleased(Thread thr){
        if(thr==null){
            return;
        }
        threadReleased(thr.getThreadGroup(), thr);
    }
    

    public static void currentThreadReleased(Object mgr){
        threadReleased(mgr, Thread.currentThread());
    }
    public static void currentThreadReleased(){
        threadReleased(Thread.currentThread());
    }


}
