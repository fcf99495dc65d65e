/*
 * Static helpers that hold no state: a Toast for failed HTTP codes, lookups that turn numeric code
 * strings into display text, Indian rupee formatting, a reverse map search and an MD5 hex digest.
 * The lookups differ mainly in what an unknown or null code yields.
 */
package com.velnobex.meghaconsumerportel;

import android.content.Context;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class Constants {

    //Toast for an unsuccessful HTTP response
    public static void serverError(Context context, int code) {
        // Every code other than 404 and 500, including other 4xx and 5xx codes, shows "Unknown
        // error".
        switch (code) {
            case 404:
                Toast.makeText(context, "Not Found", Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(context, "Server broken", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "Unknown error", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public static String getConsumerTitle(String code) {
        // Null becomes "" because a switch on a null String throws NullPointerException, and ""
        // matches no case.
        switch (code == null ? "" : code) {
            case "1":
                return "Mr. ";
            case "2":
                return "Mrs. ";
            case "3":
                return "Ms. ";
            case "4":
                return "Dr. ";
            default:
                return "";
        }
    }

    public static String consumerStatus(String status) {
        switch (status == null ? "" : status) {
            case "1":
                return "Active";
            case "2":
                return "Temporarily Disconnected";
            case "3":
                return "Permanently Disconnected";
            default:
                // Unknown codes come back unchanged, so null returns null; getConsumerType and
                // getHouseType behave the same way.
                return status;
        }
    }

    public static String getRelationType(String relation) {
        switch (relation == null ? "" : relation) {
            case "1":
                return "Father's Name";
            case "2":
                return "Husband's Name";
            case "3":
                return "Guardian's Name";
            default:
                // Unlike the other lookups, an unknown or null code gives the fixed label
                // "Relative".
                return "Relative";
        }
    }

    public static String getConsumerType(String type) {
        switch (type == null ? "" : type) {
            case "1":
                return "Domestic";
            case "2":
                return "Commercial";
            case "3":
                return "Industrial";
            default:
                return type;
        }
    }

    public static String getHouseType(String type) {
        switch (type == null ? "" : type) {
            case "1":
                return "Owned";
            case "2":
                return "Rented";
            default:
                return type;
        }
    }

    //Indian rupee format with lakh grouping, e.g. 123456.5 -> ₹1,23,456.50; a non-number is returned as it is
    public static String getCurrencyFormat(String amount) {
        BigDecimal value;
        try {
            // A null amount fails at trim and a non-number fails at parsing, and both return the
            // input. HALF_UP rounds "10.005" to 10.01.
            value = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException | NullPointerException e) {
            return amount;
        }
        // Grouping works on the unsigned digits and the sign is added back at the end. A scale of
        // 2 always leaves a '.' in the string.
        String plain = value.abs().toPlainString();
        int dot = plain.indexOf('.');
        StringBuilder grouped = new StringBuilder(plain.substring(Math.max(0, dot - 3)));
        // Pairs go leftwards from the last three integer digits, so 1234567 gives 567.00, then
        // 34,567.00, then 12,34,567.00. With fewer than four digits the loop never runs.
        for (int end = dot - 3; end > 0; end -= 2) {
            grouped.insert(0, plain.substring(Math.max(0, end - 2), end) + ",");
        }
        return (value.signum() < 0 ? "-" : "") + "\u20B9" + grouped;
    }

    //First key whose value equals the given value, or null
    public static <K> K getKeyFromValue(Map<K, ?> map, Object value) {
        for (Map.Entry<K, ?> entry : map.entrySet()) {
            // The result is the first match in the map's iteration order, and a null value matches
            // null entries. Null is also returned when the matched key is itself null.
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    //Lower-case 32-digit hex MD5 of the UTF-8 bytes
    public static String getMd5EncryptedString(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            // Signum 1 reads the digest as non-negative, and %032x keeps leading zeros, so the
            // result always has 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
