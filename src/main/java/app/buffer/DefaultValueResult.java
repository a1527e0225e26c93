/*
 * A ValueResult with nothing added, which DownloadTask hands to its handler's dispatch.
 */
package app.buffer;

import result.ValueResult;

public class DefaultValueResult extends ValueResult {
	// NOOP
}
