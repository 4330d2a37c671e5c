package app.wire;

/**
 * Stands for a recognized symbol message of ML Kit's vision-kit OCR pipeline (not served): its text, language and
 * rotated box, as TransactionConverter reads them (an absent text or language is null).
 */
public final class TextSymbol {
    private final String text;
    private final String language;
    private final RotatedBox points;

    public TextSymbol(String text, String language, RotatedBox points) {
        this.text = text;
        this.language = language;
        this.points = points;
    }

    public boolean hasText() {
        return text != null;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public boolean hasLanguage() {
        return language != null;
    }

    public String getLanguage() {
        return language == null ? "" : language;
    }

    public RotatedBox getPoints() {
        return points;
    }
}
