package fr.m2m.sonia.enums;

/**
 * Message priority level.
 */
public enum F1MessageLevel {
    /** F1_MESSAGE_LEVEL_FATAL. */
    F1_MESSAGE_LEVEL_FATAL,
    /** F1_MESSAGE_LEVEL_ERROR. */
    F1_MESSAGE_LEVEL_ERROR,
    /** F1_MESSAGE_LEVEL_WARNING. */
    F1_MESSAGE_LEVEL_WARNING,
    /** F1_MESSAGE_LEVEL_INFO. */
    F1_MESSAGE_LEVEL_INFO,
    /** F1_MESSAGE_LEVEL_FINE. */
    F1_MESSAGE_LEVEL_FINE,
    /** F1_MESSAGE_LEVEL_DEBUG. */
    F1_MESSAGE_LEVEL_DEBUG
}
