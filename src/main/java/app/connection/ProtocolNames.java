/*
 * Translates between the protocol names exchanged with peers and the names used internally, in
 * both directions, returning null for empty or unrecognised input. The mapping is not a strict
 * inverse: "tclocal" and "mdns" both become "inet" on the wire, while "inet" always comes back as
 * "mdns".
 */
package app.connection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProtocolNames {
	public static String toInternalName(String wname) {
		if (CommonUtils.isEmpty(wname)) {
			return null;
		}

		if ("inet".equals(wname)) {
			return "mdns";
		}

		if ("cloud".equals(wname)) {
			return "tcomm";
		}

		if ("bt".equals(wname)) {
			return "bt";
		}

		if ("dial".equals(wname)) {
			return "dial";
		}

		if ("ssdp".equals(wname)) {
			return "ssdp";
		}

		return null;
	}

	/**
	 * Keeps input order and size, so unknown names become null entries rather than being dropped:
	 * ["bt", "x"] yields ["bt", null].
	 */
	public static List<String> toInternalNames(List<String> wnames) {
		if (wnames == null || wnames.isEmpty()) {
			return Collections.emptyList();
		}

		ArrayList protocols = new ArrayList(wnames.size());

		for (String wname : wnames) {
			protocols.add(toInternalName(wname));
		}

		return protocols;
	}

	public static String toWireName(String iname) {
		if (CommonUtils.isEmpty(iname)) {
			return null;
		}

		if ("mdns".equals(iname)) {
			return "inet";
		}

		if ("tcomm".equals(iname)) {
			return "cloud";
		}

		if ("bt".equals(iname)) {
			return "bt";
		}

		if ("dial".equals(iname)) {
			return "dial";
		}

		if ("tclocal".equals(iname)) {
			return "inet";
		}

		if ("ssdp".equals(iname)) {
			return "ssdp";
		}

		return null;
	}

	
}
