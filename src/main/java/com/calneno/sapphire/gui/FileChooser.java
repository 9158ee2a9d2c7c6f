/*
 * A GenericChooser fixed to JFileChooser.FILES_ONLY, so only files can be picked. The constructors
 * supply "Select a file" as the default title and null as the default filter, and those taking a
 * JTextField bind the chosen file to that field.
 */
package com.calneno.sapphire.gui;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class FileChooser extends GenericChooser
{

    public FileChooser()
    {
        this("Select a file", null);
    }
    
    
    public FileChooser(final String title)
    {
        this(title, null);
    }
    
    public FileChooser(final String title, final FileFilter filt)
    {
        super(title, filt, JFileChooser.FILES_ONLY);
    }

    
    public FileChooser(final JTextField target, final String title, final FileFilter filt)
    {
        super(target, title, filt, JFileChooser.FILES_ONLY);
    }

    
    public FileChooser(final JTextField target)
    {
        this(target, "Select a file", null);
    }

    
    public FileChooser(final JTextField target, final FileFilter filt)
    {
        this(target, "Select a file", filt);
    }


    public FileChooser(final JTextField target, final String title)
    {
        this(target, title, null);
    }
    

    
}
