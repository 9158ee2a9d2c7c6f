/*
 * Holds an amount as a BigDecimal together with its Currency, and does arithmetic that returns new
 * Money objects instead of changing this one, since both fields are final. Adding, subtracting and
 * comparing first check that the two currency codes match and throw IllegalArgumentException if
 * they differ. Multiply, divide and negate keep this object's currency unchanged.
 */
package net.java.dev.ralvatia.xmsg.example;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

/**
 * <p>
 * Wrapper class for a BigDecimal value and its Currency.
 * A value means nothing without knowing its currency, so
 * both must be provided. Adding, subtracting or comparing
 * values in different currencies is prohibited.
 * </p>
 */
public class Money
            implements Comparable, Cloneable, Serializable
{
    private static final long serialVersionUID = 2533014761812414597L;
    
    private final Currency currency;
    private final BigDecimal value;

    public
    Money(Currency currency, BigDecimal value)
    {
        // Both parts are required, and a null for either one throws before any field is set.
        if (currency == null || value == null)
        {
            throw new IllegalArgumentException(
                        "null argument passed to CurrencyValue constructor");
        }

        this.currency = currency;
        this.value = value;
    }

    public Currency getCurrency()
    {
        return currency;
    }

    public BigDecimal getValue()
    {
        return value;
    }

    public String toString()
    {
        // Uses the default locale's currency layout but sets this object's currency, which also
        // brings in that currency's symbol and its number of fraction digits.
        DecimalFormat df =
                (DecimalFormat) NumberFormat.getCurrencyInstance();
        df.setCurrency(getCurrency());
        return df.format(value);
    }

    public Money add(Money val)
    {
        if (!val.currency.getCurrencyCode().equals(
                currency.getCurrencyCode()))
        {
            throw new IllegalArgumentException(
                    "cannot add different currencies");
        }
        return new Money(currency, value.add(val.value));
    }

    /**
     * Returns the BigDecimal ordering, which ignores scale, so 1.0 and 1.00 compare as 0 even
     * though equals treats them as different. A null argument throws NullPointerException when its
     * currency is read.
     */
    public int compareTo(Money val)
    {
        if (!val.currency.getCurrencyCode().equals(
                currency.getCurrencyCode()))
        {
            throw new IllegalArgumentException(
                    "cannot compare different currencies");
        }
        return value.compareTo(val.value);
    }

    public int compareTo(Object obj)
    {
        // An argument that is not Money throws ClassCastException at this cast.
        return compareTo((Money)obj);
    }

    public Money divide(BigDecimal divisor, int scale, int roundingMode)
    {
        return new Money(currency,
                         value.divide(divisor, scale, roundingMode));
    }

    /**
     * With no scale given, BigDecimal keeps the scale of this value, so 10.00 divided by 3 with
     * half-up rounding gives 3.33. A zero divisor throws ArithmeticException.
     */
    public Money divide(BigDecimal divisor, int roundingMode)
    {
        return new Money(currency, value.divide(divisor, roundingMode));
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof Money)) { return false; }
        Money other = (Money)obj;
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 in the same currency are not
        // equal. hashCode adds the same two parts, so equal objects hash alike.
        return other.currency.getCurrencyCode().equals(currency.getCurrencyCode())&&
               other.value.equals(value);
    }

    public int hashCode()
    {
        return currency.getCurrencyCode().hashCode() + value.hashCode();
    }

    public Money multiply(BigDecimal multiplier)
    {
        return new Money(currency, value.multiply(multiplier));
    }

    public Money negate()
    {
        return new Money(currency, value.negate());
    }

    public Money subtract(Money val)
    {
        if (!val.currency.getCurrencyCode().equals(
                currency.getCurrencyCode()))
        {
            throw new IllegalArgumentException(
                    "cannot subtract a different currency");
        }
        return new Money(currency, value.subtract(val.value));
    }

    public Object clone()
    {
        Object clone = null;
        // The class implements Cloneable, so super.clone does not throw here, and the copy shares
        // the immutable Currency and BigDecimal.
        try { clone = super.clone(); } catch (CloneNotSupportedException cnse) { }
        return clone;
    }
}
