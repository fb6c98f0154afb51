package com.lorrimex.utility;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Formats a stored phone number (digits with country code, no "+") for display.
 */
public class PhoneFormatter {

    /** "14155552671" gives "+1 415-555-2671"; a number that cannot be parsed is returned as given. */
    public static String formattedPhoneNumber(String phoneNo) {
        if (phoneNo == null) {
            return "";
        }
        String number = phoneNo.startsWith("+") ? phoneNo : "+" + phoneNo;
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            Phonenumber.PhoneNumber parsed = util.parse(number, null);
            return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return phoneNo;
        }
    }
}
