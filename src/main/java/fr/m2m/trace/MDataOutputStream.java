/*
 * Behaves as a plain DataOutputStream, writing multi-byte values big-endian.
 */
package fr.m2m.trace;

import java.io.DataOutputStream;
import java.io.OutputStream;

public class MDataOutputStream extends DataOutputStream
{
	public MDataOutputStream(OutputStream out)
	{
		super(out);
	}
}
