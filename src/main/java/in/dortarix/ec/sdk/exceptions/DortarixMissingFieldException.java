/*
 * Signals required request fields that were not set, given either one field name or a collection
 * of them. It extends the invalid-field exception, so callers catching that type also catch this
 * one.
 */
package in.dortarix.ec.sdk.exceptions;

import java.util.Collection;

public class DortarixMissingFieldException extends DortarixInvalidFieldException {

    public DortarixMissingFieldException (String error) {
        super(String.format("The following field was not specified, : %s", error));
    }

    public DortarixMissingFieldException (Collection<String> missingFields) {
        super(generateMessage(missingFields));
    }

    /**
     * Each field name follows the header on its own tab-indented line. An empty collection yields
     * only the header.
     */
    private static String generateMessage(Collection<String> missingFields) {
        String msg =  "The following fields were not configured correctly. " +
                "Please set the required values before proceeding with the transaction \n";

        for (String error: missingFields) {
            msg += String.format("\t %s \n", error);
        }
        return msg;
    }
}
