package com.lanbelor.hl7v3.mapping.intro;

import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.TS;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

/**
 * A class to map objects base on Java Introspection. 
 */
public class IntroMapperJaxEnt {
	
	/**
	 * Membership is checked against the value's exact runtime class, which is never primitive. So
	 * String and the boxed wrapper values take the leaf path below.
	 */
	private static ArrayList<Class> basicClasses = new ArrayList<Class>();
	static
	{
		basicClasses.add( byte.class     );
		basicClasses.add( short.class    );
		basicClasses.add( float.class    );
		basicClasses.add( char.class     );
		basicClasses.add( int.class      );
		basicClasses.add( boolean.class  );
		basicClasses.add( long.class      );
		basicClasses.add( double.class   );
		basicClasses.add( String.class   );
		basicClasses.add( Integer.class  );
		basicClasses.add( Boolean.class  );
		basicClasses.add( Long.class     );
		basicClasses.add( Double.class   );
		basicClasses.add( Short.class    );
		basicClasses.add( Byte.class     );
		basicClasses.add( Float.class    );
		basicClasses.add( Character.class );
	}
	
	
    /**
     * Maps two JAXB generated Objects using Java Introspection
     * property names. The mapping is done when the properties have
     * the same name. 
     * 
     * The destination object is created by mapping
	 * the fromObject fields to a new toClass. 
	 *
     * @param fromObject object that needs to map.
     * @param toClass target object class.
     * <T> Generic Class. 
     * @return a destination object.
     * @throws Exception
     */	
	public static <T> T map(Object fromObject, Class<T> toClass) throws Exception 
	{
    	try
    	{
    		// A null source or target yields null instead of an error. A source string that is
    		// empty or only whitespace also yields null, so blank text never reaches a converting
    		// constructor.
    		if ( ( fromObject == null ) || ( toClass == null ) ) return null;
    		
    		//Java String Data Type.
            if ((fromObject instanceof String) && ( ((String) fromObject ).trim().length() == 0) )
        		return null;
    		
    		//Java Basic classes
    		if ( basicClasses.contains( fromObject.getClass() ))
    		{
    			
	            // The same object is returned, not a copy, so source and destination share it.
	            if (  fromObject.getClass().equals( toClass ) || ( toClass.isPrimitive() && fromObject.getClass().equals( MethodType.methodType( toClass ).wrap().returnType() ) ) ) 
	            {
	            	return  (T) fromObject;
	            }
	            else //Java Basics with different types: Example Convert String To Long
	            {
	            	// The conversion uses a public constructor whose single parameter is exactly
	            	// the source class, e.g. "42" to Long through new Long(String). If there is no
	            	// such constructor, the result is null. A constructor failure such as a
	            	// NumberFormatException is wrapped by the outer catch.
	            	T toElement = null;
	            	//Find a Constructor: that takes as parameters: the Source object. 
	            	Constructor[] constructors = toClass.getConstructors();
	    			for ( int i = 0; i < constructors.length; i++ )
	    			{
	    				Class[] parameterTypes = constructors[ i ].getParameterTypes();
	    				
	    				// The parameter must equal the class exactly; a constructor taking Object
	    				// or CharSequence is not used.
	    				if (( parameterTypes.length == 1) &&(  parameterTypes[0] == fromObject.getClass() ) )
	    					toElement = (T) constructors[ i ].newInstance( fromObject );
	    			}
	            	return toElement;
	            }	
    		}
	    	else if (( fromObject instanceof BL ) && ( toClass.equals( Boolean.class) ))
    		{
    			// Unwrapping happens only for these exact target classes. A BL mapped to anything
    			// other than Boolean falls through to introspection.
    			return (T)((BL) fromObject ).isValue();
    		}    			
    		else if (( fromObject instanceof INT ) && ( toClass.equals( Integer.class) ))
    		{
    			return (T) new Integer( ((INT) fromObject ).getValue() );
    		}
       		else if (( fromObject instanceof TS ) && ( toClass.equals( String.class) ))
    		{
    			return (T)((TS) fromObject ).getValue();
    		}
    		else if (( fromObject instanceof ED ) && ( toClass.equals( String.class) ))
    		{
    			return (T)((ED) fromObject ).getValue();
    		}
    		else if (fromObject instanceof JAXBElement)
	    	{
    			// The element's value is mapped to the same target class. The element itself
    			// carries only the declared type and the XML name, which are copied onto the
    			// result below.
    			JAXBElement fromPropertyJAXBElement   = (JAXBElement) fromObject;

	    		Object toPropertyValue = map( fromPropertyJAXBElement.getValue(), toClass ); 
	    		
	    		if ( toPropertyValue != null ) 
	    		{
		    		// These setters are optional, so a missing one is skipped. Any other
		    		// reflection failure still reaches the outer catch.
		    		try
		    		{
				    	//Set extra properties if they are declared in the class. 
		    			Method declaredTypeSetter = toPropertyValue.getClass().getMethod("setDeclaredType", String.class );
		    			declaredTypeSetter.invoke( toPropertyValue, fromPropertyJAXBElement.getDeclaredType().getCanonicalName() );
		    		}
			    	catch ( NoSuchMethodException e)
			    	{} 
		    		
		    		try
		    		{
		    			Method partNameSetter = toPropertyValue.getClass().getMethod("setPartName", String.class );
		    			partNameSetter.invoke( toPropertyValue, fromPropertyJAXBElement.getName().getLocalPart() );
		    			return (T) toPropertyValue;
		    		}
			    	catch ( NoSuchMethodException e)
			    	{
			    		return (T) toPropertyValue;
			    	}
	    		}
	    		// A JAXBElement whose value maps to null gives null, and the element name and type
	    		// are not kept.
	    		return null;
	    	}
    		
	    	// The target must have an accessible no-argument constructor for newInstance.
	    	BeanInfo fromInfo = Introspector.getBeanInfo(fromObject.getClass());
	    	BeanInfo toInfo = Introspector.getBeanInfo(toClass);
	    	
            T toObject = toClass.newInstance();
            
            //Build the hash table for the destination object's properties. 
            Hashtable<String, PropertyDescriptor> toPropertiesHashtable = new Hashtable<String, PropertyDescriptor>();
            // The destination properties are indexed by name so each source property is matched in
            // one lookup. The read-only "class" property never matches because it has no setter.
            for ( int i = 0; i < toInfo.getPropertyDescriptors().length; i++ )
            	toPropertiesHashtable.put( toInfo.getPropertyDescriptors()[ i ].getName() , toInfo.getPropertyDescriptors()[ i ] );
            
            //For every property in the source class: 
            for ( int i = 0; i < fromInfo.getPropertyDescriptors().length; i++ )
            {
            	String fromPropertyName       = fromInfo.getPropertyDescriptors()[ i ].getName();
            	Method fromPropertyGetter     = fromInfo.getPropertyDescriptors()[ i ].getReadMethod(); 
            	Class fromPropertyType        = fromInfo.getPropertyDescriptors()[ i ].getPropertyType();
                //If there is a field with the corresponding name AND both fields (original and destination ) have read/write methods
            	if ( ( toPropertiesHashtable.containsKey( fromPropertyName )  )  && ( fromPropertyGetter !=null ) && ( toPropertiesHashtable.get( fromPropertyName ).getWriteMethod() != null ) )
            	{
            		Object fromPropertyValue      = fromPropertyGetter.invoke( fromObject );
            		// Null source values are skipped, so the destination keeps its constructor
            		// default.
            		if ( fromPropertyValue != null )
            		{
		        		PropertyDescriptor toProperty = toPropertiesHashtable.get( fromPropertyName );
		        		String       	   toPropertyName = toProperty.getName();
		        		Method             toPropertySetter   = toProperty.getWriteMethod(); 
		        		Class              toPropertyType     = toProperty.getPropertyType();
		        		//Simple fields - non-List Type. 
		                if ( !( ( fromPropertyValue instanceof List) ) )
		                {
		                	//Map the two fields. 
		                	Object toPropertyValue = map( fromPropertyValue, toPropertyType ); 
		                	//Set the destination object field. 
		                    toPropertySetter.invoke( toObject, toPropertyValue  );
		                }
		                else
		                {
		                	//Map two List Type properties. 
		                	if ( ( fromPropertyValue instanceof List) && ( toPropertyType.equals( List.class ) ) )
		                    {
		                    	//Get the element type of the destination List field.
		                    	Field field = toClass.getDeclaredField(toPropertyName);
		                    	// The field is looked up with getDeclaredField, so it must be
		                    	// declared in toClass itself under the property's name. An
		                    	// inherited or differently named field throws and aborts the whole
		                    	// map. Only a target type of exactly List is filled. A source List
		                    	// going to any other type is left unset.
		                    	ParameterizedType type = ( ParameterizedType ) field.getGenericType();
		                    	Class listElementType = (Class) type.getActualTypeArguments()[ 0 ];
		                    	
		                    	// Elements that map to null are dropped, so the list can be
		                    	// shorter than the source.
		                    	List toPropertyValue = mapList( (List) fromPropertyValue, listElementType );  
		                    	toPropertySetter.invoke( toObject, toPropertyValue );
		                    }
		                }	
            		}
            	}
            }
            return toObject;
    	}
    	catch ( Exception e ) 
    	{
    		// Every failure is rewrapped with the source value and both classes. A nested property
    		// failure therefore produces one cause level per recursion depth.
    		throw new Exception( "An Exception Occurred when mapping " +  ( fromObject!=null?fromObject.toString():"null"  )  + " FROM " + ( fromObject!=null?fromObject.getClass():"null"  ) + " TO " + ( toClass!=null?toClass.getName():"null") , e );
    	}
	}

    /**
     * Maps two lists of JAXB generated Objects using Java Introspection
     * property names. The mapping is done when the properties of the elements
     * of the lists have the same property name. 
     * 
     * The destination list is going to be filled up with objects created
     * from the origin list - by mapping each object of the origin list to an 
     * object of the destination element class.
     * 
     * @param fromlist list of objects to map.
     * @param toListElement the class of the object that forms the destination list elements.
     * @return a destination list with elements of type toListElement.
	 * @throws Exception 
	 * <T> Generic Class. 
	 */
	private static <T> List<T> mapList( List fromlist, Class<T> toListElement ) throws Exception 
	{
		// A new list is always returned. The caller guarantees fromlist is non-null, and null or
		// blank elements are left out.
		List<T> toList  = new ArrayList<T>();
		Iterator iterator = fromlist.iterator();
		while( iterator.hasNext() )
		{
			Object fromElement =  iterator.next();
			T toElement = map(  fromElement, toListElement );
			if ( toElement != null )
				toList.add( toElement );
		}
		return toList;
	}
}
