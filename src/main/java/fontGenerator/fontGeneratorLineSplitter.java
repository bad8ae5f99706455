package fontGenerator;

/**
 * Joins lines ending in a backslash, skips blank and '#' lines, and passes each logical line to
 * onLine with its start and end offsets in the text.
 */
public class fontGeneratorLineSplitter {
    private char[] text;

    public fontGeneratorLineSplitter(char[] text) {
        this.text = text;
    }

    public final void splitLines() {
        fontGeneratorLineReader tokenizer = new fontGeneratorLineReader(this.text);
        StringBuffer aggregate = new StringBuffer();
        // length of the continued lines gathered so far, including their terminators
        int lineOffset = 0;
        int startOffset = 0;
        boolean hasContinuation = false;
        int terminatorLength = 0;
        String line;
        while ((line = tokenizer.nextLine()) != null) {
            terminatorLength = tokenizer.terminatorLength();
            int rawLength = line.length();
            String trimmed;
            int contentLength = (trimmed = line.trim()).length();
            // Blank and comment lines are skipped only outside a continuation; within one they
            // join the line.
            if (!hasContinuation && (contentLength == 0 || trimmed.charAt(0) == '#')) {
                startOffset += rawLength + terminatorLength;
                continue;
            }
            int spanLength = lineOffset + rawLength;
            if (contentLength > 0 && trimmed.charAt(contentLength - 1) == '\\') {
                aggregate.append(trimmed.toCharArray(), 0, contentLength - 1);
                lineOffset = spanLength + terminatorLength;
                hasContinuation = true;
                continue;
            }
            this.onLine(aggregate.append(trimmed).toString(), startOffset, startOffset + spanLength);
            startOffset += spanLength + terminatorLength;
            lineOffset = 0;
            aggregate = new StringBuffer();
            hasContinuation = false;
        }
        if (aggregate.length() > 0) {
            // A continuation left open at the end of text is still passed on; its end offset leaves
            // out the terminator of its last line, as the one above does.
            this.onLine(aggregate.toString(), startOffset, startOffset + lineOffset - terminatorLength);
        }
    }

    /**
     * Does nothing here; subclasses handle each line.
     */
    protected void onLine(String text, int startOffset, int endOffset) {
    }
}
