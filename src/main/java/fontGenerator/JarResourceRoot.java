package fontGenerator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

/**
 * Finds fonts inside a jar of the classpath.
 */
public final class JarResourceRoot extends fontGeneratorFontProvider {
    private final File jar;

    public JarResourceRoot(File jar) {
        this.jar = jar;
    }

    @Override
    public boolean accepts(String path) {
        // The jar is opened for every query; a jar that cannot be read accepts no path.
        try (ZipFile zip = new ZipFile(this.jar)) {
            return zip.getEntry(path) != null;
        }
        catch (IOException e) {
            return false;
        }
    }

    @Override
    public String locate(String path) {
        // Names the entry as the jar path, "!/" and the entry path, e.g. "fonts.jar!/fonts/b.bin".
        return this.jar.getPath() + "!/" + path;
    }

    /**
     * The entry is read whole, so the jar is closed before the stream is used.
     */
    @Override
    public InputStream open(String path) throws IOException {
        try (ZipFile zip = new ZipFile(this.jar)) {
            return new ByteArrayInputStream(OutputBuffer.readAll(zip.getInputStream(zip.getEntry(path))));
        }
    }
}
