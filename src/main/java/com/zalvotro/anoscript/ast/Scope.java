package com.zalvotro.anoscript.ast;

import com.zalvotro.anoscript.AnoscriptObject;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a scope for a block of code
 */
public class Scope {
	
	private boolean breakFlag = false;
	private boolean returnFlag = false;

	/**
	 * Stays UNDEFINED until setReturnValue, which also raises returnFlag.
	 */
	private AnoscriptObject returnValue = AnoscriptObject.UNDEFINED;
	
	//The scope
	private Map<String, AnoscriptObject> scope;
	
	//The parent scope
	private Scope parent;
	
	/**
	 * Names that setValue refuses to create here. A child copies its parent's list once, so
	 * constants added to the parent later are not seen by existing children.
	 */
	private List<String> constants;
	
	public Scope() {
		this.parent = null;
		this.scope = new HashMap<>();
		
		this.constants = new ArrayList<>();
	}
	
	public Scope(Scope parent) {
		this.parent = parent;
		this.scope = new HashMap<>();
		this.constants = new ArrayList<>(parent.getConstants());
	}
	
	public Scope getChild() {
		return new Scope(this);
	}

	private List<String> getConstants() {
		return constants;
	}
	
	public void setReturnValue(AnoscriptObject object) {
		returnFlag = true;
		returnValue = object;
	}
	
	public void setBreakFlag(boolean flag) {
		this.breakFlag = flag;
	}
	
	/**
	 * Checks whether a variable is defined in this scope or a parent scope
	 * @param identifier
	 * @return
	 */
	public boolean contains(String identifier) {
		if(scope.containsKey(identifier))
			return true;
		else
		{
			if(parent != null)
				return parent.contains(identifier);
			else
				return false;
		}
	}
	
	/**
	 * Sets a variable, in the parent scope if it is defined there
	 * @param identifier
	 * @param value
	 * @throws AnoscriptRuntimeException 
	 */
	public void setValue(String identifier, AnoscriptObject value) throws AnoscriptRuntimeException {
		// An existing variable in any ancestor is updated where it lives. Otherwise the name is
		// checked against constants and then created in this scope.
		if(parent != null && parent.contains(identifier))
			parent.setValue(identifier, value);
		else if (constants.contains(identifier)) 
			throw new AnoscriptRuntimeException(identifier + " is a constant!");
		else
			scope.put(identifier, value);
	}
	
	/**
	 * Sets a variable in this scope only, such as a method's parameter
	 * @param identifier
	 * @param value
	 */
	public void setLocalValue(String identifier, AnoscriptObject value) {
		// Skips the ancestor lookup and the constant check, so the name shadows any outer
		// variable.
		scope.put(identifier, value);
	}
	
	public AnoscriptObject getReturnValue() {
		return returnValue;
	}

	/**
	 * Gets the value by identifier
	 * @param identifier
	 * @return
	 * @throws AnoscriptRuntimeException 
	 */
	public AnoscriptObject getValue(String identifier) throws AnoscriptRuntimeException {
		// The lookup walks outward to the root; an unknown name throws rather than giving
		// UNDEFINED.
		if(scope.containsKey(identifier))
			return scope.get(identifier);
		else if(parent != null)
			return parent.getValue(identifier);
		else
			throw new AnoscriptRuntimeException("Variable with identifier '" + identifier + "' not found!");
	}

	public boolean getReturnFlag() {
		return returnFlag;
	}

	public boolean getBreakFlag() {
		return breakFlag;
	}

	public void addConstant(String identifier) {
		constants.add(identifier);
	}
}
