/*
 * Lists every thread reachable from the root thread group, but copies each thread's group name,
 * name, priority and state into a ThreadRow when updList runs. Cells therefore show values as of
 * the last refresh, not live ones. The refresh runs under updLock, swaps in a new rows array of
 * ThreadIDs, and then notifies listeners outside the lock. If the walk fails with a
 * NullPointerException, the table is emptied rather than left partly filled.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.gui.TableModelPollable;
import com.calneno.sapphire.gui.ThreadsTablePolled;

import java.util.Map;
import java.util.TreeMap;

public class ThreadsTableModelPolled extends TableModelPollable
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Holds one thread's display values, fixed when it is created, because no setters exist.
   */
  protected class ThreadRow
  {
    private String groupName;
    private String threadName;
    private int priority;
    private Thread.State state;
    
    ThreadRow(String grp, String thr, int prio, Thread.State st)
    {
      this.groupName = grp;
      this.threadName = thr;
      this.priority = prio;
      this.state = st;
    }

    public String getGroupName()
    {
      return this.groupName;
    }

    public String getThreadName()
    {
      return this.threadName;
    }

    public int getPriority()
    {
      return this.priority;
    }

    public Thread.State getState()
    {
      return this.state;
    }    
  }
  
  /**
   * Keyed by ThreadID, so the TreeMap ordering gives the row order.
   */
  private Map<ThreadID, ThreadRow> threadMap = new TreeMap<>();
  private ThreadID[] rows = new ThreadID[0];
  private final Object updLock = new Object();
  
  @Override
  public int getDefaultPollingInterval()
  {
    return 30000;
  }

  @Override
  public void updList()
  {
    synchronized (this.updLock)
    {
      this.threadMap.clear();
      try
      {
        this._enumAllThreads();
      }
      catch (NullPointerException e)
      {
        // Drops any threads collected before the failure, so the new rows array is empty rather
        // than partial.
        this.threadMap.clear();
      }
      this.rows = this.threadMap.keySet().toArray(new ThreadID[0]);
    }
    
    // Fired outside the lock, so listeners reading back through the synchronized getters do not
    // run while it is held.
    fireTableDataChanged();
  }
  
  private void _enumAllThreads()
  {
    ThreadGroup root = Thread.currentThread().getThreadGroup();
    while (root.getParent() != null)
      root = root.getParent();

    _enumThreadGroup(root, 0);
  }

  private void _enumThreadGroup(ThreadGroup group, int level)
  {
    int numThreads = group.activeCount();
    // Doubled because activeCount is an estimate and enumerate silently drops threads that do not
    // fit.
    Thread[] threads = new Thread[numThreads * 2];
    numThreads = group.enumerate(threads, false);

    // If building the ThreadRow throws after the ID was made, continue skips the put, so a
    // half-built pair never enters the map.
    ThreadID id = null;
    ThreadRow tr = null;
    
    for (int i = 0; i < numThreads; i++)
    {
      try
      {
        final Thread thr = threads[i];
        id = new ThreadID(thr);
        // The group name comes from the group being walked, not from thr.getThreadGroup(), so it
        // stays readable even if the thread dies at this moment.
        tr = new ThreadRow(group.getName(), thr.getName(), thr.getPriority(), thr.getState());
      }
      catch (NullPointerException e)
      {
        continue;
      }
      
      this.threadMap.put(id, tr);
    }

    int numGroups = group.activeGroupCount();
    ThreadGroup[] groups = new ThreadGroup[numGroups * 2];
    // Direct subgroups only; each one is walked by the recursive call below.
    numGroups = group.enumerate(groups, false);

    for (int i = 0; i < numGroups; i++)
    {
      _enumThreadGroup(groups[i], level + 1);
    }
  }

  @Override
  public int getColumnCount()
  {
    return 4;
  }

  @Override
  public int getRowCount()
  {
    synchronized (this.updLock)
    {
      return this.rows.length;
    }
  }
  
  @Override
  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0: return "GroupName";
      case 1: return "ThreadName";
      case 2: return "Priority";
      case 3: return "State";
        
      default:
        return "";
    }
  }
  
  @Override
  public Object getValueAt(int row, int col)
  {
    synchronized (this.updLock)
    {
      // An out-of-range row gives an empty cell instead of throwing.
      if ((row >= this.rows.length) || (row < 0)) return "";
      final Thread.State state;
      final ThreadID id = this.rows[row];
      // The thread name is taken from the ThreadID, not from the stored ThreadRow.
      if (col == 1) return id.getName();
      
      try
      {
        final ThreadRow tr = this.threadMap.get(id);
        switch (col)
        {
          case 0: return tr.getGroupName();
          case 1: return id.getName();
          case 2: return tr.getPriority();
          case 3: 
            // Only this path leaves the switch without returning, so the state is assigned before
            // the return below.
            state = tr.getState();
            break;
        
        default:
          return "(err)";
        }
      }
      catch (NullPointerException e)
      {
        return "(null)";
      }

      return state;
    }
  }

  @Override
  public boolean isCellEditable(int row, int col) 
  { 
    return false; 
  } 
  
  public static ThreadsTablePolled getJTable()
  {
    return new ThreadsTablePolled();
  }
}
