package com.zalvotro.anoscript;

import com.zalvotro.anoscript.ast.Method;
import com.zalvotro.anoscript.ast.Node;
import com.zalvotro.anoscript.ast.Scope;
import com.zalvotro.anoscript.exception.AnoscriptRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the underlying data of any value used in an Anoscript. All values in Anoscript
 * are objects which can be strings, numbers, booleans, arrays or methods
 */
public class AnoscriptObject extends Node {

	/**
	 * Static instance of the void object used to represent the value "undefined"
	 */
	public static final AnoscriptObject UNDEFINED = new AnoscriptObject("undefined");
	
	/**
	 * Represents the type of data the object represents
	 */
	public static enum Type
	{
		/**
		 * Represents a string value
		 */
		STRING,
		
		/**
		 * Represents a numerical value
		 */
		NUMBER,
		
		/**
		 * Represents a boolean value
		 */
		BOOLEAN,
		
		/**
		 * Represents an array of values
		 */
		ARRAY,
		
		/**
		 * Special reserved type for undefined objects
		 */
		UNDEFINED,
		
		/**
		 * Represents a function pointed to by a value
		 */
		METHOD
	}
	
	
	/**
	 * The string value of the object
	 */
	private String stringValue;
	
	/**
	 * The numerical value of the object
	 */
	private double doubleValue;
	
	/**
	 * The boolean value of the object
	 */
	private boolean booleanValue;
	
	/**
	 * The array value of the object
	 */
	private List<AnoscriptObject> arrayValue;
	
	/**
	 * The method value of this object
	 */
	private Method methodValue;
	
	/**
	 * The type of data this object represents
	 */
	private Type type;
	
	/**
	 * Flag for if a string can be cast to a double value
	 */
	private boolean canCastNumber = false;
	
	/**
	 * Holds the value for use in equality comparisons
	 */
	private Object value;
	
	/**
	 * Constructs a new AnoscriptObject with the specified value
	 * @param value - the value of the object
	 */
	public AnoscriptObject(Object value)
	{
		// The raw value is kept for equalTo, which falls back to its equals.
		this.value = value;
		// The type comes from the runtime class of the value. Only an ArrayList becomes ARRAY and
		// only a Double becomes NUMBER, so an Integer, any other List or null ends as UNDEFINED.
		if(value instanceof ArrayList)
		{
			type = Type.ARRAY;
			// The list is kept, not copied, so setArrayValue writes into the caller's list. Its
			// elements are not checked to be AnoscriptObjects.
			arrayValue = (ArrayList<AnoscriptObject>) value;
		}
		else if(value instanceof Method)
		{
			type = Type.METHOD;
			methodValue = (Method) value;
		}
		else if(value instanceof String)
		{
			type = Type.STRING;
			stringValue = (String) value;
			
			// A string that parses as a double, such as "3.5" or "1e3", keeps type STRING. It also
			// carries that number, so it can be used in arithmetic and compared numerically.
			try {doubleValue = Double.parseDouble(stringValue);canCastNumber = true;} catch(NumberFormatException ex) {}
		}
		else if(value instanceof Double)
		{
			type = Type.NUMBER;
			doubleValue = (double) value;
		}
		else if(value instanceof Boolean)
		{
			type = Type.BOOLEAN;
			booleanValue = (boolean) value;
		}
		else
		{
			type = Type.UNDEFINED;
		}
	}
	
	/**
	 * Sets the array value at index <code>index</code> to the value <code>value</code>
	 * @param index - the index to access in the array
	 * @param value - the value to set
	 * @throws AnoscriptRuntimeException thrown if the object isn't an array type or
	 * if the index is out-of-bounds
	 */
	public void setArrayValue(int index, AnoscriptObject value)
			throws AnoscriptRuntimeException {
		if(type == Type.ARRAY)
		{
			try
			{
				arrayValue.set(index, value);
			}
			catch(IndexOutOfBoundsException e)
			{
				throw new AnoscriptRuntimeException("Array index out of bounds");
			}
		}
		else
			throw new AnoscriptRuntimeException("Value is not an array");
	}
	
	/**
	 * Returns the method value of this object
	 * @return the method value of this object
	 * @throws AnoscriptRuntimeException thrown if this object isn't a method value
	 */
	public Method getMethodValue() throws AnoscriptRuntimeException
	{
		if(type == Type.METHOD)
		{
			return methodValue;
		}
		else
			throw new AnoscriptRuntimeException("Value is not a method");
	}
	/**
	 * Returns the array value at index <code>index</code>
	 * @param index - the index to access in the array
	 * @return the array value at index <code>index</code>
	 * @throws AnoscriptRuntimeException thrown if this object isn't an array value
	 * or if the specified index is out-of-bounds
	 */
	public AnoscriptObject getArrayValue(int index) throws AnoscriptRuntimeException
	{
		if(type == Type.ARRAY)
		{
			try 
			{
				return arrayValue.get(index);
			} 
			catch(IndexOutOfBoundsException e)
			{
				throw new AnoscriptRuntimeException("Array does not have index " + index);
			}
		}
		else
			throw new AnoscriptRuntimeException("Value is not an array");
	}
	
	/**
	 * Returns the array value of this object
	 * @return the array value of this object
	 * @throws AnoscriptRuntimeException thrown if this object  isn't an array value
	 */
	public List<AnoscriptObject> getArrayValue() throws AnoscriptRuntimeException
	{
		if(type == Type.ARRAY)
		{
			return arrayValue;
		}
		else
			throw new AnoscriptRuntimeException("Value is not an array");
	}
	
	/**
	 * Returns the boolean value of this object
	 * @return the boolean value of this object
	 * @throws AnoscriptRuntimeException thrown if this object isn't a boolean type
	 */
	public boolean getBooleanValue() throws AnoscriptRuntimeException
	{
		if(type == Type.BOOLEAN)
		{
			return booleanValue;
		}
		else
			throw new AnoscriptRuntimeException("Value is not a boolean value");
	}
	
	/**
	 * Returns the numerical value of this object
	 * @return the numerical value of this object
	 * @throws AnoscriptRuntimeException thrown if this object isn't a numerical type
	 * and cannot be cast to a number
	 */
	public double getNumericalValue() throws AnoscriptRuntimeException
	{
		// Numeric strings pass here as well, so "42" gives 42.0.
		if(type == Type.NUMBER || canCastNumber)
		{
			return doubleValue;
		}
		else
			throw new AnoscriptRuntimeException("Value is not a numerical value");
	}
	
	/**
	 * Returns the string representation of this object
	 * @return the string representation of this object
	 * @throws AnoscriptRuntimeException thrown if an array element cannot be converted
	 */
	public String getStringValue() throws AnoscriptRuntimeException
	{
		if(type == Type.STRING)
		{
			return stringValue;
		}
		else if(type == Type.NUMBER)
		{
			// Whole numbers keep a fraction, so 3 prints as "3.0".
			return Double.toString(doubleValue);
		}
		else if(type == Type.BOOLEAN)
		{
			return Boolean.toString(booleanValue);
		}
		else if(type == Type.ARRAY)
		{
			// Elements are converted one by one without quotes, so an array of 1.0 and "a" prints
			// as "[1.0, a]", and nested arrays print nested brackets.
			String arrayToString = "[";
			
			for(int i = 0; i < arrayValue.size(); i++) {
				arrayToString += arrayValue.get(i).getStringValue();
				if(i < arrayValue.size() - 1)
					arrayToString += ", ";
			}
			
			arrayToString += "]";
			
			return arrayToString;
		}
		else if(type == Type.METHOD)
		{
			return methodValue.toString();
		}
		else
		{
			// Only UNDEFINED objects reach this branch.
			type = Type.UNDEFINED;
			return "undefined";
		}
	}
	
	/**
	 * Returns the type of the object
	 * @return the type of the object
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * Values do not visit anything - they are already in their lowest form. This
	 * method returns the object itself.
	 */
	@Override
	public AnoscriptObject visit(Scope visitor) throws AnoscriptRuntimeException {
		return this;
	}
	
	/**
	 * Compares as numbers when both sides are numbers or numeric strings, so "1" equals 1.0 and
	 * "1.0". Any other pair uses equals on the raw values, so "1" never equals true. Doubles
	 * compare with ==, so NaN never equals itself.
	 */
	public boolean equalTo(AnoscriptObject other) {
		if((type == Type.NUMBER || canCastNumber) && (other.type == Type.NUMBER || other.canCastNumber)) {
			return doubleValue == other.doubleValue;
		}
		else {
			return value.equals(other.value);
		}
	}
	
}
