/*
 * Opens a JFileChooser on demand and records the outcome in an observable model, optionally
 * mirrored into a text field. The title, selection mode and filter are fixed at construction and
 * shape each dialog. The model carries state between dialogs: the last file seeds the next
 * dialog's starting location and, without a fixed filter, the last filter is reselected. Property
 * change listeners added to the chooser are registered on that model, so they see selectedFile,
 * selectedFileFilter and returnValue as showDialog sets them.
 */
package com.calneno.sapphire.gui;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.value.ValueHolder;
import com.jgoodies.common.bean.ObservableBean;
import com.calneno.sapphire.valuemodels.StringToFileModelConverter;
import com.calneno.swing.ValueModelEDTWrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Generic chooser class that can be used to get either a filename or a directory
 */
public class GenericChooser
    implements ActionListener, ObservableBean
{
    
    protected final String _title;
    /**
     * A JFileChooser selection mode such as FILES_ONLY or DIRECTORIES_ONLY, passed to the dialog
     * unchanged.
     */
    protected final int _mode;
    protected final DefaultChooserModel model;
    /**
     * A null filter means each dialog reuses the model's last selected filter instead.
     */
    protected final FileFilter _filter;
    
    
    public GenericChooser(final JTextField field, final String title, final FileFilter filt, final int mode)
    {
        this(title, filt, mode);

        // PropertyConnector keeps the EDT-wrapped StringToFileModelConverter and the model's
        // selectedFile property in step. Bindings.bind then ties the field's text to the holder,
        // with the true flag committing edits when focus is lost.
        if (field != null) {
            final ValueHolder file = new ValueHolder();
            PropertyConnector.connectAndUpdate(new ValueModelEDTWrapper(new StringToFileModelConverter(file)), getModel(), "selectedFile");
            Bindings.bind(field, file, true);
        }

    }
    

    /**
     * This is the only constructor that assigns the fields; all the others reach it.
     */
    public GenericChooser(final String title, final FileFilter filt, final int mode)
    {
        _title = title;
        _mode = mode;
        model = new DefaultChooserModel();
        _filter = filt;
    }

    
    public GenericChooser(final String title, final int mode)
    {
        this(title, null, mode);
    }
    
    
    public GenericChooser(final String title)
    {
        this(title, null, JFileChooser.FILES_ONLY);
    }
    
    
    public GenericChooser()
    {
        // The default setup uses the title "Please select a file to Import" and allows files only.
        this("Please select a file to Import", JFileChooser.FILES_ONLY);
    }
    
    
    public DefaultChooserModel getModel()
    {
        return (model);
    }
    
    
    protected JFileChooser makeChooser()
    {
        // The dialog starts at the last selected file, or at the chooser's default location while
        // that is still null.
        final JFileChooser chooser = new JFileChooser(model.getSelectedFile());
        chooser.setFileSelectionMode(_mode);
        chooser.setDialogTitle(_title);
        // With the accept-all filter hidden, only the filter set below decides which files are
        // offered.
        chooser.setAcceptAllFileFilterUsed(false);
        if (_filter != null) {
            chooser.setFileFilter(_filter);
        } else {
            // On the first dialog without a fixed filter, this value is still null.
            FileFilter defaultFilter = model.getSelectedFileFilter();
            chooser.setFileFilter(defaultFilter);
        }
        
        return (chooser);
    }
    
    
    /**
     * Returns the JFileChooser option code. A new hidden JFrame owns each dialog and is disposed
     * in the finally block even if the dialog throws. The model's file and filter change only on
     * APPROVE_OPTION, but the return value is stored for every outcome. For example, a cancelled
     * dialog sets returnValue to CANCEL_OPTION and leaves selectedFile as it was.
     */
    public int showDialog()
    {
        final JFileChooser chooser = makeChooser();

        final JFrame owner = new JFrame();
        final int retVal;
        try {
            retVal = chooser.showOpenDialog(owner);
        } finally {
            owner.dispose();
        }
        if (retVal == JFileChooser.APPROVE_OPTION) {
            model.setSelectedFile(chooser.getSelectedFile());
            model.setSelectedFileFilter(chooser.getFileFilter());
        }
        model.setReturnValue(retVal);
        return (retVal);
    }
    
    
    /**
     * Lets the chooser be added straight to a button or menu item; the return code is then
     * available only through the model.
     */
    @Override
    public void actionPerformed(ActionEvent e) 
    {
        showDialog();
    }


    /**
     * Holds the last dialog result as bound properties; its constructor is protected, so instances
     * come from the enclosing chooser.
     */
    public final class DefaultChooserModel 
        extends Model 
    {
        
        private static final long serialVersionUID = 1L;

        
        /**
         * All three fields stay null at first: returnValue until any dialog closes, and file and
         * filter until the first approval.
         */
        private Integer returnValue = null;
        private File file = null;
        private FileFilter fileFilter = null;


        protected DefaultChooserModel()
        {
            
        }

        
        public Integer getReturnValue() { return (returnValue); }
        /**
         * Each setter stores the new value before firing, so listeners that read the getter see
         * the new value.
         */
        public void setReturnValue(final Integer val)
        {
            Object old = returnValue;
            returnValue = val;
            firePropertyChange("returnValue", old, returnValue);
        }
        
        
        public File getSelectedFile() { return (file); }
        public void setSelectedFile(final File f)
        {
            Object old = file;
            file = f;
            firePropertyChange("selectedFile", old, file);
        }
        
        
        public FileFilter getSelectedFileFilter() { return (fileFilter); }
        public void setSelectedFileFilter(final FileFilter f)
        {
            Object old = fileFilter;
            fileFilter = f;
            firePropertyChange("selectedFileFilter", old, fileFilter);
        }
        
        
    }

    
    /**
     * These ObservableBean methods delegate to the model, so listeners on the chooser receive the
     * model's property names.
     */
    public final void addPropertyChangeListener(PropertyChangeListener listener)
    {
        model.addPropertyChangeListener(listener);
    }
    
    public final void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener)
    {
        model.addPropertyChangeListener(propertyName, listener);
    }
    
    public final PropertyChangeListener[] getPropertyChangeListeners()
    {
        return (model.getPropertyChangeListeners());
    }
    
    public final PropertyChangeListener[] getPropertyChangeListeners(String propertyName)
    {
        return (model.getPropertyChangeListeners(propertyName));
    }
    
    public final void removePropertyChangeListener(PropertyChangeListener listener)
    {
        model.removePropertyChangeListener(listener);
    }
    
    public final void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener)
    {
        model.removePropertyChangeListener(propertyName, listener);
    }


    
    
}
