/*
 * Thrift struct with four optional strings and two optional int ports, plus value semantics
 * written by hand. A string counts as set when it is non-null, while each port, being a primitive,
 * tracks presence in __isset_vector, which the port setters and read switch on. matches, hashCode,
 * toString, write and compareTo all use the same presence rule, so an unset port is ignored
 * whatever its int holds. read and write each call validate, whose body is empty, so they fail
 * only when the protocol throws.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/** Thrift struct holding the addresses and ports under which a device is reached. */
public class Route implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    Serializable {
	
	/**
	 * Called at the end of read and at the start of write; its empty body adds no checks.
	 */
	public void validate() throws TException {
	}
	
	/**
	 * Ids 1 to 6 and the wire types here must match the case labels and type tests in read.
	 */
	public static final TField HARDWARE_ADDR_FIELD = new TField("hardwareAddr", TType.STRING, (short)1);
	public static final TField IPV4_FIELD = new TField("ipv4", TType.STRING, (short)2);
	public static final TField IPV6_FIELD = new TField("ipv6", TType.STRING, (short)3);
	public static final TField URI_FIELD = new TField("uri", TType.STRING, (short)4);
	public static final TField UNSECURE_PORT_FIELD = new TField("unsecurePort", TType.I32, (short)5);
	public static final TField SECURE_PORT_FIELD = new TField("securePort", TType.I32, (short)6);
	public String hardwareAddr;
	public String ipv4;
	public String ipv6;
	public String uri;
	/**
	 * Assigning the public port fields directly does not mark them set, so write, matches and
	 * hashCode ignore such a value; setUnsecurePort and setSecurePort raise the flag.
	 */
	public int unsecurePort;
	public int securePort;
	
	public String getHardwareAddr() {
		return this.hardwareAddr;
	}

	// isset id assignments
	private static final int _UNSECUREPORT_ISSET_ID = 0;
	private static final int _SECUREPORT_ISSET_ID = 1;
	/**
	 * One presence flag per primitive field, indexed by the two ids above; a new Route has both
	 * false.
	 */
	public boolean[] __isset_vector = new boolean[2];
	
	public boolean isSetIpv4() {
		return this.ipv4 != null;
	}
	
	public boolean isSetUnsecurePort() {
		return __isset_vector[_UNSECUREPORT_ISSET_ID];
	}
	
	public boolean isSetSecurePort() {
		return __isset_vector[_SECUREPORT_ISSET_ID];
	}
	
	public void setHardwareAddr(String hardwareAddr) {
		this.hardwareAddr = hardwareAddr;
	}
	
	public void setIpv4(String ipv4) {
		this.ipv4 = ipv4;
	}
	
	public void setIpv6(String ipv6) {
		this.ipv6 = ipv6;
	}
	
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	/**
	 * Unsetting a string field means nulling it, which write, matches and hashCode then treat as
	 * absent.
	 */
	public void unsetUri() {
		this.uri = null;
	}
	
	/**
	 * Stores the value and raises its flag, so even a port of 0 is written and compared.
	 */
	public void setUnsecurePort(int unsecurePort) {
		this.unsecurePort = unsecurePort;
		__isset_vector[_UNSECUREPORT_ISSET_ID] = true;
	}
	
	public void setSecurePort(int securePort) {
		this.securePort = securePort;
		__isset_vector[_SECUREPORT_ISSET_ID] = true;
	}
	
	public Route() {
	}
	
	/** Route from a copy */
	public Route(Route other) {
		// A fresh array keeps the copy's flags independent of the source's; its length comes from
		// this object's own initialized array, 2.
		__isset_vector = new boolean[__isset_vector.length];
		System.arraycopy(other.__isset_vector, 0, __isset_vector, 0, other.__isset_vector.length);
		// Strings are immutable, so sharing the reference is enough to copy them.
		if (other.hardwareAddr != null) {
			this.hardwareAddr = other.hardwareAddr;
		}

		if (other.ipv4 != null) {
			this.ipv4 = other.ipv4;
		}

		if (other.ipv6 != null) {
			this.ipv6 = other.ipv6;
		}

		if (other.uri != null) {
			this.uri = other.uri;
		}

		// Ports are copied whether set or not; their flags were already copied above.
		this.unsecurePort = other.unsecurePort;
		this.securePort = other.securePort;
	}
	
	public Route deepCopy() {
		return new Route(this);
	}
	
	public String getIpv4() {
		return this.ipv4;
	}
	
	public String getUri() {
		return this.uri;
	}
	
	public int getUnsecurePort() {
		return this.unsecurePort;
	}
	
	public int getSecurePort() {
		return this.securePort;
	}
	
	@Override
	public boolean equals(Object that) {
		if (that == null) {
			return false;
		}
		// Only another Route is compared, field by field, through matches; any other type is
		// unequal.
		if (that instanceof Route) {
			return matches((Route)that);
		}
		return false;
	}
	
	/** Returns true if every field is either unset on both
	 * or set on both with equal values:
	 * hardwareAddr, ipv4, ipv6, uri, unsecurePort and securePort. */
	public boolean matches(Route that) {
		if (that == null) {
			return false;
		}
		
		// Each field is checked the same way: unset on both passes, set on one only fails, and set
		// on both compares the values. The leading true changes nothing.
		boolean thisPresent_hardwareAddr = true && this.hardwareAddr != null;
		boolean that_present_hardwareAddr = true && that.hardwareAddr != null;
		if (thisPresent_hardwareAddr || that_present_hardwareAddr) {
			if (!(thisPresent_hardwareAddr && that_present_hardwareAddr))
				return false;
			if (!this.hardwareAddr.equals(that.hardwareAddr))
				return false;
		}
		
		
		boolean thisPresent_ipv4 = true && this.isSetIpv4();
		boolean that_present_ipv4 = true && that.isSetIpv4();
		if (thisPresent_ipv4 || that_present_ipv4) {
			if (!(thisPresent_ipv4 && that_present_ipv4))
				return false;
			if (!this.ipv4.equals(that.ipv4))
				return false;
		}
		
		
		boolean thisPresent_ipv6 = true && this.ipv6 != null;
		boolean that_present_ipv6 = true && that.ipv6 != null;
		if (thisPresent_ipv6 || that_present_ipv6) {
			if (!(thisPresent_ipv6 && that_present_ipv6))
				return false;
			if (!this.ipv6.equals(that.ipv6))
				return false;
		}
		
		
		boolean thisPresent_uri = true && this.uri != null;
		boolean that_present_uri = true && that.uri != null;
		if (thisPresent_uri || that_present_uri) {
			if (!(thisPresent_uri && that_present_uri))
				return false;
			if (!this.uri.equals(that.uri))
				return false;
		}
		
		
		// Example: A holds unsecurePort 80 assigned through the public field but has no flag, and
		// B holds 0 with no flag; both flags are false, so this block is skipped and the values
		// are never compared.
		boolean thisPresent_unsecurePort = true && this.isSetUnsecurePort();
		boolean that_present_unsecurePort = true && that.isSetUnsecurePort();
		if (thisPresent_unsecurePort || that_present_unsecurePort) {
			if (!(thisPresent_unsecurePort && that_present_unsecurePort))
				return false;
			if (this.unsecurePort != that.unsecurePort)
				return false;
		}
		
		
		boolean thisPresent_securePort = true && this.isSetSecurePort();
		boolean that_present_securePort = true && that.isSetSecurePort();
		if (thisPresent_securePort || that_present_securePort) {
			if (!(thisPresent_securePort && that_present_securePort))
				return false;
			if (this.securePort != that.securePort)
				return false;
		}
		
		return true;
	}
	
	@Override
	public int hashCode() {
		// Appends a presence flag before each value so the hash follows the same rule as matches;
		// equal Routes get equal hashes because unset fields contribute only false.
		HashCodeBuilder builder = new HashCodeBuilder();
		
		boolean present_hardwareAddr = true && (hardwareAddr != null);
		builder.append(present_hardwareAddr);
		if (present_hardwareAddr)
			builder.append(hardwareAddr);
		
		boolean present_ipv4 = true && (isSetIpv4());
		builder.append(present_ipv4);
		if (present_ipv4)
			builder.append(ipv4);
		
		boolean present_ipv6 = true && (ipv6 != null);
		builder.append(present_ipv6);
		if (present_ipv6)
			builder.append(ipv6);
		
		boolean present_uri = true && (uri != null);
		builder.append(present_uri);
		if (present_uri)
			builder.append(uri);
		
		boolean present_unsecurePort = true && (isSetUnsecurePort());
		builder.append(present_unsecurePort);
		if (present_unsecurePort)
			builder.append(unsecurePort);
		
		boolean present_securePort = true && (isSetSecurePort());
		builder.append(present_securePort);
		if (present_securePort)
			builder.append(securePort);
		
		return builder.toHashCode();
	}
	
	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();
		// Fields may arrive in any order; the loop runs until the STOP marker, and each case fills
		// one field by id.
		while (true)
		{
			field = iprot.readFieldBegin();
			if (field.type == TType.STOP) { 
				break;
			}
			switch (field.id)
			{
			case 1: 
				if (field.type == TType.STRING) {
					this.hardwareAddr = iprot.readString();
				} else { 
					// A wrong wire type is skipped, leaving the field at its previous value.
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 2: 
				if (field.type == TType.STRING) {
					this.ipv4 = iprot.readString();
				} else { 
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 3: 
				if (field.type == TType.STRING) {
					this.ipv6 = iprot.readString();
				} else { 
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 4: 
				if (field.type == TType.STRING) {
					this.uri = iprot.readString();
				} else { 
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 5: 
				if (field.type == TType.I32) {
					this.unsecurePort = iprot.readI32();
					// The flag is set together with the value, so a port of 0 from the wire still
					// counts as present.
					__isset_vector[_UNSECUREPORT_ISSET_ID] = true;
				} else { 
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 6: 
				if (field.type == TType.I32) {
					this.securePort = iprot.readI32();
					__isset_vector[_SECUREPORT_ISSET_ID] = true;
				} else { 
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default: 
				// Unknown ids are skipped, so a struct from a peer with extra fields can still be
				// read.
				TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		
		validate();
	}
	
	
	public void write(TProtocol oprot) throws TException {
		validate();
		
		// Fields go out in id order 1 to 6, and absent ones are left out, so the reader sees only
		// what was set.
		oprot.writeStructBegin(new TStruct("Route"));
		if (this.hardwareAddr != null) {
			if (this.hardwareAddr != null) {
				oprot.writeFieldBegin(HARDWARE_ADDR_FIELD);
				oprot.writeString(this.hardwareAddr);
				oprot.writeFieldEnd();
			}
		}
		if (this.ipv4 != null) {
			if (isSetIpv4()) {
				oprot.writeFieldBegin(IPV4_FIELD);
				oprot.writeString(this.ipv4);
				oprot.writeFieldEnd();
			}
		}
		if (this.ipv6 != null) {
			if (this.ipv6 != null) {
				oprot.writeFieldBegin(IPV6_FIELD);
				oprot.writeString(this.ipv6);
				oprot.writeFieldEnd();
			}
		}
		if (this.uri != null) {
			if (this.uri != null) {
				oprot.writeFieldBegin(URI_FIELD);
				oprot.writeString(this.uri);
				oprot.writeFieldEnd();
			}
		}
		// Ports are written only when their flag is raised, not when they are nonzero.
		if (isSetUnsecurePort()) {
			oprot.writeFieldBegin(UNSECURE_PORT_FIELD);
			oprot.writeI32(this.unsecurePort);
			oprot.writeFieldEnd();
		}
		if (isSetSecurePort()) {
			oprot.writeFieldBegin(SECURE_PORT_FIELD);
			oprot.writeI32(this.securePort);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
	@Override
	public String toString() {
		// Lists only present fields, comma separated, and first decides whether a separator is
		// needed. Example: calling only setSecurePort(443) gives Route(securePort:443).
		StringBuffer buffer = new StringBuffer("Route(");
		boolean first = true;
		
		if (this.hardwareAddr != null) {
			buffer.append("hardwareAddr:");
			if (this.hardwareAddr == null) {
				buffer.append("null");
			} else {
				buffer.append(this.hardwareAddr);
			}
			first = false;
		}
		if (isSetIpv4()) {
			if (!first) {
				buffer.append(", ");
			}
			buffer.append("ipv4:");
			if (this.ipv4 == null) {
				buffer.append("null");
			} else {
				buffer.append(this.ipv4);
			}
			first = false;
		}
		if (this.ipv6 != null) {
			if (!first) {
				buffer.append(", ");
			}
			buffer.append("ipv6:");
			if (this.ipv6 == null) {
				buffer.append("null");
			} else {
				buffer.append(this.ipv6);
			}
			first = false;
		}
		if (this.uri != null) {
			if (!first) {
				buffer.append(", ");
			}
			buffer.append("uri:");
			if (this.uri == null) {
				buffer.append("null");
			} else {
				buffer.append(this.uri);
			}
			first = false;
		}
		if (isSetUnsecurePort()) {
			if (!first) {
				buffer.append(", ");
			}
			buffer.append("unsecurePort:");
			buffer.append(this.unsecurePort);
			first = false;
		}
		if (isSetSecurePort()) {
			if (!first) {
				buffer.append(", ");
			}
			buffer.append("securePort:");
			buffer.append(this.securePort);
			first = false;
		}
		buffer.append(")");
		return buffer.toString();
	}
	
	/** Orders by class name first, then field by field: unset before set, then by value. */
	@Override
	public int compareTo(Object o) {
		// An object of another class is ordered by comparing the two class names as strings.
		if (!this.getClass().equals(o.getClass())) {
			return this.getClass().getName().compareTo(o.getClass().getName());
		}
		Route other = (Route) o;
		
		int lastComparison = 0;
		int v = 0;
		
		// Boolean ordering puts false before true, so a Route lacking a field sorts first.
		// Example: hardwareAddr null here and set in other gives -1.
		lastComparison = Boolean.valueOf(this.hardwareAddr != null).compareTo(other.hardwareAddr != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.hardwareAddr != null) {
			// Values are compared only when present on both, since the presence check above has
			// already returned on any mismatch.
			v = TBaseHelper.compareTo(this.hardwareAddr, other.hardwareAddr);
			if (v != 0) {
				return v;
			}
		}
		lastComparison = Boolean.valueOf(isSetIpv4()).compareTo(other.isSetIpv4());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIpv4()) {
			v = TBaseHelper.compareTo(this.ipv4, other.ipv4);
			if (v != 0) {
				return v;
			}
		}
		lastComparison = Boolean.valueOf(this.ipv6 != null).compareTo(other.ipv6 != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.ipv6 != null) {
			v = TBaseHelper.compareTo(this.ipv6, other.ipv6);
			if (v != 0) {
				return v;
			}
		}
		lastComparison = Boolean.valueOf(this.uri != null).compareTo(other.uri != null);
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (this.uri != null) {
			v = TBaseHelper.compareTo(this.uri, other.uri);
			if (v != 0) {
				return v;
			}
		}
		lastComparison = Boolean.valueOf(isSetUnsecurePort()).compareTo(other.isSetUnsecurePort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// Example: both ports set, 80 here and 443 in other, gives a negative result, and later
		// fields are not looked at.
		if (isSetUnsecurePort()) {
			v = TBaseHelper.compareTo(this.unsecurePort, other.unsecurePort);
			if (v != 0) {
				return v;
			}
		}
		lastComparison = Boolean.valueOf(isSetSecurePort()).compareTo(other.isSetSecurePort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSecurePort()) {
			v = TBaseHelper.compareTo(this.securePort, other.securePort);
			if (v != 0) {
				return v;
			}
		}
		// Zero means every field matched in presence and value, the same case in which matches
		// returns true.
		return 0;
	}
	
}
