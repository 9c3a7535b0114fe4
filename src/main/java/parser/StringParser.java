package parser;

/**
 * Parses a text into a value of type T.
 */
public interface StringParser<T> {
    T parse(String input);
}
