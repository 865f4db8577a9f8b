/*
 * Converts between bean property values and the text kept in audit files. Getters and setters are
 * found with the JavaBeans Introspector and matched by property name, and the property's declared
 * type picks the formatter or parser. Blank or "null" text counts as absent. Dates are written as
 * yyyy-MM-dd, and both that pattern and MM/dd/yyyy are accepted when read.
 */
package com.solnotor.audit;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class AuditUtil {

	/**
	 * A null date becomes an empty string, so an absent date is written as a blank cell.
	 */
	public static String valueOf(Date d) {
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		 return (d == null)?"":sdf.format(d);
	}
	
	public static String valueOf(Object b) {
		return (b == null)?"":String.valueOf(b);
	}
	
	/**
	 * The primitive parsers turn blank or "null" text into 0, or false for booleans. Any other
	 * non-numeric text throws NumberFormatException.
	 */
	public static double doubleValue(String s) {
		if(isNull(s)) return 0;
		return Double.valueOf(s);
	}
	
	public static float floatValue(String s) {
		if(isNull(s)) return 0;
		return Float.valueOf(s);
	}
	
	public static int intValue(String s) {
		if(isNull(s)) return 0;
		return Integer.valueOf(s);
	}
	
	/**
	 * The yyyy-MM-dd pattern is tried first, then month/day/year. Text that matches neither
	 * returns null instead of throwing.
	 */
	public static Date DateValue(String s) {
		if(isNull(s)) return null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.parse(s);
		} catch(ParseException pe) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				return sdf.parse(s);
			} catch(ParseException e) {
				return null;
			}
		}
	}
	
	public static boolean booleanValue(String s) {
		if(isNull(s)) return false;
		return Boolean.valueOf(s);
	}
	
	/**
	 * The boxed parsers return null for blank text, so a wrapper property can be cleared, unlike
	 * the primitive ones above.
	 */
	public static Double DoubleValue(String s) {
		if(isNull(s)) return null;
		return Double.valueOf(s);
	}
	
	public static Float FloatValue(String s) {
		if(isNull(s)) return null;
		return Float.valueOf(s);
	}
	
	public static Integer IntegerValue(String s) {
		if(isNull(s)) return null;
		return Integer.valueOf(s);
	}
	
	public static Boolean BooleanValue(String s) {
		if(isNull(s)) return null;
		return Boolean.valueOf(s);
	}
	
	/**
	 * True for null, for whitespace-only text, or for the exact text null, which is what
	 * DataWriter prints for a null cell.
	 */
	private static boolean isNull(String s) {
		if(s == null || s.trim().length() == 0 || "null".equals(s)) return true;
		else return false;
	}
	
	@SuppressWarnings("unchecked")
	public static <Bean> String getBeanField(Class<Bean> beanClass, Bean bean, String field) {
		try { 
			for(PropertyDescriptor pd: Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
				if(field.equals(pd.getName())) {
					// Reflection boxes the results of primitive getters, so the wrapper casts in
					// the primitive branch below succeed.
					Object fieldValue = pd.getReadMethod().invoke(bean);
					
					if(fieldValue == null) return "";
					
					Class fieldClass = pd.getPropertyType();
					
					if(!fieldClass.isPrimitive()) {
						if(Integer.class.equals(fieldClass)) {
							return valueOf((Integer)fieldValue);
						} else if(Float.class.equals(fieldClass)) {
							return valueOf((Float)fieldValue);
						} else if(Double.class.equals(fieldClass)) {
							return valueOf((Double)fieldValue);
						} else if(Boolean.class.equals(fieldClass)) {
							return valueOf((Boolean)fieldValue);
						} else if(Date.class.equals(fieldClass)) {
							return valueOf((Date)fieldValue);
						} else if(fieldClass.isEnum()){
							return valueOf(fieldValue);
						} else {
							// Types with no case of their own, such as String, fall back to
							// toString.
							return fieldValue.toString();
						}
					} else {
						// Only int, float, double and boolean are handled. Any other primitive
						// returns the "field not recongized" text instead of throwing, as a
						// missing property or a swallowed exception does.
						if(int.class.isAssignableFrom(fieldClass)) {
							return valueOf((Integer)fieldValue);
						} else if(float.class.isAssignableFrom(fieldClass)) {
							return valueOf((Float)fieldValue);
						} else if(double.class.isAssignableFrom(fieldClass)) {
							return valueOf((Double)fieldValue);
						} else if(boolean.class.isAssignableFrom(fieldClass)) {
							return valueOf((Boolean)fieldValue);
						}
					}
				}
			}
		} catch(Exception ex){}
		return "field not recongized - " + field;
	}
	
	/**
	 * Parses text into the property's declared type and calls its setter. Unlike getBeanField, a
	 * failure throws a RuntimeException that carries the exception's simple class name and
	 * message.
	 */
	public static <Bean> void setBeanField(Class<Bean> beanClass, Bean bean, 
			String fieldName, String fieldValue) {
		try  {
			for(PropertyDescriptor pd: Introspector.getBeanInfo(beanClass).getPropertyDescriptors()) {
				if(fieldName.equals(pd.getName())) {
					Class fieldClass = pd.getPropertyType();
					
					if(!fieldClass.isPrimitive()) {
						if(Integer.class.equals(fieldClass)) {
							pd.getWriteMethod().invoke(bean, IntegerValue(fieldValue));
							return;
						} else if(Float.class.equals(fieldClass)) {
							pd.getWriteMethod().invoke(bean, FloatValue(fieldValue));
							return;
						} else if(Double.class.equals(fieldClass)) {
							pd.getWriteMethod().invoke(bean, DoubleValue(fieldValue));
							return;
						} else if(Boolean.class.equals(fieldClass)) {
							pd.getWriteMethod().invoke(bean, BooleanValue(fieldValue));
							return;
						} else if(Date.class.equals(fieldClass)) {
							pd.getWriteMethod().invoke(bean, DateValue(fieldValue));
							return;
						} else if(fieldClass.isEnum()) {
							// Enum text must match a constant name exactly; blank or "null" text
							// sets null, as for the other types.
							Method enumMethod  = fieldClass.getMethod("valueOf", new Class[]{String.class});
							pd.getWriteMethod().invoke(bean, 
									isNull(fieldValue) ? null : enumMethod.invoke(null, fieldValue));
							return;
						} else {
							// Any other reference type receives the raw string, so its setter must
							// accept a String.
							pd.getWriteMethod().invoke(bean, fieldValue);
							return;
						}
					} else {
						if(int.class.isAssignableFrom(fieldClass)) {
							pd.getWriteMethod().invoke(bean, intValue(fieldValue));
							return;
						} else if(float.class.isAssignableFrom(fieldClass)) {
							pd.getWriteMethod().invoke(bean, floatValue(fieldValue));
							return;
						} else if(double.class.isAssignableFrom(fieldClass)) {
							pd.getWriteMethod().invoke(bean, doubleValue(fieldValue));
							return;
						} else if(boolean.class.isAssignableFrom(fieldClass)) {
							pd.getWriteMethod().invoke(bean, booleanValue(fieldValue));
							return;
						}
					}
				}
			}
		} catch(Exception ex) {
			throw new RuntimeException(ex.getClass().getSimpleName() + " - " + ex.getMessage()); 
		}
		// Reached when no property has this name, or when its primitive type is not one of the
		// four handled.
		throw new RuntimeException("field not recongized - " + fieldName);
	}
}
