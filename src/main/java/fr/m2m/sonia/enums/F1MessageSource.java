package fr.m2m.sonia.enums;

/**
 * Message source.
 */
public enum F1MessageSource {
    /** source is Client. */
    F1_MESSAGE_SOURCE_CLIENT,
    /** source is server. */
    F1_MESSAGE_SOURCE_SERVER,
    /** source is high level. */
    F1_MESSAGE_SOURCE_HIGH_LEVEL,
    /** source is low level. */
    F1_MESSAGE_SOURCE_LOW_LEVEL
}
