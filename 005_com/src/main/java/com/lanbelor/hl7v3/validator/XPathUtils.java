/*
 * Builds a positional XPath for a DOM element by walking up to the document root. Each step is
 * prefixed with the element's name and its one-based position among element siblings of the same
 * name.
 */
package com.lanbelor.hl7v3.validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPathUtils {
  public static final String getElementXPath(Element element) {
    String path  = "";
    if ( element == null ) {
      return path;
    }

    Element currentElement = element;
    boolean isRootElement = false;
    while (!isRootElement) {
      int count = 1;
      
      Node parent = currentElement.getParentNode();
      // The root's parent is the Document, so the root keeps count 1 and always gets [1].
      if ( parent.getNodeType() != Document.DOCUMENT_NODE ) {
        count = getElementCountInParentElement(currentElement);
      }

      if ( count == 1 ) {
        path  = '/' + currentElement.getNodeName() + "[1]" + path;
      } else {
        // E.g. the second of three id children under root r gives /r[1]/id[2].
        path  = '/' + currentElement.getNodeName() + '[' + getElementIndexInParentElement(currentElement) + ']' + path;
      }

      if ( parent.getNodeType() == Document.DOCUMENT_NODE ) {
        isRootElement = true;
      } else {
        currentElement  = (Element) parent;
      }
    }

    return path;
  }

  /**
   * Returns the one-based position among sibling elements with the same node name, or -1 when the
   * parent is not an element or the element is not found.
   */
  private static final int getElementIndexInParentElement(Element element) {
    Node parentElement = element.getParentNode();
    
    if ( parentElement == null || parentElement.getNodeType() != Element.ELEMENT_NODE ) {
      return -1;
    }

    NodeList elements = parentElement.getChildNodes();
    int count = getElementCountInParentElement(element);

    if ( count == 1 ) {
      return 1;
    }

    int index = 0;

    for (int i = 0; i < elements.getLength(); i++) {
      Node sibling = elements.item(i);
      if ( sibling.getNodeType() != Element.ELEMENT_NODE ) {
        continue;
      }

      if ( sibling.getNodeName().equals(element.getNodeName()) ) {
        index++;
      }

      if ( element.equals(sibling) ) {
        return index;
      }
    }

    return -1;
  }

  /**
   * Counts the parent's element children sharing this node name, the element itself included;
   * returns 0 when the parent is not an Element.
   */
  private static final int getElementCountInParentElement(Element element) {
    int count = 0;
    Node parent = element.getParentNode();
    
    if ( !( parent instanceof Element)) {
      return count;
    }

    NodeList elements = parent.getChildNodes();

    for (int i = 0; i < elements.getLength(); i++) {
      Node sibling = elements.item(i);
      if ( sibling.getNodeType() == Element.ELEMENT_NODE ) {
        if ( sibling.getNodeName().equals(element.getNodeName()) ) {
          count++;
        }
      }
    }

    return count;
  }
}
