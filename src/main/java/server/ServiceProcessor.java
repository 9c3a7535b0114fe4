package server;

/**
 * A service or callback a ProcessorServer is created with (WhisperLinkUtil.createServer).
 */
public interface ServiceProcessor extends Processor {
}
