/*
 * A GenericChooser fixed to JFileChooser.DIRECTORIES_ONLY, so its dialogs accept folders only.
 * Every constructor funnels into one of two super calls, with or without a text field to bind, and
 * defaults the title to "Select a directory" and the filter to null.
 */
package com.calneno.sapphire.gui;

import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class DirectoryChooser extends GenericChooser
{
    public DirectoryChooser()
    {
        this("Select a directory", null);
    }
    
    public DirectoryChooser(final String title)
    {
        this(title, null);
    }
    
    public DirectoryChooser(final String title, final FileFilter filt)
    {
        super(title, filt, JFileChooser.DIRECTORIES_ONLY);
    }
    
    /**
     * With a target field, GenericChooser links the chosen directory to the field's text through
     * its binding.
     */
    public DirectoryChooser(final JTextField target, final String title, final FileFilter filt)
    {
        super(target, title, filt, JFileChooser.DIRECTORIES_ONLY);
    }
    
    public DirectoryChooser(final JTextField target)
    {
        this(target, "Select a directory", null);
    }
    
    public DirectoryChooser(final JTextField target, final FileFilter filt)
    {
        this(target, "Select a directory", filt);
    }

    public DirectoryChooser(final JTextField target, final String title)
    {
        this(target, title, null);
    }

}
