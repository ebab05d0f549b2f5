package com.lanbelor.hl7v3.ws.soap;

/**
 * Each constant carries its HTTP content coding token, which find() matches against.
 */
public enum ContentCoding 
{
	COMRESS("compress"),         
	DEFLATE("deflate"),      
	EXI("exi"),
	GZIP("gzip"),        
	IDENTITY("identity"),      
	PACK200GZIP("pack200-gzip"),      

	/**
	 * This lone semicolon ends the constant list before the fields.
	 */
	;
	
	//
	// Instance Variables
	//
	
	/**
	 * The HTTP content coding name
	 */
	public String name;
	
	//
	// Private Constructors
	//

	/**
	 * @param newName The HTTP content coding name
	 */
	private ContentCoding(String newName)
	{
		this.name = newName;
	}
	
	//
	// Public (Static) Methods
	//

	/**
	 * Finds a {@link ContentCoding} by name
	 * @param name The HTTP content coding name
	 * @return The {@link ContentCoding} or NULL if is not supported
	 */
	public static ContentCoding find(String name)
	{
		ContentCoding ret = null;
		
		if (name != null) 
		{
			for (ContentCoding cnt : ContentCoding.values())
			{
				// Case-insensitive match on the token, not the constant name: "GZIP" or "gzip"
				// give GZIP, and null or unknown input gives null.
				if (name.equalsIgnoreCase(cnt.name))
				{
					ret = cnt;
					break;
				}				
			}
		}
		
		return ret;
	}
}
