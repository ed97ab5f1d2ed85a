package com.melletix.k9.mail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A mail address with an optional display name.
 */
public class Address {

    private static final Pattern ONE = Pattern.compile("\\s*(?:\"?([^\"<]*?)\"?\\s*<([^>]+)>|([^,<>\\s]+))\\s*");

    private final String mAddress;
    private final String mPersonal;

    public Address(String address) {
        this(address, null);
    }

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = personal == null || personal.isEmpty() ? null : personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** The addresses of a header value such as "Bob <bob@x.com>, carol@x.com". */
    public static Address[] parse(String list) {
        List<Address> addresses = new ArrayList<>();
        if (list != null) {
            for (String one : list.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
                Matcher m = ONE.matcher(one);
                if (m.matches()) {
                    addresses.add(m.group(2) != null ? new Address(m.group(2).trim(), m.group(1).trim()) : new Address(m.group(3)));
                }
            }
        }
        return addresses.toArray(new Address[0]);
    }

    public static String toString(Address[] addresses) {
        StringBuilder s = new StringBuilder();
        for (Address a : addresses) {
            if (s.length() > 0) s.append(", ");
            s.append(a);
        }
        return s.toString();
    }

    @Override
    public String toString() {
        return mPersonal == null ? mAddress : "\"" + mPersonal + "\" <" + mAddress + ">";
    }
}
