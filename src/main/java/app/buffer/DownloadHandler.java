package app.buffer;

import android.content.Context;

import com.torbeno.android.agm.lib.base.future.core.BaseHandler;

import result.ValueResult;

/**
 * Base handler for {@link DownloadTask}: results are dispatched by their code.
 */
public abstract class DownloadHandler extends BaseHandler {

	public DownloadHandler(Context context) {
		super(context);
	}

	@Override
	public void onResult(ValueResult valueResult) throws Exception {
		// Values that are not a DefaultValueResult are ignored.
		if (valueResult instanceof DefaultValueResult) {
			dispatch((DefaultValueResult) valueResult);
		}
	}

	public abstract void dispatch(DefaultValueResult valueResult) throws Exception;
}
