/*
 * Carries one ServiceDescription as field 1 of the argument struct deregisterDataExporter_args,
 * with read() and write() mirroring each other on a Thrift protocol stream.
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
 * <h2>deregisterDataExporter_args</h2> <h3>Attributes</h3>
 * <table>
 * <th>Name</th> <th>Type</th> <th>Binding name</th> <th>Value</th>
 * <th>Description</th> <tr>
 * <td>dataExporter</td>
 * <td>ServiceDescription</td>
 * <td>dataExporter</td>
 * <td></td>
 * <td></td>
 * </tr>
 * </table>
 * </div>
 */
public final class DeregisterDataExporterArgs implements Serializable
{
	public ServiceDescription dataExporter;

	public static final TField dataExporterField = new TField("dataExporter", TType.STRUCT, (short) 1);

	public DeregisterDataExporterArgs()
	{
	}

	public DeregisterDataExporterArgs(ServiceDescription dataExporter)
	{
		this();
		this.dataExporter = dataExporter;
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
				// Field 1 is accepted only as a struct; any other type under id 1, and any other
				// id, is skipped, leaving dataExporter unchanged.
				if ($field.type == TType.STRUCT)
				{
					this.dataExporter = new ServiceDescription();
					this.dataExporter.read($iprot);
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
		$oprot.writeStructBegin(new TStruct("deregisterDataExporter_args"));
		// A null dataExporter is omitted, producing a struct that holds only the STOP marker.
		if (this.dataExporter != null)
		{
			$oprot.writeFieldBegin(dataExporterField);
			this.dataExporter.write($oprot);
			$oprot.writeFieldEnd();
		}
		$oprot.writeFieldStop();
		$oprot.writeStructEnd();
	}

}
