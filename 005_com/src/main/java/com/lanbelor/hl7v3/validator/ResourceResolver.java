/*
 * Resolves schema includes and imports from the classpath, trying the system id as given and then
 * relative to each configured directory in list order. Each file name is answered only once per
 * resolver instance.
 */
package com.lanbelor.hl7v3.validator;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;

public class ResourceResolver implements LSResourceResolver {
  private List<String> possibleSchemaPaths = null;
  private List<String> alreadyProcessedResources = new ArrayList<String>();
  
  public ResourceResolver(List<String> possibleSchemaPaths) {
    this.possibleSchemaPaths = possibleSchemaPaths;
  }
  
  @Override
  public LSInput resolveResource(String type, String namespaceURI,
      String publicId, String systemId, String baseURI) {
    Input ret = null;
    
    // The key is the text after the last "/", e.g. "../coreschemas/datatypes.xsd" gives
    // "datatypes.xsd".
    String fileName = (systemId.lastIndexOf("/") > 0) ? 
        systemId.substring(systemId.lastIndexOf("/") + 1, systemId.length()) : systemId;
      
    // A file name seen before returns null, so each schema file is supplied at most once per
    // resolver.
    if( ! alreadyProcessedResources.contains(fileName) ) {
      InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream(systemId);
  
      if( resourceAsStream == null && possibleSchemaPaths != null ) {
        for( int i = 0; i < possibleSchemaPaths.size() && resourceAsStream == null; i++ ) {
          resourceAsStream = getClass().getClassLoader().getResourceAsStream(URI.create(possibleSchemaPaths.get(i) + "/" + systemId).normalize().toString());
        }
      }
      
      // An Input is returned and the name recorded even when no stream was found.
      ret = new Input(publicId, systemId, resourceAsStream);
      alreadyProcessedResources.add(fileName);
    } 

    return ret;
  }
  
}
