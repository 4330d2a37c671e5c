package com.huawei.hms.mlsdk.text;

import java.util.List;

/** Stand-in for the HMS ML Kit recognized text: its blocks and its whole text. */
public class MLText {
    private final String value;
    private final List<?> blocks;

    public MLText(String value, List<?> blocks) {
        this.value = value;
        this.blocks = blocks;
    }

    public List<?> getBlocks() {
        return blocks;
    }

    public String getStringValue() {
        return value;
    }
}
