/*
 * An IPv4 network, written either as address/prefix length or with asterisks for the free octets.
 * number holds the network address and mask holds the fixed high bits. isNumberInRange compares
 * only the bits under the mask.
 */
package se.c2.security.ip;

import java.util.StringTokenizer;

public class IPRange extends IPNumber {

    protected int mask;

    public IPRange(String range) {
        if (range.indexOf('*') != -1) {
            StringTokenizer octets = new StringTokenizer(range, ".");
            StringBuffer address = new StringBuffer();
            int bits = -1;
            for (int i = 0; i < 4; i++) {
                String octet = octets.hasMoreTokens() ? octets.nextToken() : "*";
                if (octet.indexOf('*') != -1) {
                    if (bits == -1) {
                        bits = i * 8;
                    }
                    octet = "0";
                }
                if (i > 0) {
                    address.append('.');
                }
                address.append(octet);
            }
            number = parseAddress(address.toString());
            // Only the octets before the first wildcard are covered by the mask.
            mask = parseMask(String.valueOf(bits));
        } else {
            StringTokenizer st = new StringTokenizer(range, "/");
            if (st.countTokens() != 2) {
                throw new IllegalArgumentException("Wrong format: " + range);
            }
            String curr = st.nextToken();
            number = parseAddress(curr);
            curr = st.nextToken();
            mask = parseMask(curr);
        }
    }

    protected final int parseMask(String target) {
        int start = 31;
        int result = 0;
        // Sets the top currcount bits: 8 gives 0xFF000000, 0 leaves the mask 0 and 32 sets every
        // bit.
        int currcount = Integer.parseInt(target);
        for (int i = 0; i < currcount; i++) {
            result += 1 << (start - i);
        }
        return result;
    }

    public boolean isNumberInRange(IPNumber ipNumber) {
        int maskedNumber = number & mask;
        int maskedOther = ipNumber.getNumber() & mask;
        return maskedNumber == maskedOther;
    }


}
