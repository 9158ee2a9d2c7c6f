package com.calneno.swing;

import com.calneno.proxies.BaseProxy;
import com.calneno.proxies.ProxyHelper;
import com.calneno.sapphire.util.ExceptionUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * TODO This proxy is currently accumulative always i.e. all pending calls to 
 *      the same method will be merged to a single call.  For things like JLabel
 *      this isn't a problem but for things like List this could cause some
 *      issues. Either support accumulative or not depending on method name or
 *      at least offer an accumulative flag in the trapped methods.
 * @param <E> the proxied type
 */
public class SwingEDTProxy<E> extends BaseProxy<E>
{
    /**
     * Applies the latest argument array for one method to the wrapped object. Earlier pending
     * arguments for it are dropped.
     */
    private static class Updater extends LatestAccumulatorRunnable<Object[]>
    {
        private final Object target;
        private final Method method;
        
        private Updater(Object target, Method method)
        {
            this.target = target;
            this.method = method;
        }

        @Override
        protected void run(Object[] args)
        {
            try
            {
                // The target's exception arrives wrapped by reflection. It is rethrown unchecked
                // to whoever runs the updater, not to the original caller.
                method.invoke(target, args);
            }
            catch (Throwable t)
            {
                throw ExceptionUtils.sneakyThrow(t);
            }
        }
    }
    
    /**
     * Keyed by method name and guarded by synchronizing on the map itself.
     */
    protected final Map<String,Updater> updaters = new HashMap<String,Updater>();
    protected final TreeSet<String> trappedMethods;

    protected SwingEDTProxy(TreeSet<String> methods, E obj, Class<E> wrapClass,
            Class<?> ... otherInterfaces)
    {
        super(obj, wrapClass, otherInterfaces);
        // The set is kept by reference, not copied, so changing it later changes which methods are
        // trapped.
        trappedMethods = methods;
    }

    protected SwingEDTProxy(TreeSet<String> methods, E obj, Class<E> wrapClass)
    {
        super(obj, wrapClass);
        trappedMethods = methods;
    }
    
    protected SwingEDTProxy(String [] methods, E obj, Class<E> wrapClass,
            Class<?> ... otherInterfaces)
    {
        // The array forms copy the names into a new sorted set.
        this(new TreeSet<String>(Arrays.asList(methods)),obj, wrapClass, otherInterfaces);
    }

    protected SwingEDTProxy(String [] methods, E obj, Class<E> wrapClass)
    {
        this(new TreeSet<String>(Arrays.asList(methods)),obj, wrapClass);
    }
    
    @Override
    protected void finalize()
    {
        updaters.clear();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] params) throws Throwable
    {
        try
        {
            // Trapped calls return null without waiting for the deferred call to run.
            if(trappedMethods.contains(method.getName()))
            {
                Updater u = null;
                synchronized(updaters)
                {
                    u = updaters.get(method.getName());
                    if(u == null)
                        updaters.put(method.getName(), u = new Updater(_wrapped,method));
                }
                System.err.println("Wrapping call to "+_wrapped+"."+method.getName()+" for EDT");
                u.add(params);
                return null;
            }
            // Untrapped calls run directly on the caller's thread.
            return method.invoke(_wrapped, params);
        }
        catch(Throwable t)
        {
            throw ProxyHelper.unwrapThrowable(t);
        }
    }

    /**
     * @return the wrapped
     */
    public E getWrapped()
    {
        return _wrapped;
    }
}
