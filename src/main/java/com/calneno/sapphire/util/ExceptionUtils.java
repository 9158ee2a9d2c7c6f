/*
 * Turns throwables, SQL exception chains and Properties into text and Swing components for display
 * and logging, and converts throwables into unchecked form. Text building centres on
 * getExceptionAsString, whose output fills the read-only text area wrapped by
 * getExceptionScrollPane. showExceptionDialog places that scroll pane in a modal option dialog
 * with a copy button, and its five shorter overloads fill missing arguments with null.
 * logExceptions writes an SQLException, and each exception chained after it, to the shared logger;
 * sneakyThrow and launderThrowable differ only on checked exceptions.
 */
package com.calneno.sapphire.util;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExceptionUtils {
	public final static Logger log = LoggerFactory.getLoggerFromCaller();
	
	public final static String DEFAULT_EXCEPTION_MSG = "SQL Exception";
	public final static String DEFAULT_WARNING_MSG = "SQL Warning";
	
	/**
	 * Adds the exception scroll pane to parent and returns that same parent for chaining.
	 */
	public static Container addExceptionDialog(Container parent, Throwable ex) {
		parent.add(getExceptionScrollPane(ex));
		return parent;
	}
	
	/**
	 * Wraps the getExceptionAsString text in a read-only, word-wrapping area at a preferred
	 * 600x300 size; a null throwable yields an empty area.
	 */
	public static JScrollPane getExceptionScrollPane(Throwable ex) {
		JTextArea exceptionBox = new JTextArea();

		exceptionBox.setText(getExceptionAsString(ex).toString());
		exceptionBox.setEditable(false);
		exceptionBox.setLineWrap(true);
		exceptionBox.setWrapStyleWord(true);

		JScrollPane sp = new JScrollPane(exceptionBox);
		sp.setPreferredSize(new Dimension(600, 300));
		return sp;
	}
	
	/**
	 * Output runs 'Error encountered', a blank line, then msg and a blank line when msg is
	 * non-empty. A non-null ex adds a Message line, a blank line and the one-argument form's text,
	 * which repeats the Message line before the stack trace. A null msg and null ex give just the
	 * header.
	 */
	public static StringBuffer getExceptionAsString(String msg, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		pw.println("Error encountered");
		pw.println("");
		if (msg != null && msg.length() > 0) {
			pw.println(msg);
			pw.println("");
		}
		if (ex != null) {
			pw.println("Message: " + ex.getMessage());
			pw.println("");
			pw.println(getExceptionAsString(ex).toString());
		}
		return sw.getBuffer();
	}
	
	/**
	 * Returns the writer's own buffer holding a Message line, a blank line and the stack trace;
	 * for null it is empty.
	 */
	public static StringBuffer getExceptionAsString(Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		if (ex != null) {
			pw.println("Message: " + ex.getMessage());
			pw.println("");
			ex.printStackTrace(pw);
		}
		return sw.getBuffer();
	}
	
	public static void showExceptionDialog(Component parent, String msg, Throwable ex) {
		if (ex != null) {
			// The stack trace also goes to standard error before the dialog opens.
			ex.printStackTrace();
		}
		
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
		
		content.add(new JLabel("Java has thrown an Exception or Error in our program.  Unfortunately, this error is fatal."));
		content.add(new JLabel("The following information is for debugging and should be sent to your local tech support for use by the developers."));
		
		if (msg != null) {
			content.add(new JLabel(""));
			content.add(new JLabel(msg));
		}
		
		JScrollPane sp = getExceptionScrollPane(ex);
		// Relies on getExceptionScrollPane setting its JTextArea as the viewport's only view;
		// changing that layout breaks this cast.
		final JTextArea jta = (JTextArea) sp.getViewport().getComponent(0);
		
		content.add(sp);
		
		final JButton copyBtn = new JButton("Copy to Clipboard");
		// Selecting all text first makes copy() put the whole trace on the system clipboard.
		copyBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				jta.selectAll();
				jta.copy();
			}
		});
		
		// JOptionPane shows a Component option as given, so pressing the copy button runs only its
		// listener and leaves the dialog open. The "OK" string becomes a button that closes the
		// dialog and is the initial selection.
		Object[] options = {copyBtn, "OK"};
		
		// Blocks until the dialog is closed; the chosen option is ignored.
		JOptionPane.showOptionDialog(parent, content, "Exception Encountered", JOptionPane.DEFAULT_OPTION, 
				JOptionPane.ERROR_MESSAGE, null, options, "OK");

	}
	
	public static void showExceptionDialog(Component parent, Throwable ex) {
		showExceptionDialog(parent, null, ex);
	}
	
	public static void showExceptionDialog(Component parent, String msg) {
		showExceptionDialog(parent, msg, null);
	}
	
	public static void showExceptionDialog(String msg, Throwable ex) {
		showExceptionDialog((Component) null, msg, ex);
	}
	
	public static void showExceptionDialog(String msg) {
		showExceptionDialog((Component) null, msg, null);
	}

	public static void showExceptionDialog(Throwable ex) {
		showExceptionDialog((Component) null, null, ex);
	}
	
	
	public static void logExceptions(SQLException ex) {
		logExceptions(ex, null);
	}
	
	public static String getPropertiesAsLinedString(Properties p) {
		StringWriter swriter = new StringWriter();
		PrintWriter pwriter = new PrintWriter(swriter);
		
		// TreeSet sorts keys by natural order, so String keys print alphabetically and keys that
		// are not mutually comparable throw ClassCastException. A value that is not a String reads
		// back as null through getProperty.
		Set<Object> vals = new TreeSet<>(p.keySet());
		
		for (Object val : vals) {
			pwriter.println(val.toString() + "=" + p.getProperty(val.toString()));
		}
		return swriter.toString();
	}
	
	/**
	 * Builds a read-only, wrapped text area of key=value lines at a preferred 600x400 size, adds
	 * it to parent and returns parent.
	 */
	public static Container addPropertiesDialog(Container parent, Properties p) {
		JTextArea props = new JTextArea();
		props.setText(getPropertiesAsLinedString(p));
		props.setEditable(false);
		props.setLineWrap(true);
		props.setWrapStyleWord(true);

		JScrollPane sp = new JScrollPane(props);
		sp.setPreferredSize(new Dimension(600, 400));
		parent.add(sp);
		return parent;
	}
	
	public static Container addPropertiesDialog(Properties p) {
		return addPropertiesDialog(new JPanel(), p);
	}
	

	/**
	 * Easier outputToLog for SQL Exceptions.
	 * @param ex
	 */
	public static void logExceptions(SQLException ex, String message) {

		// Nothing is logged unless ERROR is enabled; the loop below logs at WARN and ERROR.
		if (!log.isErrorEnabled()) {
			return;
		}

		// The full exception goes out at debug level with message, or with DEFAULT_EXCEPTION_MSG
		// when StringUtils.isNotEmpty rejects it; the parameter is reassigned only locally.
		if (log.isDebugEnabled()) {
			if (!StringUtils.isNotEmpty(message))
				message = DEFAULT_EXCEPTION_MSG;

			log.debug(ex, message);
		}

		// Walks the getNextException chain, so each linked exception logs its vendor error code
		// and SQLState, then its message; ex ends as null.
		while (ex != null) {
			log.warnFmt("SQL Error: {0}, SQLState: {1}", ex.getErrorCode(),	ex.getSQLState());
			log.error(ex.getMessage());
			ex = ex.getNextException();
		}
	}

	/**
	 * Rethrows a checked exception without declaring it, via a constructor that throws it.
	 */
	private static class Thrower {
		/**
		 * This per-thread slot carries the throwable into the constructor, which takes no
		 * parameters because Class.newInstance calls the no-argument constructor.
		 */
		private static ThreadLocal<Throwable> thr = new ThreadLocal<Throwable>();

		private Thrower() throws Throwable {
			throw thr.get();
		}

		/**
		 * Class.newInstance passes on whatever the constructor throws, checked exceptions
		 * included, so the stored throwable leaves this method undeclared. The finally block
		 * clears the slot, so the thread keeps no reference to the throwable.
		 */
		private static void sneakyThrow(Throwable t) {
			thr.set(t);
			try {
				Thrower.class.newInstance();
			} catch (InstantiationException e) {
				// I should not happen
				throw new IllegalArgumentException(e);
			} catch (IllegalAccessException e) {
				// I should also not happen
				throw new IllegalArgumentException(e);
			} finally {
				thr.remove();
			}
		}
	}

	/**
	 * The return type lets callers write 'throw sneakyThrow(t)'. A RuntimeException is returned,
	 * not thrown, so the caller must throw it; an Error or a checked exception is thrown here and
	 * nothing is returned.
	 */
	public static RuntimeException sneakyThrow(Throwable t) {
		if (t instanceof RuntimeException) {
			return (RuntimeException) t;
		} else if (t instanceof Error) {
			throw (Error) t;
		} else {
			Thrower.sneakyThrow(t);
			return null; // Keeps the compiler happy
		}
	}

	/**
	 * Unlike sneakyThrow, a checked exception is wrapped as the cause of an IllegalStateException
	 * rather than thrown as it is.
	 */
	public static RuntimeException launderThrowable(Throwable t) {
		if (t instanceof RuntimeException) {
			return (RuntimeException) t;
		} else if (t instanceof Error) {
			throw (Error) t;
		} else {
			throw new IllegalStateException("Not unchecked", t);
		}
	}


}
