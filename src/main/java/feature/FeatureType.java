/*
 * Enumerates five feature kinds as plain constants with no fields or behavior.
 */
package feature;

public enum FeatureType {
    FACE_DETECTION,
    SMART_REPLY,
    TRANSLATE,
    ENTITY_EXTRACTION,
    TOXICITY_DETECTION
}
