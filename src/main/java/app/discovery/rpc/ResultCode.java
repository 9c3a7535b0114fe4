/*
 * An integer-backed enum implementing TEnum. Nine shared constants wrap the values 0 through 8,
 * and getValue returns the wrapped number.
 */
package app.discovery.rpc;

import org.apache.thrift.TEnum;

public class ResultCode implements TEnum , java.io.Serializable{
  public static final ResultCode CODE_0 = new ResultCode(0);
  public static final ResultCode CODE_1 = new ResultCode(1);
  public static final ResultCode CODE_2 = new ResultCode(2);
  public static final ResultCode CODE_3 = new ResultCode(3);
  public static final ResultCode CODE_4 = new ResultCode(4);
  public static final ResultCode CODE_5 = new ResultCode(5);
  public static final ResultCode CODE_6 = new ResultCode(6);
  public static final ResultCode CODE_7 = new ResultCode(7);
  public static final ResultCode CODE_8 = new ResultCode(8);

  public final int value;

  /**
   * The constructor is public, so instances holding other values can be made. The class defines no
   * equals, so instances compare by reference: new ResultCode(0) does not equal CODE_0.
   */
  public ResultCode(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
