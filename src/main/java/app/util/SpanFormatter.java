package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;

import app.ads.AdUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String format with spans.
 * replace placeholder with result of String.format(locale, format, args),
 * keep all existing spans for the unchanged substring.
 */
public class SpanFormatter {
    /**
     * Group 1 is an index ending in $, "<", or empty; group 2 is flags and width; group 3 is the
     * conversion, where t or T needs a second letter.
     */
    public static final Pattern FORMAT_PATTERN = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    /**
     * Version of {@link String#format(String, Object...)} that can preserve the spans that were attached to the input format string. Each placeholder is converted with String.format(); a <code>%s</code> whose argument is {@link Spanned} is inserted as is.
     * <p>
     * This does not support the full functionality of the Java formatter, but there's a decent amount of flexibility:
     * <ul>
     * <li>Argument specifiers (<code>%[0-9]+$</code>, and <code>%&lt;</code>).</li>
     * <li>Flags and width.</li>
     * <li>Output type specifiers (<code>[a-zA-Z]</code> other than <code>t</code> and <code>T</code>, <code>[tT][a-zA-Z]</code>), plus <code>%%</code> and <code>%n</code>.</li>
     * </ul>
     *
     * @param locale The locale to use.
     * @param format The format string.
     * @param args   The substitution arguments for <code>format</code>.
     * @return A SpannedString with the formatted output.
     */
    public static SpannedString format(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);
        int argSequence = -1;
        int start, end;
        CharSequence gotInsert;
        String argnumStr;
        String flags;
        String type;
        // Scanning resumes after the inserted text, so inserted output is never re-scanned. For
        // example, "%s" given "%d" inserts two characters and i skips past both.
        for (int i = 0; i < ssb.length(); i = start + gotInsert.length()) {
            // A fresh matcher each pass, since replace() changes the text it reads.
            Matcher m = FORMAT_PATTERN.matcher(ssb);
            if (!m.find(i)) break;
            start = m.start();
            end = m.end();
            argnumStr = m.group(1);
            flags = m.group(2);
            type = m.group(3);
            if (type.equals("%")) {
                gotInsert = "%";
            } else if (type.equals("n")) {
                gotInsert = "\n";
            } else {
                int argIndex;
                switch (argnumStr) {
                    case "":
                        // argSequence starts at -1, so the first plain placeholder takes args[0].
                        argSequence++;
                        argIndex = argSequence;
                        break;
                    case "<":
                        argIndex = argSequence;
                        break;
                    // For example, "%2$s" gives index 1.
                    default:
                        // strip off trailing $; an explicit index leaves the sequence unchanged
                        argIndex = Integer.parseInt(
                            argnumStr.substring(0, argnumStr.length() - 1)) - 1;
                        break;
                }
                // An index outside args throws ArrayIndexOutOfBoundsException, as does %< before
                // any plain placeholder.
                Object insertArg = args[argIndex];
                // A Spanned argument is inserted unchanged so its spans survive. Anything else
                // goes through String.format with the same flags and width.
                if (type.equals("s") && insertArg instanceof Spanned) {
                    gotInsert = (Spanned) insertArg;
                } else {
                    gotInsert = String.format(locale, AdUtils.concatThree("%", flags, type), insertArg);
                }
            }
            ssb.replace(start, end, gotInsert);
        }
        return new SpannedString(ssb);
    }
}
