package fontGenerator;

public final class fontGeneratorFormatOptions extends fontGeneratorOptions {
    public String format;
    public String endianness;
    public String outputFolder;

    /**
     * Handles -format, -endianness and -outputFolder; other names are passed to the base parser,
     * whose result is returned.
     */
    @Override
    public final boolean parseOption(String name, String value) {

        if (name.equals("-format")) {
            this.format = value;
            return true;
        } 
        else if (name.equals("-endianness")) {
            this.endianness = value;
            return true;
        }
        else if (name.equals("-outputFolder")) {
            this.outputFolder = value;
            return true;
        }
        else {
            return super.parseOption(name, value);
        }
    }
}
