/*
 * Holds a telephone number as four digit strings that are checked once in the constructor and
 * never change afterwards. Country code and area code must be non-empty digits that do not start
 * with zero, and the number must be non-empty digits. An empty extension is stored as null, so
 * equals and hashCode treat it the same as no extension.
 */
package net.java.dev.ralvatia.xmsg.example;

import java.io.Serializable;

/**
 * <p>
 * A telephone number made of country code, area code, number
 * and an optional extension, all digit strings.
 * </p>
 */
public class Telephone
            implements Cloneable, Serializable
{
    private static final long serialVersionUID = 5707450895881450964L;

    private final String countryCode;
    private final String areaCode;
    private final String number;
    private final String extension;

    /**
     * Throws IllegalArgumentException naming the field for a null or empty string, for any
     * non-digit character, or, when nonZeroStart is set, for a leading zero. For example, an area
     * code of "020" is rejected. Character.isDigit accepts all Unicode digits, not only ASCII 0 to
     * 9.
     */
    private void validateDigitString(
                String fieldName,
                String number,
                boolean nonZeroStart)
    {
        if (number == null || number.length() == 0)
        {
            throw new IllegalArgumentException(
                        "Telephone "+fieldName+" must be provided");
        }
        int len = number.length();
        for (int i = 0; i < len; i++)
        {
            if (!Character.isDigit(number.charAt(i)))
            {
                throw new IllegalArgumentException(
                            "Telephone "+fieldName+" must only contain digits");
            }
        }
        if (nonZeroStart &&
            Character.digit(number.charAt(0), 10) == 0)
        {
            throw new IllegalArgumentException(
                        "Telephone "+fieldName+" must not start with a zero");
        }
    }

    public
    Telephone(
                String countryCode,
                String areaCode,
                String number)
    {
        this(countryCode, areaCode, number, null);
    }

    public
    Telephone(
                String countryCode,
                String areaCode,
                String number,
                String extension)
    {
        validateDigitString("country code", countryCode, true);
        this.countryCode = countryCode;
        validateDigitString("area code", areaCode, true);
        this.areaCode = areaCode;
        validateDigitString("number", number, false);
        this.number = number;
        // Only a non-empty extension is validated, and both null and "" become null.
        if (extension == null || extension.length() == 0)
        {
            this.extension = null;
        }
        else
        {
            validateDigitString("extension", extension, false);
            this.extension = extension;
        }
    }

    public String getAreaCode()
    {
        return areaCode;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getExtension()
    {
        return extension;
    }

    public String getNumber()
    {
        return number;
    }

    /**
     * Sums the field hashes, with a null extension counting as zero, over the same fields that
     * equals compares.
     */
    public int hashCode()
    {
        return countryCode.hashCode() +
               areaCode.hashCode() +
               number.hashCode() +
               (extension != null ? extension.hashCode() : 0);
    }

    public Object clone()
    {
        Object clone = null;
        try { clone = super.clone(); } catch (CloneNotSupportedException cnse) { }
        return clone;
    }

    public boolean equals(Object obj)
    {
        // A null or non-Telephone argument becomes null here, so the result below is false.
        Telephone t = obj instanceof Telephone ? (Telephone)obj : null;
        return t != null &&
               countryCode.equals(t.countryCode) &&
               areaCode.equals(t.areaCode) &&
               number.equals(t.number) &&
               (extension != null ? extension.equals(t.extension) :
                                    t.extension == null);
    }
}
