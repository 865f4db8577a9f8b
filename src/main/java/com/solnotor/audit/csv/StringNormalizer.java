package com.solnotor.audit.csv;

import java.text.Normalizer;

public class StringNormalizer {

    /**
     * Gives the text in Unicode NFKC form, so full-width digits, letters and punctuation read as
     * their plain forms.
     */
    public static String normalize(String text) {
        // Normalizer.normalize throws NullPointerException for null text, so callers pass non-null
        // text.
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }

}
