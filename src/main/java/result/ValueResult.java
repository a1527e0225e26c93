/*
 * A result carrying a payload and an integer code, which stays 0 until setCode is called.
 */
package result;

public class ValueResult extends BaseResult {
	private Object	value;
	private int		code	= 0;
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
