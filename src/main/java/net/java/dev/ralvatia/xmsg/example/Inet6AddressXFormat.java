package net.java.dev.ralvatia.xmsg.example;

import java.net.Inet6Address;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * <p>
 * Converts ipv6 addresses into hex format, compressing leading
 * zero groups. i.e, ::1 rather than 0:0:0:0:0:0:0:1.
 * </p>
 */
public class Inet6AddressXFormat implements UnstyledXFormat
{
    public void init(Locale locale)
    {
    }

    /**
     * <p>
     * Format the specified argument number in the args array into
     * the StringBuffer. The object at argNumber must not be null.
     * </p>
     *
     * @param argNumber the argument number of the object being formatted
     * @param args all the objects, including the one being formatted
     * @param intoBuffer add what you've generated to this StringBuffer
     */
    public void format(
                int argNumber,
                Object[] args,
                StringBuffer intoBuffer)
    {
        // The cast fails unless the argument is an Inet6Address, so the array is 16 bytes, that is
        // 8 two-byte groups.
        byte[] bytes = ((Inet6Address)args[argNumber]).getAddress();

        // skip leading zero groups
        int i = 0;
        // Only a leading run of zero groups is compressed. For example 0:0:0:0:0:0:0:1 gives
        // "::1", and an all-zero address gives just "::".
        while (i < bytes.length -1 &&
               bytes[i] == 0 &&
               bytes[i + 1] == 0) { i += 2; }
        if (i > 0) { intoBuffer.append("::"); }

        while (i < bytes.length -1)
        {
            int n0 = (bytes[i] & 0xf0) >> 4;
            int n1 = bytes[i] & 0xf;
            int n2 = (bytes[i + 1] & 0xf0) >> 4;
            int n3 = bytes[i + 1] & 0xf;

            // Leading zero nibbles are dropped, but n3 is always written so a zero group prints as
            // "0". For example 0x0db8 gives "db8".
            boolean startedDigits = false;
            if (n0 != 0)
            {
                intoBuffer.append((char) (n0 < 10 ? '0' + n0 : 'a' + n0 - 10));
                startedDigits = true;
            }
            if (n1 != 0 || startedDigits)
            {
                intoBuffer.append((char) (n1 < 10 ? '0' + n1 : 'a' + n1 - 10));
                startedDigits = true;
            }
            if (n2 != 0 || startedDigits)
            {
                intoBuffer.append((char) (n2 < 10 ? '0' + n2 : 'a' + n2 - 10));
            }
            intoBuffer.append((char) (n3 < 10 ? '0' + n3 : 'a' + n3 - 10));

            i += 2;
            // No colon is written after the last group.
            if (i < bytes.length) { intoBuffer.append(':'); }
        }
    }
}
