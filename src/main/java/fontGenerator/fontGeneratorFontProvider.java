package fontGenerator;

import java.io.IOException;
import java.io.InputStream;

/**
 * An entry of the classpath in which fonts are found by their relative path.
 */
public abstract class fontGeneratorFontProvider implements fontGeneratorFilter {

    /**
     * @return the name of the file found at the path.
     */
    public abstract String locate(String path);

    /**
     * @return a new stream on the file found at the path.
     */
    public abstract InputStream open(String path) throws IOException;
}
