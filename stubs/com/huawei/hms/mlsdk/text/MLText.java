package com.huawei.hms.mlsdk.text;

import java.util.Collections;
import java.util.List;

/** Stand-in for the HMS ML Kit recognized text (the stand-in analyzer recognizes none). */
public class MLText {
    public List<Object> getBlocks() {
        return Collections.emptyList();
    }

    public String getStringValue() {
        return "";
    }
}
