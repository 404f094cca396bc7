/*
 * Declares a public class with no fields or methods.
 */
package fr.m2m.multi2000.sequencer;

public class DataDescStruct {


}
