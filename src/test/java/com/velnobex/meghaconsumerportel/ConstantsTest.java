/*
 * Pins the behaviour of the Constants helpers that invoice links, amounts and complaint filters
 * depend on.
 */
package com.velnobex.meghaconsumerportel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the invoice links, amounts and complaint filters rest on. */
public class ConstantsTest {

    @Test
    public void md5KeepsAllThirtyTwoDigits() {
        // The second input's hash starts with zeros, so it checks that the hex string keeps
        // leading zeros and stays 32 characters.
        assertEquals("0342c9a7b54450830e9727b98f8e3cb7", Constants.getMd5EncryptedString("5011"));
        assertEquals("006f52e9102a8d3be2fe5614f42ba989", Constants.getMd5EncryptedString("168"));
    }

    @Test
    public void amountsAreInRupeesWithLakhGrouping() {
        assertEquals("₹679.00", Constants.getCurrencyFormat("679"));
        // Indian grouping puts a comma after the last three digits and then every two: 123456.5
        // becomes 1,23,456 with two decimals, 50.
        assertEquals("₹1,23,456.50", Constants.getCurrencyFormat("123456.5"));
        // Input that is not a number is returned unchanged.
        assertEquals("n/a", Constants.getCurrencyFormat("n/a"));
    }

    @Test
    public void keyIsFoundFromItsShownValue() {
        Map<String, String> statuses = new LinkedHashMap<>();
        statuses.put("", "All");
        statuses.put("1", "Awaiting Feedback");
        // The search runs from value to key. A value missing from the map gives null, which is
        // distinct from the empty-string key.
        assertEquals("1", Constants.getKeyFromValue(statuses, "Awaiting Feedback"));
        assertEquals("", Constants.getKeyFromValue(statuses, "All"));
        assertNull(Constants.getKeyFromValue(statuses, "Closed"));
    }
}
