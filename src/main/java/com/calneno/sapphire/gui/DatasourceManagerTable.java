/*
 * A pollable table titled "Datasource List" whose rows come from a DatasourceManagerTableModel
 * built over a datasource manager. The no-argument form uses the manager from
 * DatasourceManager.getDatasourceManager().
 */
package com.calneno.sapphire.gui;

import com.calneno.sapphire.config.DatasourceManager;
import com.calneno.sapphire.gui.tablemodels.DatasourceManagerTableModel;

public class DatasourceManagerTable extends TableModelPollableWrapper
{
    private static final long serialVersionUID = 1L;


    
    
    public DatasourceManagerTable()
    {
        this(DatasourceManager.getDatasourceManager());
    }
    
    
    public DatasourceManagerTable(DatasourceManager dsnMgr)
    {
        super("Datasource List", new DatasourceManagerTableModel(dsnMgr));
    }
    
    
}
