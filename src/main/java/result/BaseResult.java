/*
 * Base for results that carry their CancelableTask, so handlers can call back into that task.
 */
package result;

import com.torbeno.android.agm.lib.base.future.core.CancelableTask;

public abstract class BaseResult {
	private CancelableTask	future;
	
	public void setFuture(CancelableTask future) {
		this.future = future;
	}
	
	public CancelableTask getFuture() {
		return future;
	}
}
