package app.wire;

import java.util.List;

/**
 * Stands for a recognized line message of ML Kit's vision-kit OCR pipeline (not served): its text, language,
 * rotated box and symbols (TextSymbol), as vision.text.ResultConverter reads them (an absent text or language is
 * null).
 */
public final class TextProto {
    private final String text;
    private final String language;
    private final RotatedBox box;
    private final List<TextSymbol> elements;

    public TextProto(String text, String language, RotatedBox box, List<TextSymbol> elements) {
        this.text = text;
        this.language = language;
        this.box = box;
        this.elements = elements;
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

    public RotatedBox getBox() {
        return box;
    }

    public List<TextSymbol> getElementsList() {
        return elements;
    }
}
