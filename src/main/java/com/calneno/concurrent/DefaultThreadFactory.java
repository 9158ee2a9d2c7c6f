/*
 * Creates named threads in one thread group and notifies the group's thread listeners, if the
 * group manages any, about each new thread. Each factory takes its number from a static counter
 * shared by all factories, and each thread takes its number from that factory's own counter. Names
 * are the prefix plus "-thr-" plus the thread number, e.g. prefix "io" gives "io-thr-1", then
 * "io-thr-2".
 */
package com.calneno.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang.StringUtils;

public class DefaultThreadFactory
    implements ThreadFactory
{
    // -------------------------- Instance Attributes ------------------------

    protected static final AtomicInteger poolCounter = new AtomicInteger(1);

    protected final ThreadGroup group;
    protected final String namePrefix;
    protected final boolean createDaemonThreads;

    protected final Integer poolNumber;
    protected final AtomicInteger threadNumber = new AtomicInteger(1);


    // ------------------------- Constructors --------------------------------

    public DefaultThreadFactory(ThreadGroup group, String baseName, boolean daemonThreads){
        this.group=group;
        this.poolNumber=poolCounter.getAndIncrement();
        this.createDaemonThreads=daemonThreads;
        // Every "%p" in the base name becomes this factory's pool number; e.g. "pool-%p" on the
        // second factory created gives "pool-2".
        namePrefix=StringUtils.replace(baseName,"%p",poolNumber.toString());
    }

    public DefaultThreadFactory(ThreadGroup group, String baseName){
        this(group, baseName, false);
    }

    public DefaultThreadFactory(String baseName, boolean logUncaughtExceptions, boolean rethrowUncaughtExceptions, boolean createDaemonThreads){
        // Builds a new DefaultThreadGroup named after the base name, which logs or rethrows
        // uncaught exceptions as the flags ask.
        this.group=new DefaultThreadGroup(baseName,logUncaughtExceptions,rethrowUncaughtExceptions);
        this.poolNumber=poolCounter.getAndIncrement();
        this.createDaemonThreads=createDaemonThreads;
        // Here the base name is used unchanged, with no "%p" substitution, though a pool number is
        // still taken.
        namePrefix=baseName;
    }

    public DefaultThreadFactory(String baseName){
        this(baseName, true, false, false);
    }

    // -------------------------- Business Methods ----------------------------

    public Thread newThread(Runnable r){
        return newThread(group, r, namePrefix);
    }

    public Thread newThread(Runnable r, String name){
        return newThread(group, r, name);
    }

    protected Thread newThread(ThreadGroup group, Runnable r, String name){
        // Both newThread forms draw from the same counter, so explicitly named threads still
        // consume numbers.
        Thread thr=new Thread(group,r,name+"-thr-"+threadNumber.getAndIncrement());
        thr.setDaemon(createDaemonThreads);

        // notify the group's thread listeners
        ThreadListenerManagerUtils.threadCreated(group, thr);
        return thr;
    }

    public ThreadGroup getThreadGroup(){
        return group;
    }

    public boolean isCreatingDaemonThreads(){
        return createDaemonThreads;
    }

    public String getBaseName(){
        return namePrefix;
    }

}
