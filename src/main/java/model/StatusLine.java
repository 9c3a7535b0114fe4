package model;

/**
 * The parts of an HTTP status line, e.g. "HTTP/1.1 404 Not Found": protocol, code and reason, plus
 * the body that follows.
 */
public class StatusLine {
    public String protocol;
    public String code;
    public String reason;
    public String body;
}
