package com.zalvotro.anoscript.ast.flow;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

public class For extends Node {

	//The initialisation statement
	private Node init;
	
	//The condition
	private Node condition;
	
	//The update statement
	private Node update;
	
	//The statement block
	private Node then;
	
	/**
	 * Creates a new for loop
	 * @param init
	 * @param condition
	 * @param update
	 * @param then
	 */
	public For(Node init, Node condition, Node update, Node then) {
		this.init = init;
		this.condition = condition;
		this.update = update;
		this.then = then;
	}
	
	@Override
	public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
		// Init runs in a child scope, so a loop variable first set here is gone after the loop.
		Scope blockVisitor = visitor.getChild();
		init.visit(blockVisitor);
		// The condition is evaluated before the flags are checked, so it runs once more after a
		// break or return.
		while(condition.visit(blockVisitor).getBooleanValue() && !blockVisitor.getBreakFlag() && !blockVisitor.getReturnFlag()) {
			then.visit(blockVisitor);
			//A break or return ends the loop before its update
			if(!blockVisitor.getBreakFlag() && !blockVisitor.getReturnFlag())
				update.visit(blockVisitor);
		}
		// Return is passed outward; break is not, so it ends only this loop.
		if(blockVisitor.getReturnFlag())
			visitor.setReturnValue(blockVisitor.getReturnValue());
		return AnoscriptObject.UNDEFINED;
	}
}
