/*
 * Lists every thread reachable from the root thread group as table rows, keeping live Thread
 * references so that group, priority and state are read fresh each time a cell is drawn. updList
 * rebuilds the map under updLock by climbing to the root group and recursing through each
 * subgroup, then copies the keys, sorted by ThreadID's ordering, into rows. Every getter takes the
 * same lock, so rows and threadMap are always read as a matching pair. Columns 1 and 2 come from
 * the ThreadID alone, while the other columns go back to the Thread.
 */
package com.calneno.sapphire.gui.tablemodels;

import com.calneno.sapphire.gui.TableModelPollable;
import com.calneno.sapphire.gui.ThreadsTableLive;

import java.util.Map;
import java.util.TreeMap;

public class ThreadsTableModelLive extends TableModelPollable
{
  private static final long serialVersionUID = 1L;
  
  /**
   * Keyed by ThreadID, so the TreeMap ordering decides the row order. It is refilled on each
   * updList.
   */
  private Map<ThreadID, Thread> threadMap = new TreeMap<>();
  /**
   * Snapshot of the map's keys that maps a table row index to its ThreadID, replaced as a whole
   * under updLock.
   */
  private ThreadID[] rows = new ThreadID[0];
  private final Object updLock = new Object();

  public ThreadsTableModelLive()
  {
    super();
  }
  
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
      this._enumAllThreads();
      this.rows = this.threadMap.keySet().toArray(new ThreadID[0]);
    }
    
    // Fired after the lock is released, so listeners that read back through the synchronized
    // getters do not run while the lock is held.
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
    // activeCount is only an estimate and threads can start before enumerate runs. The doubled
    // array leaves room, since enumerate silently drops whatever does not fit.
    Thread[] threads = new Thread[numThreads * 2];
    // With false, only this group's own threads are listed; subgroups are reached by the recursion
    // below.
    numThreads = group.enumerate(threads, false);

    for (int i = 0; i < numThreads; i++)
    {
      Thread thr;
      ThreadID id;
      // A NullPointerException while building the ID skips just that thread instead of aborting
      // the whole refresh.
      try 
      {
        thr = threads[i];
        id = new ThreadID(thr);
      }
      catch (NullPointerException e)
      {
        continue;
      }
      this.threadMap.put(id, thr);
    }

    int numGroups = group.activeGroupCount();
    ThreadGroup[] groups = new ThreadGroup[numGroups * 2];
    numGroups = group.enumerate(groups, false);

    for (int i = 0; i < numGroups; i++)
    {
      _enumThreadGroup(groups[i], level + 1);
    }
  }

  @Override
  public int getColumnCount()
  {
    return 5;
  }

  @Override
  public int getRowCount()
  {
    synchronized (this.updLock)
    {
      return this.rows.length;
    }
  }
  
  public ThreadID getRowID(int row)
  {
    synchronized (this.updLock)
    {
      // Out-of-range rows, for example a view index that is stale after a refresh, give null
      // rather than an exception.
      if ((row >= this.rows.length) || (row < 0)) return null;
      return this.rows[row];
    }
  }

  public Thread getRowObject(int row)
  {
    synchronized (this.updLock)
    {
      if ((row >= this.rows.length) || (row < 0)) return null;
      try
      {
        return this.threadMap.get(this.rows[row]);
      }
      catch (NullPointerException e)
      {
        return null;
      }
    }
  }

  @Override
  public String getColumnName(int col)
  {
    switch (col)
    {
      case 0: return "GroupName";
      case 1: return "Id";
      case 2: return "ThreadName";
      case 3: return "Priority";
      case 4: return "State";
        
      default:
        return "";
    }
  }
  
  @Override
  public Object getValueAt(int row, int col)
  {
    synchronized (this.updLock)
    {
      // An out-of-range row yields an empty cell instead of throwing.
      if ((row >= this.rows.length) || (row < 0))
        return "";

      final Thread.State state;
      final ThreadID id = this.rows[row];
      
      if (col == 1) return id.getId();
      if (col == 2) return id.getName();
      
      try
      {
        final Thread thr = this.threadMap.get(id);
        switch (col)
        {
          // A thread that has terminated since the refresh has no thread group, so this throws and
          // the cell shows "(null)".
          case 0: return thr.getThreadGroup().getName();
          case 3: return thr.getPriority();
          case 4:
            // The state is only assigned on this path. Any other column has already returned, so
            // the return after the try always has a value.
            state = thr.getState();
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
  
  public static ThreadsTableLive getJTable()
  {
    return new ThreadsTableLive();
  }
}
