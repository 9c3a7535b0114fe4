package transport.http;

/** A channel with options (its priority); channels sort by them. */
public interface Prioritized extends Comparable<Prioritized> {
    ChannelOptions getOptions();
}
