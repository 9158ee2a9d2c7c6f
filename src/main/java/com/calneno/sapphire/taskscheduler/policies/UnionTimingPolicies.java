package com.calneno.sapphire.taskscheduler.policies;

import java.util.Collection;

import org.joda.time.DateTime;

/** Combine multiple policies with an arbitrary selector (union).  Any "due" checks will be passed through to policy children.
 * 
 * This is useful if multiple competing policies are being checked, and a union of acceptable dates is desired.  Given an 
 * invocation "calculate(DateTime last)", this policy is exactly analogous to performing:
 * <code>
 *   =min(child1.calculate(last), child2.calculate(last), child3.calculate(last))
 * </code>
 */
public class UnionTimingPolicies implements TimingPolicy {
	private final TimingPolicy[] policies;

	/** Chain a number of policies together to implement a union (min value) of their respective calculations.
	 * @param pols list of child policies.
	 */
	public UnionTimingPolicies(TimingPolicy... pols) {
		// A null argument gives an empty union, so calculate returns null and isValid false. The
		// varargs array is kept as passed, not copied.
		this.policies = pols == null ? new TimingPolicy[] {} : pols;
	}

	/** Chain a number of policies together to implement a union (min value) of their respective calculations.
	 * @param policies list of child policies.
	 */
	public UnionTimingPolicies(Collection<TimingPolicy> policies) {
		this.policies = policies == null ? new TimingPolicy[] {} : policies.toArray(new TimingPolicy[policies.size()]);
	}

	@Override
	public DateTime calculateFromNow() {
		return calculate(new DateTime());
	}

	@Override
	public DateTime calculate(DateTime from) {
		DateTime next = null;
		
		for (final TimingPolicy pol : policies) {
			final DateTime cand = pol.calculate(from);
			
			// Null results are skipped, and on a tie the earlier policy in the list wins since
			// isBefore is strict.
			if (cand != null && (next == null || cand.isBefore(next)))
				next = cand;
		}
		
		return next;
	}

	@Override
	public boolean isValid(DateTime from, DateTime newValue) {
		// Returns true as soon as any one child accepts.
		for (final TimingPolicy pol : policies)
			if (pol.isValid(from, newValue))
				return true;

		return false;
	}
}
