/*
 * Receives each logical line from the splitter and splits it on ':' into trimmed parameters. For
 * each parameter it creates an error whose span covers that parameter's characters in the source
 * text, and it adds an entry to the shared results list.
 */
package fontGenerator;

import java.util.ArrayList;

final class fontGeneratorListLineHandler extends fontGeneratorLineSplitter {
    private fontGeneratorTextListParser parser;
    private ArrayList results;
    private ResgenErrorReporter reporter;
    private fontGeneratorFontProvider[] providers;

    fontGeneratorListLineHandler(fontGeneratorTextListParser parser, char[] content, ArrayList results, ResgenErrorReporter reporter, fontGeneratorFontProvider[] providers) {
        super(content);
        this.parser = parser;
        this.results = results;
        this.reporter = reporter;
        this.providers = providers;
    }

    @Override
    protected final void onLine(String lineText, int startOffset, int endOffset) {
        int lineLength;
        String lineContent;
        String[] paramNames;
        String[] rawParamValues;
        int paramIndex;
        ResgenError[] paramErrors;
        int errorStart;
        lineLength = endOffset - startOffset;
        // The raw source text between the offsets is used to measure the parameters, so error
        // spans count their untrimmed width.
        lineContent = new String(this.parser.source.content, startOffset, lineLength);
        paramNames = lineText.split(":");
        rawParamValues = lineContent.split(":");
        paramIndex = paramNames.length;
        while (--paramIndex >= 0) {
            paramNames[paramIndex] = paramNames[paramIndex].trim();
        }
        paramIndex = -1;
        paramErrors = new ResgenError[paramNames.length];
        errorStart = startOffset;
        // For example, raw text "a.ttf : 8" starting at offset 10 splits into "a.ttf " (6 chars)
        // and " 8" (2 chars): the first span is 10 to 15, and the next starts at 17 because the +1
        // skips the colon, giving 17 to 18.
        while (++paramIndex < paramNames.length) {
            int paramLength = rawParamValues[paramIndex].toCharArray().length;
            int paramEnd = errorStart + paramLength;
            paramErrors[paramIndex] = this.reporter.newError(errorStart, paramEnd - 1, false);
            errorStart = paramEnd + 1;
        }
        this.results.add(new fontGeneratorListEntry(this.parser.source, paramNames, paramErrors, this.providers, this.reporter));
    }
}
