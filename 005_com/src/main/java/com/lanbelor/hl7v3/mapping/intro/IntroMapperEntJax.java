package com.lanbelor.hl7v3.mapping.intro;

import com.lanbelor.hl7v3.ws.common.AD;
import com.lanbelor.hl7v3.ws.common.BL;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.EN;
import com.lanbelor.hl7v3.ws.common.INT;
import com.lanbelor.hl7v3.ws.common.ON;
import com.lanbelor.hl7v3.ws.common.PN;
import com.lanbelor.hl7v3.ws.common.TS;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jakarta.xml.bind.JAXBElement;

/**
 * Copies same-named bean properties from a source object into a new instance of the target class.
 * It recurses into nested values, lists and JAXBElements, and uses the object factory's create
 * methods to wrap values.
 */
public class IntroMapperEntJax {

	/**
	 * Exact classes that are converted directly instead of introspected. Classes not listed
	 * here go through bean introspection.
	 */
	private static ArrayList<Class> basicClasses;

	static {
		basicClasses = new ArrayList<Class>();
		basicClasses.add(Byte.TYPE);
		basicClasses.add(Short.TYPE);
		basicClasses.add(Float.TYPE);
		basicClasses.add(Character.TYPE);
		basicClasses.add(Integer.TYPE);
		basicClasses.add(Boolean.TYPE);
		basicClasses.add(Long.TYPE);
		basicClasses.add(Double.TYPE);
		basicClasses.add(String.class);
		basicClasses.add(Integer.class);
		basicClasses.add(Boolean.class);
		basicClasses.add(Byte.class);
		basicClasses.add(Short.class);
		basicClasses.add(Float.class);
		basicClasses.add(Character.class);
		basicClasses.add(Long.class);
		basicClasses.add(Double.class);
	}

	/**
	 * MAP PROPERTIES FROM ONE OBJECT TO ONE ANOTHER BASED ON PROPERTY NAMES
	 * @param <T> the target type
	 * @param fromObject the source object
	 * @param toClass the target class
	 * @param objectFactory the factory used to create JAXBElements
	 * @return the mapped object, or null
	 * @throws Exception if the mapping fails
	 */
	public static <T> T map(Object fromObject, Class<T> toClass, Object objectFactory) throws Exception {
		// Each call, nested ones included, gets one retry on failure.
		return map(fromObject, toClass, objectFactory, true);
	}
	
	
	private static <T> T map(Object fromObject, Class<T> toClass, Object objectFactory, boolean retry) throws Exception {
		try {
			// A null source or target class gives null, and so does a blank or whitespace-only
			// String source.
			if (fromObject != null && toClass != null) {
				
				// If its String and empty string we return null
				if(fromObject instanceof String && ((String)fromObject).trim().length() == 0)
					return null;
				
				// SOME TYPES OF CLASSES ARE NOT BEAN INFO INTROSPECTABLE
				if (basicClasses.contains(fromObject.getClass())) {
					// When the classes match, or the target is the matching primitive type, the same
					// object is returned without copying. A basic
					// value with no conversion listed below maps to null; for example, an Integer
					// mapped to ED gives null.
					if (fromObject.getClass().equals(toClass) || (toClass.isPrimitive() && fromObject.getClass().equals(MethodType.methodType(toClass).wrap().returnType())))
						return (T) fromObject;
					if (fromObject instanceof Boolean && toClass.equals(BL.class)) {
						BL ret = new BL();
						ret.setValue((Boolean) fromObject);
						return (T) ret;
					}
					if (fromObject instanceof Integer && toClass.equals(INT.class)) {
						INT valInt = new INT();
						// INT holds the value as a decimal string, so 42 becomes "42".
						valInt.setValue(((Integer) fromObject).toString());
						return (T) valInt;
					}
					if (fromObject instanceof String && toClass.equals(TS.class)) {
						TS valTS = new TS();
						valTS.setValue((String) fromObject);
						return (T) valTS;
					}
					if (fromObject instanceof String && toClass.equals(ED.class)) {
						ED valED = new ED();
						valED.setValue((String) fromObject);
						return (T) valED;
					}
					return null;
				}
				// Anything else is treated as a bean, and the target class needs an accessible
				// no-argument constructor.
				BeanInfo fromInfo = Introspector.getBeanInfo(fromObject.getClass());
				BeanInfo toInfo = Introspector.getBeanInfo(toClass);

				// CREATE A NEW INSTANCE
				T toObject = toClass.newInstance();

				// FILL AN HASHTABLE WITH TARGET PROPERTIES BY NAME
				Hashtable<String, PropertyDescriptor> toPropertiesHashtable = new Hashtable<String, PropertyDescriptor>();
				// Target properties are indexed by name. Only source properties with a getter, a
				// same-named target property and a non-null value are copied.
				for (int i = 0; i < toInfo.getPropertyDescriptors().length; i++) {
					toPropertiesHashtable.put(toInfo.getPropertyDescriptors()[i].getName(), toInfo.getPropertyDescriptors()[i]);
				}

				// COMPARE FROM PROP NAMES WITH TO PROPNAMES
				for (int i = 0; i < fromInfo.getPropertyDescriptors().length; i++) {
					String fromPropertyName = fromInfo.getPropertyDescriptors()[i].getName();

					// GETTING FROM PROPERTY VALUE
					Method fromPropertyGetter = (fromInfo.getPropertyDescriptors()[i].getReadMethod());
					if (fromPropertyGetter != null) {
						Object fromPropertyValue = fromPropertyGetter.invoke(fromObject);

						// IF PROPERTY NAME FOUND IN DESTINATION OBJECT
						// EG FROMPROP = ;LASTNAME, TOPROP = ;LASTNAME
						if (toPropertiesHashtable.containsKey(fromPropertyName)) {

							// IF PROPERTY VALUE IS NOT NULL
							if (fromPropertyValue != null) {
								// GET THE TARGET PROPERTY
								PropertyDescriptor toProperty = toPropertiesHashtable.get(fromPropertyName);
								String toPropertyName = toProperty.getName();
								Method toPropertySetter = toProperty.getWriteMethod();
								Method toPropertyGetter = toProperty.getReadMethod();
								Class toPropertyType = toProperty.getPropertyType();

								// For an interface-typed property, the getter's return type is
								// read from the method as found on toClass, which may be narrower.
								if (toPropertyType.isInterface())
									toPropertyType = toClass.getMethod(toPropertyGetter.getName(), toPropertyGetter.getParameterTypes()).getReturnType();
								// SPECIAL CASE
								// SPECIAL CONTENT MAPPING BLOCK
								if ((toClass.equals(AD.class) || toClass.equals(PN.class) || toClass.equals(EN.class) || toClass.equals(ON.class)) && fromPropertyName.equals("content")) {
									List fromContentList = (List) fromPropertyGetter.invoke(fromObject);
									List toContentList = (List) toPropertyGetter.invoke(toObject);
									for (Iterator iterator = fromContentList.iterator(); iterator.hasNext();) {
										Object fromContentObject = iterator.next();
										// GET THE DECLARED TYPE
										Method declaredTypeGetter = fromContentObject.getClass().getMethod("getDeclaredType");
										String declaredTypeName = (String) declaredTypeGetter.invoke(fromContentObject);
										Class toContentClass = null;
										if (declaredTypeName != null)
											toContentClass = Class.forName(declaredTypeName);
										// GET THE PARTNAME
										Method partNameGetter = fromContentObject.getClass().getMethod("getPartName");
										String partName = (String) partNameGetter.invoke(fromContentObject);
										if (toContentClass != null && partName != null) {
											Object toContentObject = map(fromContentObject, toContentClass, objectFactory);
											// The factory method name is "create" + target simple
											// name + capitalized part name. For example, PN with
											// part "family" gives "createPNFamily", and the lookup
											// then retries with each superclass's name.
											Method objectFactoryMethodCreator = getObjectFactoryMethod(objectFactory.getClass(), toClass, toContentClass, partName);
											Serializable toAdd = (Serializable) objectFactoryMethodCreator.invoke(objectFactory, toContentObject);
											toContentList.add(toAdd);
										} else if (toContentClass != null && toContentClass.equals(String.class)) {
											if (checkIfMethodExists(fromContentObject, "getValue")) {
												Method getValue = fromContentObject.getClass().getMethod("getValue", (Class[]) null);
												toContentList.add(getValue.invoke(fromContentObject, (Object[]) null));
											}
										}
									}
									// END SPECIAL CASE
								} else {
									// IF PROPERTY VALUE IS A LIST AND THE TARGET IS THE SAME
									// GET THE CONTENT OF THE LIST
									if (fromPropertyValue instanceof List && toPropertyType.equals(List.class) && toPropertyGetter != null) {
										if (((List) fromPropertyValue).size() > 0) {
											try {
												Field field = getDeclaredField(toClass, toPropertyName);
												ParameterizedType type = (ParameterizedType) field.getGenericType();
												Class listElementType = (Class) type.getActualTypeArguments()[0];
												// get the list to update
												List toPropertyList = (List) toPropertyGetter.invoke(toObject);
												mapList((List) fromPropertyValue, toPropertyList, listElementType, objectFactory);
											} catch (NoSuchFieldException do_nothing) {
												// A missing backing field only logs a message and
												// skips the property.
												System.out.println("no mapping for:" + fromPropertyName);
											}
										}
									}
									// for JAXBElements
									else if (toPropertyType == JAXBElement.class) {
										try {
											Field field = getDeclaredField(toClass, toPropertyName);
											ParameterizedType type = (ParameterizedType) field.getGenericType();
											Class jaxElementType = (Class) type.getActualTypeArguments()[0];
											Object toContentObject = null;
											// in the case where fromProperty is also JAXELEMENT
											if (fromPropertyValue instanceof JAXBElement)
												toContentObject = map(((JAXBElement) fromPropertyValue).getValue(), jaxElementType, objectFactory);
											else
												toContentObject = map(fromPropertyValue, jaxElementType, objectFactory);
											Method objectFactoryMethodCreator = getObjectFactoryMethod(objectFactory.getClass(), toClass, jaxElementType, fromPropertyName);
											Serializable toAdd = (Serializable) objectFactoryMethodCreator.invoke(objectFactory, toContentObject);
											toPropertySetter.invoke(toObject, toAdd);
										} catch (NoSuchFieldException do_nothing) {
											System.out.println("no mapping for:" + fromPropertyName);
										} catch (NoSuchMethodException do_nothing) {
											System.out.println("no mapping for:" + fromPropertyName);
										}
									}
									// FILL THE SETTER PROPERTY IF EXISTS
									else if (toPropertySetter != null) {
										// The mapped value can be null, and in that case null is
										// passed to the setter.
										toPropertySetter.invoke(toObject, map(fromPropertyValue, toPropertyType, objectFactory));
									}
								}
							}
						} else if(toClass.equals(String.class) && fromPropertyName.equals("value")) {
							// This is to the case where we want a simple value as String and the real value is further down the object
							// It is a little dirty approach as we use the first property with name value (vs checking the methods)
							return (T) fromPropertyValue;
						}
					}
				}

				// RETURN RESULT
				return toObject;
			} else {
				return null;
			}
		} catch (Exception e) {
			// On any failure, the whole mapping runs once more with retry off, starting from a
			// fresh instance. If that also fails, the first exception is the one kept as the
			// cause.
			if(retry)
				try {
					return map(fromObject, toClass, objectFactory, false);
				} catch (Exception exNoRetry) {
					// throw the first exception as it is the most relevant 
					throw new Exception("An Exception Occurred when mapping " + fromObject.toString() + " FROM " + fromObject.getClass() + " TO " + toClass.getName(), e);
				}
			else
				throw new Exception("An Exception Occurred when mapping " + fromObject.toString() + " FROM " + fromObject.getClass() + " TO " + toClass.getName(), e);
		}

	}

	// CONVERT THE FIRST CHARACTER TO UPPERCASE
	private static String capitalize(String s) {
		// For example, "family" becomes "Family". null and empty strings are returned unchanged.
		if (s == null)
			return null;
		if (s.length() == 0)
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	// CHECK IF METHOD EXITS FOR OBJECT
	private static boolean checkIfMethodExists(Object object, String methodName) {
		try {
			// Only public methods with no parameters are found, inherited ones included.
			return (object != null && object.getClass().getMethod(methodName, (Class[]) null) != null);
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	// GETS THE FIELD RECURSIVELY IN THE SUPERCLASSES
	private static Field getDeclaredField(Class c, String field) throws SecurityException, NoSuchFieldException {
		Field f = null;
		// The lookup walks from c up to its topmost superclass. If nothing is found, it throws the
		// exception from the last class tried.
		NoSuchFieldException toThrow = new NoSuchFieldException();
		while (c != null && f == null) {
			try {
				f = c.getDeclaredField(field);
			} catch (NoSuchFieldException e) {
				toThrow = e;
				c = c.getSuperclass();
			}
		}
		if (f != null)
			return f;
		else
			throw toThrow;
	}

	// GETS THE OBJECT FACTORY CREATOR METHOD, SEARCHING THE SUPERCLASSES OF THE TARGET CLASS
	private static Method getObjectFactoryMethod(Class objectfactoryclass, Class toClass, Class toContentClass, String partName) throws SecurityException, NoSuchMethodException {
		Method m = null;
		NoSuchMethodException toThrow = new NoSuchMethodException();
		// The factory method's parameter type must be exactly toContentClass.
		while (toClass != null && m == null) {
			String methodCreatorString = "create" + toClass.getSimpleName() + capitalize(partName);
			try {
				m = objectfactoryclass.getMethod(methodCreatorString, toContentClass);
			} catch (NoSuchMethodException e) {
				toThrow = e;
				toClass = toClass.getSuperclass();
			}
		}
		if (m != null)
			return m;
		else
			throw toThrow;
	}

	// MAPS EACH ELEMENT OF THE LIST, SKIPPING NULL RESULTS
	private static <T> List<T> mapList(List fromlist, List<T> toList, Class<T> toListElement, Object objectFactory) throws Exception {
		for (Iterator iterator = fromlist.iterator(); iterator.hasNext();) {
			Object fromElement = iterator.next();
			// Null results are skipped, so the target list can end up shorter than the source
			// list.
			T toElement = map(fromElement, toListElement, objectFactory);
			if (toElement != null)
				toList.add(toElement);
		}
		return toList;
	}
}
