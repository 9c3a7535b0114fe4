/*
 * Carries a remote Device2, a list of ServiceDescription entries and an explorer id string as the
 * Thrift argument struct remoteServicesFound_args. read() and write() mirror each other on field
 * ids 1 to 3, and write() leaves out each null field. The list travels as a header with element
 * type and count, followed by that many nested structs.
 */
package app.discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * <div>
 * <h2>remoteServicesFound_args</h2>
 * <h3>Attributes</h3>
 * <table>
 * <th>Name</th>
 * <th>Type</th>
 * <th>Binding name</th>
 * <th>Value</th>
 * <th>Description</th>
 * <tr>
 * <td>remoteDevice</td>
 * <td>Device2</td>
 * <td>remoteDevice</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>serviceDescriptions</td>
 * <td>List< ServiceDescription></td>
 * <td>serviceDescriptions</td>
 * <td></td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>explorerId</td>
 * <td>String</td>
 * <td>explorerId</td>
 * <td></td>
 * <td></td>
 * </tr>
 * </table>
 * </div>
 */
public final class RemoteServicesFoundArgs implements Serializable
{
	public Device2 remoteDevice;

	public List<ServiceDescription> serviceDescriptions;

	public String explorerId;

	public static final TField remoteDeviceField = new TField("remoteDevice", TType.STRUCT, (short) 1);
	public static final TField serviceDescriptionsField = new TField("serviceDescriptions", TType.LIST, (short) 2);
	public static final TField explorerIdField = new TField("explorerId", TType.STRING, (short) 3);

	public RemoteServicesFoundArgs()
	{
	}

	/**
	 * Stores the list reference as given, so later changes to the caller's list show up in what
	 * write() sends.
	 */
	public RemoteServicesFoundArgs(Device2 remoteDevice, List<ServiceDescription> serviceDescriptions, String explorerId)
	{
		this();
		this.remoteDevice = remoteDevice;
		this.serviceDescriptions = serviceDescriptions;
		this.explorerId = explorerId;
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
			switch ($field.id)
			{
			case 1:
				if ($field.type == TType.STRUCT)
				{
					this.remoteDevice = new Device2();
					this.remoteDevice.read($iprot);
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			case 2:
				// Only the field's type is checked, not the element type in the list header; every
				// element is read as a ServiceDescription struct.
				if ($field.type == TType.LIST)
				{
					{
						TList list = $iprot.readListBegin();
						// The header count sizes the new ArrayList and bounds the loop. A count of
						// 0 yields an empty, non-null list, whereas an absent field leaves
						// serviceDescriptions as it was.
						this.serviceDescriptions = new ArrayList<ServiceDescription>(list.size);
						for (int i = 0; i < list.size; ++i)
						{
							ServiceDescription description;
							description = new ServiceDescription();
							description.read($iprot);
							this.serviceDescriptions.add(description);
						}
						$iprot.readListEnd();
					}
				} else
				{
					TProtocolUtil.skip($iprot, $field.type);
				}
				break;
			case 3:
				if ($field.type == TType.STRING)
				{
					this.explorerId = $iprot.readString();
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
		$oprot.writeStructBegin(new TStruct("remoteServicesFound_args"));
		if (this.remoteDevice != null)
		{
			$oprot.writeFieldBegin(remoteDeviceField);
			this.remoteDevice.write($oprot);
			$oprot.writeFieldEnd();
		}
		if (this.serviceDescriptions != null)
		{
			$oprot.writeFieldBegin(serviceDescriptionsField);
			{
				// The header announces STRUCT elements and the list's current size, which must
				// match the number written below; each element must be non-null, since write() is
				// called on it directly.
				$oprot.writeListBegin(new TList(TType.STRUCT, this.serviceDescriptions.size()));
				for (ServiceDescription description : this.serviceDescriptions)
				{
					description.write($oprot);
				}
				$oprot.writeListEnd();
			}
			$oprot.writeFieldEnd();
		}
		if (this.explorerId != null)
		{
			$oprot.writeFieldBegin(explorerIdField);
			$oprot.writeString(this.explorerId);
			$oprot.writeFieldEnd();
		}
		// STOP closes the struct so the reader's field loop ends.
		$oprot.writeFieldStop();
		$oprot.writeStructEnd();
	}

}
