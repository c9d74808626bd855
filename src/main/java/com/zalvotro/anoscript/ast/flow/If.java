package com.zalvotro.anoscript.ast.flow;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class If extends Node {

	//The condition
	private Node condition;
	
	//The statement block
	private Node then;
	
	//The otherwise statement block
	private Node otherwise;
	
	/**
	 * Creates a new if statement
	 * @param condition
	 * @param then
	 * @param otherwise
	 */
	public If(Node condition, Node then, Node otherwise) {
		this.condition = condition;
		this.then = then;
		this.otherwise = otherwise;
	}
	
	/**
	 * The branch's break and return flags are copied to this scope so that enclosing blocks and
	 * loops stop too.
	 */
	@Override
	public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
		//If the condition is true
		if(condition.visit(visitor).getBooleanValue()) {
			//Create a child of the visitor
			Scope blockVisitor = visitor.getChild();
			//Visit the if block
			then.visit(blockVisitor);
			
			//If a break should be performed
			if(blockVisitor.getBreakFlag())
				//Set the break flag on the parent scope
				visitor.setBreakFlag(true);
			//If a return should be performed
			if(blockVisitor.getReturnFlag())
				//Set the return value on the parent scope
				visitor.setReturnValue(blockVisitor.getReturnValue());
		} else {
			// Both branches run in a fresh child scope, so names first set inside are not visible
			// after the if.
			Scope blockVisitor = visitor.getChild();
			// otherwise is visited without a null check, so it must be a node even when there is
			// no else branch.
			otherwise.visit(blockVisitor);
			
			//If a break should be performed
			if(blockVisitor.getBreakFlag())
				//Set the break flag on the parent scope
				visitor.setBreakFlag(true);
			//If a return should be performed
			if(blockVisitor.getReturnFlag())
				//Set the return value on the parent scope
				visitor.setReturnValue(blockVisitor.getReturnValue());
		}
		return AnoscriptObject.UNDEFINED;
	}
}
