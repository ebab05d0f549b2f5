/*
 * Generates the source of a JAXBElementCreator class by reading the generated ObjectFactory.java
 * line by line and rewriting it as text. main writes a fixed header, then copies each QName
 * constant declaration unchanged, turns the ObjectFactory constructor line into the opening of a
 * static initializer, and rewrites each JAXBElement return statement into a map insertion. addTail
 * closes that initializer and appends a lookup method. The insertions only end up inside the
 * static block if the constructor line comes before the first JAXBElement line in the input.
 */
package com.lanbelor.hl7v3.mapping.runtime;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;


public class ObjectFactoryTransformer
{

	
	/**
	 * Resolved against the working directory; the input ObjectFactory.java and the generated file
	 * both live here.
	 */
	private static String objectFactoryDir = "../SpiritHL7Client/src/com/lanbelor/hl7v3/ws/peconsumer";
	public static void main(String[] args)
	{
		try{
			File outputFile = new File(objectFactoryDir + "/JAXBElementCreator.java");
			if(!outputFile.exists())
				outputFile.createNewFile();
			
			try(BufferedWriter bw = new BufferedWriter(new FileWriter(outputFile)))
			{
			
			addHeader(bw);
			
			try(BufferedReader br = new BufferedReader(new FileReader(objectFactoryDir + "/ObjectFactory.java")))
			{
			String line;
			while((line = br.readLine()) != null)
			{
				// Lines are trimmed before matching, so indentation does not matter; a line that
				// matches none of the three prefixes is dropped from the output.
				if(line.trim().startsWith("return new JAXBElement"))
				{
					processMethodLine(line, bw);
					bw.newLine();
				}
				
				else if(line.trim().startsWith("private final static QName") || line.trim().startsWith("private static final QName"))
				{
					bw.append(line);
					bw.newLine();
				}
				
				else if(line.trim().startsWith("public ObjectFactory()"))
				{
					bw.append("static");
					bw.newLine();
					bw.append("{");
					bw.newLine();
				}
				
					
			}
			
			addTail(bw);
			
			br.close();
			}
			bw.close();
			}
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
			System.exit(1);
		}

	}
	
	/**
	 * Takes the text between the first '(' and the first ')' and splits it on commas, using the
	 * first three arguments. For example, arguments (_Addr_QNAME, AD.class, Foo.class, value) give
	 * qnameHashtable.put(new Pair<Class, Class>( AD.class,  Foo.class), _Addr_QNAME); with the
	 * leading spaces kept. Fewer than three arguments make nextToken throw NoSuchElementException.
	 */
	private static void processMethodLine(String line, BufferedWriter writer) throws IOException
	{
		int firstIndex = line.indexOf("(");
		int lastIndex = line.indexOf(")");
		String param = line.substring(firstIndex + 1, lastIndex);
		
		
		StringTokenizer tokens = new StringTokenizer(param, ",");
		String qname = tokens.nextToken();
		String clazz = tokens.nextToken();
		String parentClazz = tokens.nextToken();
		
		writer.append("qnameHashtable.put(new Pair<Class, Class>(" + clazz + ", " + parentClazz + "), " + qname + ");");
		
			
	}
	
	private static void addHeader(BufferedWriter writer) throws IOException
	{
		writer.append("package com.lanbelor.hl7v3.ws.peconsumer;");
		writer.newLine();
		writer.append("import jakarta.xml.bind.JAXBElement;");
		writer.newLine();
		writer.append("import javax.xml.namespace.QName;");
		writer.newLine();
		writer.append("import java.util.Hashtable;");
		writer.newLine();
		writer.append("import com.lanbelor.hl7v3.ws.common.*;");
		writer.newLine();
		writer.append("import com.lanbelor.hl7v3.util.Pair;");
		writer.newLine();
		writer.append("import com.lanbelor.hl7v3.util.IJAXBElementCreator;");
		
		writer.newLine();
		writer.newLine();
		
		
		
		writer.append("");
		writer.newLine();
		writer.append("public class JAXBElementCreator implements IJAXBElementCreator {");
		writer.newLine();
		writer.newLine();
		
		writer.append("private static Hashtable<Pair<Class, Class>, QName> qnameHashtable = new Hashtable<Pair<Class,Class>, QName>();");
		writer.newLine();
		
	}
	
	private static void addTail(BufferedWriter writer) throws IOException
	{
		// The first brace closes the static initializer. The generated lookup keys on the runtime
		// class of value, so it finds a QName only when that class and parentClazz exactly match a
		// registered pair.
		writer.newLine();
		writer.append("}");
		writer.newLine();
		writer.append("public <T extends Object> JAXBElement<T> createJAXBElement(T value, Class parentClazz)");
		writer.newLine();
		writer.append("{");
		writer.newLine();
		
		writer.append("QName qname = qnameHashtable.get(new Pair<Class, Class>(value.getClass(), parentClazz));");
		writer.newLine();
		writer.append("return new JAXBElement(qname, value.getClass(), parentClazz, value);");
		
		writer.newLine();
		writer.append("}");
		writer.newLine();
		writer.append("}");
		writer.newLine();
	}

}
