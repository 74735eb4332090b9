/*
 * Holds an IPv4 address packed into one int, most significant octet first, and turns it back into
 * dotted form. The public constructor parses a dotted address, and the protected one lets IPRange
 * set number through parseAddress itself.
 */
package se.c2.security.ip;

import java.util.StringTokenizer;

public class IPNumber {

    protected int number;

    public IPNumber(String address) {
        number = parseAddress(address);
    }

    protected IPNumber() {
    }

    protected final int parseAddress(String target) {
        int start = 24;
        int result = 0;
        // Any address containing a colon is IPv6, which does not fit in an int and is refused like
        // any other address that is not four octets.
        if (target.split(":").length > 1) {
            // IPv6
            throw new IllegalArgumentException("Wrong format for ip address: " + target);
        }
        StringTokenizer st = new StringTokenizer(target, ".");
        // StringTokenizer skips empty tokens, so 1..2.3 yields three tokens and is refused.
        if (st.countTokens() != 4) {
            throw new IllegalArgumentException("Wrong format for ip address: " + target);
        }
        while (st.hasMoreTokens()) {
            String curr = st.nextToken();
            // A non-numeric octet makes parseInt throw NumberFormatException, which is itself an
            // IllegalArgumentException.
            int intcurr = Integer.parseInt(curr);
            if (intcurr < 0 || intcurr > 255)
                throw new IllegalArgumentException("Wrong format for ip address: " + target);
            result += intcurr << start;
            start -= 8;
        }
        return result;
    }

    public int getNumber() {
        return number;

    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            // Uses getClass, so an IPNumber and an IPRange holding the same number are never
            // equal.
            return number == ((IPNumber) o).number;
        }
    }

    public String toString() {
        StringBuilder result = new StringBuilder();
        // The mask with 0xFF removes the sign bits that the arithmetic shift copies in when the
        // first octet is 128 or above.
        int temp = (number >> 24) & 0xFF;
        result.append(temp);
        result.append(".");
        temp = (number >> 16) & 0xFF;
        result.append(temp);
        result.append(".");
        temp = (number >> 8) & 0xFF;
        result.append(temp);
        result.append(".");
        temp = (number) & 0xFF;
        result.append(temp);
        return result.toString();
    }
}
