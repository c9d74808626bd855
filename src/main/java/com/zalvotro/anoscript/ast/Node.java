package com.zalvotro.anoscript.ast;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

/**
 * A node on the abstract syntax tree
 */
public abstract class Node {

	/**
	 * Evaluates this node against the scope and returns its value; statements return UNDEFINED.
	 */
	public abstract AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException;
	
}
