/*
 * Gives FileChooser a filter that accepts directories and files ending in .jpg, .png or .gif in
 * any letter case; each constructor passes a new filter along with the given title, or a fixed one
 * by default.
 */
package com.calneno.sapphire.gui;

import java.io.File;

import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Implementation of FileChooser that selects only Picture files
 */
@SuppressWarnings("serial")
public class PictureFileSelector extends FileChooser {

	public PictureFileSelector() {
		super("Select a Picture file", new PictureFileFilter());
	}

	public PictureFileSelector(String title) {
		super(title, new PictureFileFilter());
	}

	public PictureFileSelector(JTextField target) {
		super(target, "Select a Picture file", new PictureFileFilter());
	}

	public PictureFileSelector(JTextField target, String title) {
		super(target, title, new PictureFileFilter());
	}

	public static class PictureFileFilter extends FileFilter {

		public boolean accept(File file)
		{
			// Directories pass whatever their name, so a folder called photos.txt is still
			// accepted.
			if( file.isDirectory() )
				return true;

			// Lower-casing first makes PHOTO.JPG match like photo.jpg.
			String name_lc = file.getName().toLowerCase();
			if( ! (name_lc.endsWith(".jpg") || name_lc.endsWith(".png") || name_lc.endsWith(".gif")) )
				return false;

			return true;
		}

		public String getDescription() {
			return "Valid Pictures";
		}
	}
}
