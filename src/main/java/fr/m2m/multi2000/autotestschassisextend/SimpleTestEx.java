/*
 * Adds executor lookup to SimpleTest: the delegate class is loaded by name, built with its
 * no-argument constructor and given the test arguments.
 */
package fr.m2m.multi2000.autotestschassisextend;

import fr.m2m.multi2000.autotestschassis.SimpleTest;

public class SimpleTestEx extends SimpleTest{

	// constructor without parameter in use for DTD2Java
	public SimpleTestEx(){
		super();
	}
	
	public ISimpleTestExecute getExecutor(){
		String className = getDelegateClassName();
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(className);
			ISimpleTestExecute executor = (ISimpleTestExecute)c.newInstance();
			executor.setArgs(getArguments());
			return executor;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return null;
	}

}
