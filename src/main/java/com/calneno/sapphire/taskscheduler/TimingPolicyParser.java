/*
 * Turns Properties keys under a prefix into a TimingPolicy tree. parseConfig reads the prefix's
 * type, start, end, time and poll values, then tries four branches in order. The first is a union
 * of numbered children prefix.0 to prefix.9, each parsed by a recursive call after taking unset
 * values from the parent. Next come a start–end window around a periodic policy, then a once-a-day
 * policy, then a plain periodic policy. An empty type lets the keys present choose the branch, and
 * null comes back when nothing matches; inherited values are written into the passed Properties,
 * so the caller's object is changed.
 */
package com.calneno.sapphire.taskscheduler;

import com.calneno.logging.Logger;
import com.calneno.logging.LoggerFactory;
import com.calneno.sapphire.config.ConfigurationException;
import com.calneno.sapphire.taskscheduler.policies.AfterTimeFilterPolicy;
import com.calneno.sapphire.taskscheduler.policies.BeforeTimeFilterPolicy;
import com.calneno.sapphire.taskscheduler.policies.EveryDayAtTimePolicy;
import com.calneno.sapphire.taskscheduler.policies.EveryPeriodicDurationPolicy;
import com.calneno.sapphire.taskscheduler.policies.TimingPolicy;
import com.calneno.sapphire.taskscheduler.policies.UnionTimingPolicies;
import com.calneno.sapphire.util.PropertyUtils;
import com.calneno.sapphire.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.joda.time.LocalTime;

public class TimingPolicyParser {
    private static final Logger logger = LoggerFactory.getLoggerFromCaller();

    /**
     * Returns the policy for prefix, or null when no branch matches. A start, end or time that
     * cannot be read gives ConfigurationException, while an unreadable poll gives
     * NumberFormatException. A null prefix is handled like an empty one, so keys are then read
     * with no prefix at all.
     */
    public static TimingPolicy parseConfig (Properties prop, String _prefix)
    throws ConfigurationException, NumberFormatException {
        logger.debugFmt("parseConfig[{0}, {1}]", _prefix, prop);

        String prefix = "";
        String prefixDot = "";
        if (_prefix != null) {
            prefix = _prefix;
            prefixDot = _prefix;
        }
        // For a non-empty prefix, prefix goes through stripEnd and prefixDot becomes prefix plus a
        // dot, so prefix job yields keys job.type, job.start and so on; prefix itself keeps the
        // dotless form for the bare-value lookup below.
        if (prefix.length() > 0) {
            prefix = StringUtils.stripEnd(prefix, " .;");
            prefixDot = prefix + ".";
        } // if
        
        String pType = StringUtils.strip(prop.getProperty(prefixDot + "type", ""), " ;");
        String pStart = StringUtils.strip(prop.getProperty(prefixDot+"start"), " ;");
        String pEnd = StringUtils.strip(prop.getProperty(prefixDot+"end"), " ;");
        String pTime = StringUtils.strip(prop.getProperty(prefixDot+"time"), " ;");
        String pPoll = StringUtils.strip(prop.getProperty(prefixDot+"poll"), " ;");
        LocalTime start;
        LocalTime end;
        LocalTime time;
        Integer poll;
        logger.debugFmt("BrokenTimeCheck {0}", pStart);
        start = PropertyUtils.getLocalTime(pStart);
        end = PropertyUtils.getLocalTime(pEnd);
        time = PropertyUtils.getLocalTime(pTime);
        // Without prefix.poll, the value stored at the bare prefix key serves as the poll, so
        // job=300 acts like job.poll=300; this needs a non-empty prefix, and this fallback value
        // skips the strip applied above.
        if (prefix.length() > 0 && pPoll == null) {
            pPoll = prop.getProperty(prefix);
        } // if
        poll = PropertyUtils.getInteger(pPoll);

        // if composite, iterate through the possibilities and return a complete iterator
        if (
            new String("composite").compareToIgnoreCase(pType) == 0 ||
            new String("hybrid").compareToIgnoreCase(pType) == 0 ||
            pType.length() == 0
        ) {
            List<TimingPolicy> policies = new ArrayList<TimingPolicy>();
            // Child indexes run only from 0 to 9 and each is checked on its own, so gaps such as 0
            // and 2 are fine. An index counts as present if some key equals prefix.i or starts
            // with prefix.i., and each index rescans every property name.
            for (int i=0;i<10;i++) {
                boolean found = false;
                Enumeration<?> e = prop.propertyNames();
                while (e.hasMoreElements()) {
                    String tok = (String)e.nextElement();
                    if (
                        tok.startsWith(prefixDot + Integer.toString(i) + '.') ||
                        tok.equals(prefixDot + Integer.toString(i))
                    ) {
                        found = true;
                        break;
                    } // if
                } // while
                if (found) {
                    String newPrefix = prefixDot + Integer.toString(i);
                    // The child inherits the parent's poll only when it has neither i.poll nor a
                    // bare i value, because that bare value would already become its poll through
                    // the fallback above.
                    if (prop.getProperty(newPrefix+".poll") == null && prop.getProperty(newPrefix) == null && pPoll != null) {
                        prop.setProperty(newPrefix+".poll", pPoll);
                    } // if
                    // Time, start and end are copied down likewise when the child leaves them
                    // unset, so a start under job applies to job.0 and job.1 unless they set their
                    // own.
                    if (prop.getProperty(newPrefix+".time") == null && pTime != null) {
                        prop.setProperty(newPrefix+".time", pTime);
                    } // if
                    if (prop.getProperty(newPrefix+".start") == null && pStart != null) {
                        prop.setProperty(newPrefix+".start", pStart);
                    } // if
                    if (prop.getProperty(newPrefix+".end") == null && pEnd != null) {
                        prop.setProperty(newPrefix+".end", pEnd);
                    } // if
                    // The recursive call may find grandchildren of its own; a child whose keys
                    // match no branch returns null, which becomes an error naming its prefix.
                    TimingPolicy thisOne = parseConfig(prop, newPrefix);
                    if (thisOne == null) {
                        throw new ConfigurationException("Error parsing "+newPrefix);
                    } // if
                    policies.add(thisOne);
                } // if found
            } // for
            logger.debugFmt("New CompositeIterator for prefix {0} members {1}", prefix, policies.size());
            // An explicit composite or hybrid type with no children is an error, but an empty type
            // with no children falls through, so the single-policy branches below can still match.
            if (policies.size() > 0) {
                return new UnionTimingPolicies(policies);
            }
            else if (policies.size() < 1 && pType.length() > 0) {
                throw new ConfigurationException("Error creating composite iterator: no children");
            } // if
        } // if

        // With no type, this branch wins only when start, end and poll are all present. The
        // periodic policy built from poll by EveryPeriodicDurationPolicy.seconds is wrapped first
        // with end, then with start. Unlike the poll branch, no minimum of 60 is checked here.
        if (
            new String("TimeRange").compareToIgnoreCase(pType) == 0 ||
            new String("Range").compareToIgnoreCase(pType) == 0 ||
            (pType.length() == 0 && pStart != null && pEnd != null && pPoll != null)
        ) {
            if (start == null) {
                throw new ConfigurationException(
                    "TimeRange: could not parse " + prefixDot + "start time (" + PropertyUtils.safePrint(pStart) + ")"
                );
            }
            if (end == null) {
                throw new ConfigurationException(
                    "TimeRange: could not parse " + prefixDot + "end time (" + PropertyUtils.safePrint(pEnd) + ")"
                );
            }
            if (poll == null) {
                throw new NumberFormatException(
                    "TimeRange: could not parse " + prefixDot + "poll value (" + PropertyUtils.safePrint(pPoll) + ")"
                );
            }
            logger.debugFmt(
                "New TimeRangeIterator for prefix {0} start {1} end {2} poll {3}",
                prefix, start, end, poll
            );
            return new AfterTimeFilterPolicy(
                new BeforeTimeFilterPolicy(EveryPeriodicDurationPolicy.seconds(poll), end),
                start
            );

        } // if

        // With an empty type this is reached only when the range branch did not match, so time
        // alone selects a once-a-day policy; a type of Daily requires time to parse.
        if (
            new String("Daily").compareToIgnoreCase(pType) == 0 ||
            (pType.length() == 0 && pTime != null)
        ) {
            if (time == null) {
                throw new ConfigurationException(
                    "Daily: could not parse " + prefixDot + "time value (" + PropertyUtils.safePrint(pTime) + ")"
                );
            }
            logger.debugFmt("New DailyIterator for prefix {0} time {1}", prefix, time);

            return new EveryDayAtTimePolicy(time);
        } // if

        // Last choice: with an empty type, any poll value, including the bare prefix value,
        // selects a plain periodic policy.
        if (
            new String("poll").compareToIgnoreCase(pType) == 0 ||
            (pType.length() == 0 && pPoll != null)
        ) {
            if (poll == null) {
                throw new NumberFormatException(
                    "Poll: could not parse " + prefixDot + "poll value (" + PropertyUtils.safePrint(pPoll) + ")"
                );
            }
            logger.debugFmt("New PollingIterator for prefix {0} poll {1}", prefix, poll);
            // Values below 60 are refused here, e.g. poll=30 fails while poll=60 passes.
            if (poll < 60) {
                throw new ConfigurationException("Poll: polling interval less than 60");
            }

            return EveryPeriodicDurationPolicy.seconds(poll);
        } //if

        // no hint to match against
        return null;
    } // parseConfig

    /**
     * Reads top-level keys such as type and poll; with the empty prefix the bare-value poll
     * fallback never applies.
     */
    public static TimingPolicy parseConfig (Properties prop)
    throws ConfigurationException, NumberFormatException {
        return parseConfig(prop, "");
    } // parseConfig
} // class
