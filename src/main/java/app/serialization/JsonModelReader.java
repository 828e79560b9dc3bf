package app.serialization;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Functional interface for reading a JSON object from a {@link JsonReader}.
 *
 * <p>Implementations are responsible for consuming the current token(s) of the
 * reader and returning a fully constructed object of the expected type.
 */
public interface JsonModelReader
{
    /**
     * The JsonReader argument throws IOException on malformed or truncated input, and that
     * exception passes through unchanged.
     */
    Object read(final JsonReader reader) throws IOException;
}
