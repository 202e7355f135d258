package com.valrizo.daisy.cloud.model;

/**
 * Raw answer to FeedCommand; it has the shape of the acknowledgement reply.
 */
public class FeedCommandResponse extends AckCommandResponse {
}
