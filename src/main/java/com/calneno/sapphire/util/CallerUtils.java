package com.calneno.sapphire.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Finds who called the method that uses these utilities: for a method m calling getCaller(), the
 * class whose code called m.
 */
public final class CallerUtils {
	private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	private CallerUtils() {
	}

	/**
	 * The class that called the method calling this one, or null if there is none (the method
	 * was called by the JVM itself).
	 */
	public static Class<? extends Object> getCaller() {
		// frame 0 is this method, 1 the method asking, 2 its caller
		return WALKER.walk(new Function<Stream<StackWalker.StackFrame>, Class<?>>() {
			@Override
			public Class<?> apply(Stream<StackWalker.StackFrame> s) {
				final Optional<StackWalker.StackFrame> f = s.skip(2).findFirst();
				return f.isPresent() ? f.get().getDeclaringClass() : null;
			}
		});
	}

	/**
	 * The name of the class that called the method calling this one, or null if there is none.
	 */
	public static String getCallerName() {
		return WALKER.walk(new Function<Stream<StackWalker.StackFrame>, String>() {
			@Override
			public String apply(Stream<StackWalker.StackFrame> s) {
				final Optional<StackWalker.StackFrame> f = s.skip(2).findFirst();
				return f.isPresent() ? f.get().getClassName() : null;
			}
		});
	}
}
