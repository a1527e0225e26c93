package async.local;

import result.ValueResult;

/**
 * Event passed to a {@link LocalHandler} when a {@link LocalFuture} runs.
 */
public class LocalEvent extends ValueResult{
}
