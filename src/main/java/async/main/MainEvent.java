package async.main;

import result.ValueResult;

/**
 * Event passed to a {@link MainHandler} when a {@link MainFuture} runs.
 */
public class MainEvent extends ValueResult{
}
