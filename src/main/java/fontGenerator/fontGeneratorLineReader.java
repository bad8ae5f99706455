/*
 * Walks a character array line by line, accepting "\n", "\r" or "\r\n" as a terminator and
 * returning each line without it. The start, end and next positions are kept between calls, so
 * terminatorLength describes the line most recently returned.
 */
package fontGenerator;

public final class fontGeneratorLineReader {
    private final char[] text;
    private int lineStart;
    private int lineEnd;
    private int nextPos;

    public fontGeneratorLineReader(char[] text) {
        this.text = text;
        this.nextPos = 0;
        this.lineEnd = 0;
        this.lineStart = 0;
    }

    public final String nextLine() {
        int textLength = this.text.length;
        int start;
        int pos = start = this.nextPos;
        while (pos < textLength) {
            int endLength;
            if (this.text[pos] == '\r') {
                // A "\r" directly followed by "\n" counts as one two-character terminator, not as
                // two lines.
                endLength = pos + 1 < textLength && this.text[pos + 1] == '\n' ? 2 : 1;
            } else {
                if (this.text[pos] != '\n') {
                    ++pos;
                    continue;
                }
                endLength = 1;
            }
            this.lineStart = start;
            this.lineEnd = pos;
            this.nextPos = pos + endLength;
            // An empty line before a terminator is returned as "", not null.
            return new String(this.text, this.lineStart, this.lineEnd - this.lineStart);
        }
        this.lineStart = start;
        this.lineEnd = pos;
        this.nextPos = pos;
        // Null comes back only when no characters are left, so text ending in a terminator yields
        // no extra empty line, while a last line without a terminator is still returned.
        if (this.lineStart == this.lineEnd) {
            return null;
        }
        return new String(this.text, this.lineStart, this.lineEnd - this.lineStart);
    }

    public final int terminatorLength() {
        // For example, 2 after a "\r\n" line and 0 for a last line that has no terminator.
        return this.nextPos - this.lineEnd;
    }
}
