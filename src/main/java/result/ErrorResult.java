/*
 * A result carrying the exception that a task's run caught, for the handler's onError.
 */
package result;

public class ErrorResult extends BaseResult {
	public Exception	error;		// 运行异常

	public void setError(Exception error) {
		this.error = error;
	}

	public Exception getError() {
		return error;
	}
}
