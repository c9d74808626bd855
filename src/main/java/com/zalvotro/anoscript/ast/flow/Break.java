package com.zalvotro.anoscript.ast.flow;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class Break extends Node {

	/**
	 * Creates a break node
	 */
	public Break() {}
	
	@Override
	public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
		//Flag the visitor to not execute any statements after this one
		visitor.setBreakFlag(true);
		// Only the flag matters: blocks and loops stop on it, and If copies it to the enclosing
		// scope.
		return AnoscriptObject.UNDEFINED;
	}
}
