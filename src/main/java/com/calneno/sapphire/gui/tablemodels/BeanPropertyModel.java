/*
 * Lists the properties that JavaBeans introspection reports for a class, one row per
 * PropertyDescriptor showing its display name, name and short description. setClass runs the
 * introspection, then swaps the class, BeanInfo and descriptor array together under updLock. The
 * row count and cell getters read the array under the same lock. Passing null empties the table.
 */
package com.calneno.sapphire.gui.tablemodels;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that shows the properties of a specific bean.
 */
public class BeanPropertyModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    protected Class<? extends Object> myClass = null;
    protected BeanInfo beanInfo = null;
    protected PropertyDescriptor[] rows = null;
    protected final Object updLock = new Object();

    public BeanPropertyModel() {
        super();
    }//CTOR0

    public BeanPropertyModel(Class<? extends Object> c) {
        super();
        // An IntrospectionException thrown here is ignored, and the model is left with no rows.
        try {
            setClass(c);
        } catch (IntrospectionException e) {
        }
    }//CTOR2

    public void setClass(Class<? extends Object> c) throws IntrospectionException {
        BeanInfo _beanInfo = null;
        if (c == null) {
            synchronized (updLock) {
                this.beanInfo = null;
                myClass = null;
                rows = null;
            }//sync
        } else {
            // Introspection runs outside the lock. If it throws, the fields keep their old values
            // and no change event is fired. Inherited properties are included, such as "class"
            // from getClass().
            _beanInfo = Introspector.getBeanInfo(c);

            synchronized (updLock) {
                this.beanInfo = _beanInfo;
                this.myClass = c;
                rows = _beanInfo.getPropertyDescriptors();
            }//sync
        }
        // Fired both when the table is cleared and when it is filled, after the lock has been
        // released.
        fireTableDataChanged();
    }//setClass

    @Override
    public int getColumnCount() {
        return 3;
    }//getColumnCount

    @Override
    public int getRowCount() {
        synchronized (updLock) {
            return this.rows == null ? 0 : this.rows.length;
        }
    }//getRowCount

    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
        }//switch
        return String.class;
    }//getColumnClass

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return "DisplayName";
            case 1:
                return "Name";
            case 2:
                return "Description";
        }//switch
        return "";
    }//getColumnName

    @Override
    public Object getValueAt(int row, int col) {
        synchronized (updLock) {
            // A null array (no class set) or an out-of-range row gives an empty string. A column
            // outside 0 to 2 gives "(err)" instead, after the switch.
            if (rows == null || row >= rows.length || row < 0) {
                return "";
            }

            PropertyDescriptor line = rows[row];
            switch (col) {
                case 0:
                    return line.getDisplayName();
                case 1:
                    return line.getName();
                case 2:
                    return line.getShortDescription();
            }//switch
        }//sync
        return "(err)";
    }//getValueAt

    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }//isCellEditable
}//class BeanPropertyModel
