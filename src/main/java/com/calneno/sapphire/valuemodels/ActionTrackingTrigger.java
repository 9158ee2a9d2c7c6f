package com.calneno.sapphire.valuemodels;

import com.jgoodies.binding.value.AbstractValueModel;
import com.jgoodies.common.base.Preconditions;

/**
 * This model is used to track when tracks an action has been initiated,
 * encountered an error, has been cancelled, and has completed Note that because
 * actions are fired from multiple threads it is very possible that an error and
 * a cancelled event could both be fired. This model will record the latest
 * state of the action, but it is possible that the triggers will fire in one
 * state and then over write the state before the listener reads the previous
 * state.
 */
public class ActionTrackingTrigger extends AbstractValueModel {
	private static final long serialVersionUID = 1L;

	public static int SUBMITTED = 1, RUNNING = 2, COMPLETED = 3, CANCELLED = 4,
			ERROR_ENCOUNTERED = 5;

	private Integer value = null;
	private Throwable err;
	private String errMsg;

	public Integer getValue() {
		return value;
	}

	/**
	 * Return an optional a exception which is associated with the error state
	 * trigger
	 */
	public Throwable getErrorException() {
		return err;
	}

	/**
	 * Return an optional error message associated with the error encountered
	 * trigger
	 */
	public String getErrorMessage() {
		return errMsg;
	}

	public void setValue(final Object newValue) {
		// Null is accepted and clears the state.
		Preconditions.checkArgument(newValue == null || newValue instanceof Integer,
				"Trigger values must be of type Integer.");

		final Object oldValue = value;
		value = (Integer) newValue;
		fireValueChange(oldValue, newValue);
	}

	private void triggerValue(Integer newValue) {
		// Boxed values from 1 to 5 are cached by Integer.valueOf, so this identity check matches a
		// repeat of the same constant.
		if (getValue() != null && getValue() == newValue) {
			// Resetting to null first lets a repeated state reach listeners as two changes, null
			// and then the state, instead of an equal old and new value.
			setValue(null);
		}
		setValue(newValue);
	}

	public void setSubmitted() {
		triggerValue(SUBMITTED);
	}

	public void setRunning() {
		triggerValue(RUNNING);
	}

	public void setCompleted() {
		triggerValue(COMPLETED);
	}

	public void setCancelled() {
		triggerValue(CANCELLED);
	}

	public void setErrorEncountered() {
		setErrorEncountered(null, null);
	}

	/** Set an error message associated with the trigger */
	public void setErrorEncountered(String msg) {
		setErrorEncountered(msg, null);
	}

	/** Sets an exeption which is thrown during the error condition */
	public void setErrorEncountered(Throwable t) {
		setErrorEncountered(null, t);
	}

	public void setErrorEncountered(String msg, Throwable t) {
		// Message and exception are stored before the trigger so listeners can read them, and they
		// stay set when later states fire.
		errMsg = msg;
		err = t;
		triggerValue(ERROR_ENCOUNTERED);
	}

	/**
	 * Check to see if the action label has not been submitted because it is not
	 * currently running.
	 * 
	 * @return true if it is ok to submit this action
	 */
	public boolean isSubmitable() {
		// True before any trigger and after completed, cancelled or error; false only while
		// submitted or running.
		return (value == null
				|| (value.intValue() != RUNNING && value.intValue() != SUBMITTED));
	}
}
