package de.galvevel.ixvinix.mail;

import de.ixvinix.errorhandling.IxvinixError;
import de.ixvinix.errorhandling.IxvinixErrorID;
import de.ixvinix.errorhandling.IxvinixException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mail recipient list in Ixvinix-specific format.
 * Entries are comma separated; commas inside double quotes do not split.
 * An entry may carry a "TO:", "CC:" or "BCC:" prefix; entries without prefix are To recipients.
 * Any other prefix is rejected.
 * At least one To recipient is required. A missing or blank list or a single minus is rejected.
 */
public final class MailRecipientList {

    /**
     * (?i) makes the prefix case-insensitive and whitespace before the colon is allowed, so "cc:"
     * and "Bcc :" both match. Group 2 is the rest of the token.
     */
    private static final Pattern KNOWN_PREFIX = Pattern.compile("^(?i)(TO|CC|BCC)\\s*:(.*)$");
    /**
     * Any letter-led word before a colon counts, so this runs only after KNOWN_PREFIX. For
     * example, "foo:x@y" is rejected.
     */
    private static final Pattern ANY_PREFIX = Pattern.compile("^(?i)([A-Za-z][A-Za-z0-9]*)\\s*:(.*)$");

    private static final String PHYSICAL = MailRecipientList.class.getName();

    private final String to;
    private final String cc;
    private final String bcc;

    private MailRecipientList(String to, String cc, String bcc) {
        this.to = to;
        this.cc = cc;
        this.bcc = bcc;
    }

    public String getTo() {
        return to;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public static MailRecipientList parse(String raw) throws IxvinixException {
        // Null, blank or a lone "-" all count as no To recipient and are rejected before
        // splitting.
        if ((raw == null) || raw.isBlank() || "-".equals(raw.trim())) {
            throw missingTo(raw);
        }
        List<String> toAddresses = new ArrayList<>();
        List<String> ccAddresses = new ArrayList<>();
        List<String> bccAddresses = new ArrayList<>();
        for (String token : splitAddressTokens(raw)) {
            // Empty tokens from doubled or trailing commas, as in "a@x,,b@y", are skipped rather
            // than rejected.
            if (token.isEmpty()) {
                continue;
            }
            classify(token, toAddresses, ccAddresses, bccAddresses);
        }
        // Fails when only CC or BCC entries were given, e.g. "CC:a@x".
        if (toAddresses.isEmpty()) {
            throw missingTo(raw);
        }
        // Example: "a@x, CC:b@y, c@z" gives to "a@x, c@z", cc "b@y" and bcc "". Empty lists become
        // "" rather than null.
        return new MailRecipientList(join(toAddresses), join(ccAddresses), join(bccAddresses));
    }

    
    /**
     * Decides the role of a single address list element.
     */
    private static void classify(String token, List<String> toAddresses,
                                 List<String> ccAddresses, List<String> bccAddresses)
            throws IxvinixException {
        Matcher known = KNOWN_PREFIX.matcher(token);
        if (known.matches()) {
            String type = known.group(1).toUpperCase();
            String address = known.group(2).trim();
            // A bare prefix such as "BCC:" is an error, not an empty entry.
            if (address.isEmpty()) {
                throw emptyAddress(token);
            }
            addByType(type, address, toAddresses, ccAddresses, bccAddresses);
            return;
        }
        Matcher any = ANY_PREFIX.matcher(token);
        if (any.matches()) {
            // Token starts with a "word:" prefix that is not a known one.
            // If any prefix is there, it is rejected. SMTP requires a simple address at this point.
            throw unknownPrefix(token);
        }
        // A token without a word prefix, including one starting with a quoted display name, goes
        // to To as written.
        toAddresses.add(token);
    }

    
    /**
     * Adds the address to the list of its recipient type.
     */
    private static void addByType(String type, String address,
                                  List<String> toAddresses, List<String> ccAddresses,
                                  List<String> bccAddresses) {
        if ("CC".equals(type)) {
            ccAddresses.add(address);
        } else if ("BCC".equals(type)) {
            bccAddresses.add(address);
        } else {
            // Only "TO" can reach here, since KNOWN_PREFIX admits just TO, CC or BCC.
            toAddresses.add(address);
        }
    }


    /**
     * Splits the string by commas, outside of double quotes.
     * So, commas in a quoted display name do not lead to any splitting.
     */
    private static List<String> splitAddressTokens(String raw) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // The quote stays in the token. An unbalanced quote keeps the rest of the string in
            // one token. Example: "\"Doe, J\" <j@x>, k@y" gives two tokens.
            if (c == '"') {
                inQuotes = !inQuotes;
            }
            if ((c == ',') && !inQuotes) {
                tokens.add(current.toString().trim());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        // The last token is added even when empty, e.g. after a trailing comma, and parse skips
        // it.
        tokens.add(current.toString().trim());
        return tokens;
    }


    private static String join(List<String> addresses) {
        if (addresses.isEmpty()) {
            return "";
        }
        return String.join(", ", addresses);
    }


    private static IxvinixException missingTo(String raw) {
        // A null list appears as the text "null" in the error detail.
        return wrap(IxvinixErrorID.ERR_MAIL_MISSING_TO, (raw == null) ? "null" : raw);
    }


    private static IxvinixException unknownPrefix(String token) {
        return wrap(IxvinixErrorID.ERR_MAIL_UNKNOWN_PREFIX, token);
    }


    private static IxvinixException emptyAddress(String token) {
        return wrap(IxvinixErrorID.ERR_MAIL_EMPTY_RECIPIENT_ADDRESS, token);
    }


    /**
     * Wraps a DSID into a IxvinixException with the context in the DSID text.
     */
    private static IxvinixException wrap(IxvinixErrorID id, String detail) {
        IxvinixError error = new IxvinixError(
                id, "java module", "Mail recipients", PHYSICAL, detail);
        // Appending the detail makes the offending list or token visible in the error text.
        error.setMessage(id.getErrorMessage() + ": " + detail);
        return new IxvinixException(error);
    }

}
