package fontGenerator;

import java.util.ArrayList;

final class fontGeneratorListLineHandler extends fontGeneratorLineSplitter {
    private fontGeneratorTextListParser splitter;
    private ArrayList results;
    private ResgenErrorReporter issues;
    private fontGeneratorFontProvider[] entries;

    fontGeneratorListLineHandler(fontGeneratorTextListParser splitter, char[] content, ArrayList results, ResgenErrorReporter issues, fontGeneratorFontProvider[] entries) {
        super(content);
        this.splitter = splitter;
        this.results = results;
        this.issues = issues;
        this.entries = entries;
    }

    /**
     * Splits the joined line on ':' into trimmed params and builds one issue per param spanning
     * its raw text in the source.
     */
    @Override
    protected final void onLine(String lineText, int startOffset, int endOffset) {
        int lineLength;
        String lineContent;
        String[] paramNames;
        String[] rawParamValues;
        int paramIndex;
        ResgenError[] paramSettings;
        int errorStart;
        lineLength = endOffset - startOffset;
        lineContent = new String(this.splitter.source.content, startOffset, lineLength);
        paramNames = lineText.split(":");
        // The raw text keeps its spaces so offsets count real characters; it may hold continuation
        // backslashes the joined text lacks, so the part counts can differ.
        rawParamValues = lineContent.split(":");
        paramIndex = paramNames.length;
        while (--paramIndex >= 0) {
            paramNames[paramIndex] = paramNames[paramIndex].trim();
        }
        paramIndex = -1;
        paramSettings = new ResgenError[paramNames.length];
        errorStart = startOffset;
        while (++paramIndex < paramNames.length) {
            int paramLength = rawParamValues[paramIndex].toCharArray().length;
            int paramEnd = errorStart + paramLength;
            // Each span ends inclusive, e.g. "ab:c" at 10 gives 10 to 11 and 13 to 13; the +1
            // skips the ':'.
            paramSettings[paramIndex] = this.issues.newError(errorStart, paramEnd - 1, false);
            errorStart = paramEnd + 1;
        }
        this.results.add(new fontGeneratorListEntry(this.splitter.source, paramNames, paramSettings, this.entries, this.issues));
    }
}
