/*
 * Declares an AspectJ aspect that holds no pointcuts or advice.
 */
package com.calneno.swing;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class InjectEDTSafety
{
}
