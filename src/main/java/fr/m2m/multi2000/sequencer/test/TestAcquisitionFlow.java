/*
 * Defines an empty public class that declares no members at all.
 */
package fr.m2m.multi2000.sequencer.test;

public class TestAcquisitionFlow {
}
