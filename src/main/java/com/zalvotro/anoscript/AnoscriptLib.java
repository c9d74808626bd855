package com.zalvotro.anoscript;

import com.zalvotro.anoscript.ast.Method;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents a library that can be passed to the interpreter which will add its
 * methods to be accessed in the script
 */
public interface AnoscriptLib {

	/**
	 * Adds all the methods belonging to the library. The methods are collected through
	 * {@link #listMethods(Map)} and added as constants to the scope which contains the entire program.
	 * @throws AnoscriptRuntimeException if a method cannot be added to the scope
	 */
	public default void addMethods(Scope visitor) throws AnoscriptRuntimeException {
		// Collected into a HashMap, so a name listed twice keeps only the last method, and methods
		// are added in no set order.
		Map<String, Method> methods = new HashMap<String, Method>();
		listMethods(methods);
		Map.Entry<String, Method> pair;
		Iterator<Map.Entry<String, Method>> iterator = methods.entrySet().iterator();
		while(iterator.hasNext())
		{
			pair = iterator.next();
			visitor.setValue(pair.getKey(), new AnoscriptObject(pair.getValue()));
			// Each method is stored under its map key before that name is marked constant.
			visitor.addConstant(pair.getKey());
		}
	}
	public void listMethods(Map<String, Method> methods);
	
}
