/*
 * Turns a TimingPolicy into a sequence of DateTime values, each calculated by the policy from the
 * previous one, starting at a given basis or the current time. hasNext calculates and caches the
 * upcoming value so that a following next returns it without recalculating, and next clears the
 * cache. A null from the policy ends the sequence for good.
 */
package com.calneno.sapphire.taskscheduler;

import com.calneno.sapphire.taskscheduler.policies.TimingPolicy;

import java.util.Iterator;

import org.joda.time.DateTime;

public class TimingPolicyIterator implements Iterator<DateTime>
{
	private final TimingPolicy policy;
	private DateTime basis = null;
	private boolean done = false;
	private DateTime nextValue = null;

	public TimingPolicyIterator(TimingPolicy policy)
	{
		this(policy, new DateTime());
	}

	public TimingPolicyIterator(TimingPolicy policy, DateTime basis)
	{
		this.basis = basis;
		this.policy = policy;
	}

	public TimingPolicy getTimingPolicy()
	{
		return policy;
	}

	private synchronized void getNext()
	{
		// Each result becomes the basis for the following calculation, so the values chain
		// forward.
		nextValue = this.basis = policy.calculate(basis);
	}

	public synchronized boolean hasNext()
	{
		if (done)
		{
			return false;
		}
		if (nextValue == null)
		{
			getNext();
		}

		if (nextValue == null)
		{
			done = true;
			return false;
		}
		else
		{
			return true;
		}
	}

	public synchronized DateTime next()
	{
		if (done)
		{
			return null;
		}

		try
		{
			if (nextValue == null)
			{
				getNext();
			}
			if (nextValue == null)
			{
				// Once done is set, later calls return null instead of throwing.
				done = true;
			}

			return nextValue;
		}
		finally
		{
			nextValue = null;
		}
	}

	@Override
	public void remove()
	{
		throw new IllegalAccessError("Not implemented");
	}

	public static Iterable<DateTime> iterable(final TimingPolicy tp)
	{
		return iterable(tp, new DateTime());
	}

	public static Iterable<DateTime> iterable(final TimingPolicy tp, final DateTime basis)
	{
		return new Iterable<DateTime>()
		{

			@Override
			public Iterator<DateTime> iterator()
			{
				// Each call builds a fresh iterator, so every loop restarts from the same basis.
				return new TimingPolicyIterator(tp, basis);
			}
		};
	}
}
