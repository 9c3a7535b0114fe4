/*
 * Holds one connection record (two Device2 ends, a services hash string and an integer version)
 * and moves it to and from a Thrift protocol stream. read() fills fields from ids 1 to 4, and
 * write() sends them under the same ids, leaving out null references but always sending the
 * version. The one-slot setFlags array records whether the version was ever assigned, by its
 * setter or by read(). compareTo consults it, while equals, hashCode and write ignore it. All
 * comparison methods treat a null field as distinct from any present value.
 */
package app.discovery.rpc;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.protocol.TField;

/**
 * Contains the devices at either end of the connection, as well as the hash of the services of the source device.
 */
public class ConnectionInfo implements Comparable, // libthrift 0.6.1's TBase asks for members these structs never had
    java.io.Serializable
{

	/**
	 * All data fields are public, so code may assign them directly; assigning
	 * connectionInfoVersion directly leaves setFlags untouched.
	 */
	public Device2 destination;
	public Device2 source;
	public String sourceServicesHash;
	public int connectionInfoVersion;
	/**
	 * Wire descriptors used by write(); their ids and type codes must agree with read(), which
	 * expects ids 1 and 2 as structs, 3 as a string and 4 as a 32-bit integer.
	 */
	public static final TField destinationField = new TField("destination", (byte) 12, (short) 1);
	public static final TField sourceField = new TField("source", (byte) 12, (short) 2);
	public static final TField sourceServicesHashField = new TField("sourceServicesHash", (byte) 11, (short) 3);
	public static final TField connectionInfoVersionField = new TField("connectionInfoVersion", (byte) 8, (short) 4);
	/**
	 * Slot 0 marks the version as assigned; it starts false and nothing in this class clears it.
	 */
	public boolean[] setFlags;

	/**
	 * Default constructor.
	 */
	public ConnectionInfo()
	{
		setFlags = new boolean[1];
	}

	/**
	 * Empty, so every field combination passes; it runs at the end of read() and the start of
	 * write(), so checks added here apply in both directions.
	 */
	public void validate() throws org.apache.thrift.TException
	{
	}

	public int getConnectionInfoVersion()
	{
		return connectionInfoVersion;
	}

	public Device2 getDestination()
	{
		return destination;
	}
	
	public Device2 getSource()
	{
		return source;
	}

	public String getSourceServicesHash()
	{
		return sourceServicesHash;
	}

	/**
	 * Unlike the other setters, this one also marks setFlags[0], which changes how compareTo
	 * orders the object.
	 */
	public void setConnectionInfoVersion(int connectionInfoVersion)
	{
		this.connectionInfoVersion = connectionInfoVersion;
		setFlags[0] = true;
	}

	public void setDestination(Device2 destination)
	{
		this.destination = destination;
	}
	
	public void setSource(Device2 source)
	{
		this.source = source;
	}

	public void setSourceServicesHash(String sourceServicesHash)
	{
		this.sourceServicesHash = sourceServicesHash;
	}

	/**
	 * Each reference field adds a presence boolean before its value, so null hashes differently
	 * from a present value; the version always adds a constant true marker and its value, whatever
	 * setFlags[0] holds.
	 */
	@Override
	public int hashCode()
	{
		HashCodeBuilder builder = new HashCodeBuilder();

		builder.append(destination != null);
		if (destination != null)
		{
			builder.append(destination);
		}
		builder.append(source != null);
		if (source != null)
		{
			builder.append(source);
		}
		builder.append(sourceServicesHash != null);
		if (sourceServicesHash != null)
		{
			builder.append(sourceServicesHash);
		}
		builder.append(true);
		builder.append(connectionInfoVersion);

		return builder.toHashCode();
	}

	/**
	 * Reads the object from the given protocol.
	 */
	
	public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException
	{
		org.apache.thrift.protocol.TField field;
		iprot.readStructBegin();
		// Reads field headers until STOP; nothing is reset first, so fields absent from the stream
		// keep the values this object already held.
		while (true)
		{
			field = iprot.readFieldBegin();
			if (field.type == org.apache.thrift.protocol.TType.STOP)
			{
				break;
			}
			// Unknown ids and known ids with a mismatched wire type are skipped rather than
			// rejected; e.g. id 3 sent as an i32 is skipped and leaves sourceServicesHash
			// unchanged.
			switch (field.id)
			{
				case 1:
					if (field.type == org.apache.thrift.protocol.TType.STRUCT)
					{
						this.destination = new Device2();
						this.destination.read(iprot);
					} else
					{
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == org.apache.thrift.protocol.TType.STRUCT)
					{
						this.source = new Device2();
						this.source.read(iprot);
					} else
					{
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == org.apache.thrift.protocol.TType.STRING)
					{
						this.sourceServicesHash = iprot.readString();
					} else
					{
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 4:
					if (field.type == org.apache.thrift.protocol.TType.I32)
					{
						this.connectionInfoVersion = iprot.readI32();
						// Only a correctly typed field 4 marks the version as set.
						this.setFlags[0] = true;
					} else
					{
						org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
					break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		validate();
	}

	
	public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException
	{
		validate();
		oprot.writeStructBegin(new org.apache.thrift.protocol.TStruct("ConnectionInfo"));
		// Null references are omitted entirely, so a reader of this stream keeps its own prior
		// values for them.
		if (this.destination != null)
		{
			oprot.writeFieldBegin(destinationField);
			this.destination.write(oprot);
			oprot.writeFieldEnd();
		}
		if (this.source != null)
		{
			oprot.writeFieldBegin(sourceField);
			this.source.write(oprot);
			oprot.writeFieldEnd();
		}
		if (this.sourceServicesHash != null)
		{
			oprot.writeFieldBegin(sourceServicesHashField);
			oprot.writeString(sourceServicesHash);
			oprot.writeFieldEnd();
		}
		// The version is written unconditionally, as 0 if it was never assigned.
		oprot.writeFieldBegin(connectionInfoVersionField);
		oprot.writeI32(this.connectionInfoVersion);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer("ConnectionInfo(");

		sb.append("destination:");
		if (this.destination == null)
		{
			sb.append("null");
		} else
		{
			sb.append(this.destination);
		}
		sb.append(", ");
		sb.append("source:");
		if (this.source == null)
		{
			sb.append("null");
		} else
		{
			sb.append(this.source);
		}
		sb.append(", ");
		sb.append("sourceServicesHash:");
		if (this.sourceServicesHash == null)
		{
			sb.append("null");
		} else
		{
			sb.append(this.sourceServicesHash);
		}
		sb.append(", ");
		sb.append("connectionInfoVersion:").append(connectionInfoVersion);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Both null counts as equal and exactly one null as unequal; Device2 ends compare by their own
	 * deepEquals and the hash by String.equals. setFlags is not compared, so equal versions match
	 * whether or not they were set.
	 */
	public boolean deepEquals(ConnectionInfo that)
	{
		if (that == null)
			return false;

		boolean this_present_destination = this.destination != null;
		boolean that_present_destination = that.destination != null;
		if (this_present_destination || that_present_destination)
		{
			if (!(this_present_destination && that_present_destination))
				return false;
			if (!this.destination.deepEquals(that.destination))
				return false;
		}
		boolean this_present_source = this.source != null;
		boolean that_present_source = that.source != null;
		if (this_present_source || that_present_source)
		{
			if (!(this_present_source && that_present_source))
				return false;
			if (!this.source.deepEquals(that.source))
				return false;
		}
		boolean this_present_sourceServicesHash = this.sourceServicesHash != null;
		boolean that_present_sourceServicesHash = that.sourceServicesHash != null;
		if (this_present_sourceServicesHash || that_present_sourceServicesHash)
		{
			if (!(this_present_sourceServicesHash && that_present_sourceServicesHash))
				return false;
			if (!this.sourceServicesHash.equals(that.sourceServicesHash))
				return false;
		}

		if (!(this.connectionInfoVersion == that.connectionInfoVersion))
			return false;
		return true;
	}

	@Override
	public boolean equals(Object that)
	{
		if (that == null)
			return false;
		if (that instanceof ConnectionInfo)
			return this.deepEquals((ConnectionInfo) that);
		return false;
	}

	/**
	 * Objects of different classes are ordered by class name; a null argument throws
	 * NullPointerException at getClass.
	 */
	@Override
	public int compareTo(Object other)
	{
		if (!getClass().equals(other.getClass()))
		{
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		ConnectionInfo typedOther = (ConnectionInfo) other;

		// For each field, presence is compared first, with absent sorting before present. A
		// ConnectionInfo with a destination therefore compares greater than one without; values
		// are compared only when both are present.
		lastComparison = TBaseHelper.compareTo(destination != null, typedOther.destination != null);
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (destination != null)
		{
			lastComparison = destination.compareTo(typedOther.destination);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(source != null, typedOther.source != null);
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (source != null)
		{
			lastComparison = source.compareTo(typedOther.source);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = TBaseHelper.compareTo(sourceServicesHash != null, typedOther.sourceServicesHash != null);
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (sourceServicesHash != null)
		{
			lastComparison = TBaseHelper.compareTo(sourceServicesHash, typedOther.sourceServicesHash);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		// The set flag takes the place of a null check: an unflagged version sorts first, and
		// numbers are compared only when both flags are true, so two unflagged objects with
		// versions 1 and 2 compare as 0.
		lastComparison = TBaseHelper.compareTo(setFlags[0], typedOther.setFlags[0]);
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (setFlags[0])
		{
			lastComparison = TBaseHelper.compareTo(connectionInfoVersion, typedOther.connectionInfoVersion);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		return 0;
	}
}
