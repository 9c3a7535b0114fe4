/*
 * Packs five callback registration values, two strings and three integers, into the Thrift
 * argument struct registerCallback_args and reads them back. The three numeric fields have
 * presence bits in isSetFlags. The full constructor sets these bits, and read() sets each one when
 * its field arrives with the right type. write() does not consult them and always sends all three
 * numbers, while the two strings go out only when non-null.
 */
package app.discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * <div>
 * <h2>registerCallback_args</h2>
 * <h3>Attributes</h3>
 * <table>
 * <th>Name</th>
 * <th>Type</th>
 * <th>Binding name</th>
 * <th>Value</th>
 * <th>Description</th>
 * <tr>
 * <td>cbIdPrefix</td>
 * <td>String</td>
 * <td>cbIdPrefix</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>internalTransport</td>
 * <td>String</td>
 * <td>internalTransport</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>accessLevel</td>
 * <td>int</td>
 * <td>accessLevel</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>version</td>
 * <td>short</td>
 * <td>version</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>security</td>
 * <td>int</td>
 * <td>security</td>
 * <td></td>
 * <td></td>
 * </tr>
 * </table>
 * </div>
 */
public final class RegisterCallbackArgs implements Serializable
{
	public String cbIdPrefix;

	public String internalTransport;

	public int accessLevel;

	public short version;

	public int security;

	// isset id assignments
	private static final int __ACCESSLEVEL_ISSET_ID = 0;
	/**
	 * Each constant indexes isSetFlags, so the array length must stay equal to the number of ids,
	 * three here.
	 */
	private static final int __VERSION_ISSET_ID = 1;
	private static final int __SECURITY_ISSET_ID = 2;
	/**
	 * Public and mutable; nothing in this class reads these bits back, and a default-constructed
	 * instance has all three false.
	 */
	public boolean[] isSetFlags = new boolean[3];

	public static final TField cbIdPrefixField = new TField("cbIdPrefix", TType.STRING, (short) 1);
	public static final TField internalTransportField = new TField("internalTransport", TType.STRING, (short) 2);
	/**
	 * The type codes must match the checks in read(): accessLevel and security as 32-bit integers,
	 * version as 16-bit.
	 */
	public static final TField accessLevelField = new TField("accessLevel", TType.I32, (short) 3);
	public static final TField versionField = new TField("version", TType.I16, (short) 4);
	public static final TField securityField = new TField("security", TType.I32, (short) 5);

	public RegisterCallbackArgs()
	{
	}

	/**
	 * Marks all three numeric fields as set even when 0 is passed, so presence reflects the call
	 * rather than the value.
	 */
	public RegisterCallbackArgs(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security)
	{
		this();
		this.cbIdPrefix = cbIdPrefix;
		this.internalTransport = internalTransport;
		this.accessLevel = accessLevel;
		this.isSetFlags[__ACCESSLEVEL_ISSET_ID] = true;
		this.version = version;
		this.isSetFlags[__VERSION_ISSET_ID] = true;
		this.security = security;
		this.isSetFlags[__SECURITY_ISSET_ID] = true;
	}

	public void read(TProtocol $iprot) throws TException
	{
		TField $field;
		$iprot.readStructBegin();
		while (true)
		{
			$field = $iprot.readFieldBegin();
			if ($field.type == TType.STOP)
			{
				break;
			}
			// Ids outside 1 to 5 and known ids with the wrong wire type are skipped; e.g. version
			// sent as an i32 is skipped, so version keeps its old value and its set bit stays as
			// it was.
			switch ($field.id)
			{
			case 1:
				if ($field.type == TType.STRING)
				{
					this.cbIdPrefix = $iprot.readString();
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			case 2:
				if ($field.type == TType.STRING)
				{
					this.internalTransport = $iprot.readString();
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			case 3:
				if ($field.type == TType.I32)
				{
					this.accessLevel = $iprot.readI32();
					this.isSetFlags[__ACCESSLEVEL_ISSET_ID] = true;
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			case 4:
				if ($field.type == TType.I16)
				{
					this.version = $iprot.readI16();
					this.isSetFlags[__VERSION_ISSET_ID] = true;
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			case 5:
				if ($field.type == TType.I32)
				{
					this.security = $iprot.readI32();
					this.isSetFlags[__SECURITY_ISSET_ID] = true;
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			default:
				TProtocolUtil.skip($iprot, $field.type);
				break;
			}
			$iprot.readFieldEnd();
		}
		$iprot.readStructEnd();
	}

	public void write(TProtocol $oprot) throws TException
	{
		$oprot.writeStructBegin(new TStruct("registerCallback_args"));
		if (this.cbIdPrefix != null)
		{
			$oprot.writeFieldBegin(cbIdPrefixField);
			$oprot.writeString(this.cbIdPrefix);
			$oprot.writeFieldEnd();
		}
		if (this.internalTransport != null)
		{
			$oprot.writeFieldBegin(internalTransportField);
			$oprot.writeString(this.internalTransport);
			$oprot.writeFieldEnd();
		}
		// Numeric fields are written unconditionally, so an unset accessLevel goes out as 0 and
		// cannot be told apart from an explicit 0.
		$oprot.writeFieldBegin(accessLevelField);
		$oprot.writeI32(this.accessLevel);
		$oprot.writeFieldEnd();
		$oprot.writeFieldBegin(versionField);
		$oprot.writeI16(this.version);
		$oprot.writeFieldEnd();
		$oprot.writeFieldBegin(securityField);
		$oprot.writeI32(this.security);
		$oprot.writeFieldEnd();
		$oprot.writeFieldStop();
		$oprot.writeStructEnd();
	}

}
