package net.java.dev.ralvatia.xmsg.example;

import java.net.InetAddress;
import java.util.Locale;

import net.java.dev.ralvatia.xmsg.UnstyledXFormat;

/**
 * <p>
 * Converts ipv4 addresses into dotted decimal format.
 * </p>
 */
public class InetAddressXFormat
            implements UnstyledXFormat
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
        byte[] bytes = ((InetAddress)args[argNumber]).getAddress();

        int i = 0;
        // Every byte becomes one decimal part, so a 16-byte address would print as 16 dotted
        // numbers.
        while (i < bytes.length)
        {
            // Masking turns the signed byte into 0..255. For example byte -64 prints as 192, not
            // -64.
            intoBuffer.append(bytes[i] & 0xff);
            i++;
            if (i < bytes.length) { intoBuffer.append('.'); }
        }
    }
}
