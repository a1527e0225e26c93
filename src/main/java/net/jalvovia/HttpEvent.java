package net.jalvovia;

import result.ValueResult;

/**
 * Event passed to an {@link HttpHandler} when an {@link HttpRequest} runs.
 */
public class HttpEvent extends ValueResult{
}
