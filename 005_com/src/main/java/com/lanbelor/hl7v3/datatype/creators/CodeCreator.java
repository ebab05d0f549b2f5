package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.CD;

/**
 * A utility used to facilitate the creation of CD instances passed between the sender and
 * receiver of an HL7 messages.
 *
 */
public class CodeCreator {

  /**
   * Construct a Code instance without specifying a codeSystem.
   *
   * @param code        Value from the code system identified by the code system.
   * @param returnClass the Class of the object to be returned. See the ws.common package. If null,
   *                    null is returned; if it cannot be instantiated, an
   *                    IllegalArgumentException is thrown.
   * @return null if code is null, otherwise a new instance of returnClass.
   */
  public static <T extends CD> T createCode(String code, Class<T> returnClass) {
    // All other attributes are passed as null, so a null code yields null even when returnClass is
    // given.
    return createCode(code, null, null, null, null, returnClass);
  }

  /**
   * Construct a Code instance identifying the codeSystem, but leaving other attributes
   * unspecified.
   *
   * @param code        Value from the code system identified by the code system.
   * @param codeSystem  Identifier for the code system from which this code comes, if not
   *                    unspecified in code.
   * @param returnClass the Class of the object to be returned. See the ws.common package. If null,
   *                    null is returned; if it cannot be instantiated, an
   *                    IllegalArgumentException is thrown.
   * @return null if all other parameters to this method are null, otherwise a new instance of
   *         returnClass.
   */
  public static <T extends CD> T createCode(String code, String codeSystem, Class<T> returnClass) {
    // This returns null only when both code and codeSystem are null.
    return createCode(code, codeSystem, null, null, null, returnClass);
  }

  /**
   * Constructs a Code with code, codeSystem and displayName. Other attributes are set to null.
   *
   * @param code        Value from the code system identified by the code system.
   * @param codeSystem  Identifier for the code system from which this code comes, if not
   *                    unspecified in code.
   * @param displayName A display name for this code.
   * @param returnClass the Class of the object to be returned. See the ws.common package. If null,
   *                    null is returned; if it cannot be instantiated, an
   *                    IllegalArgumentException is thrown.
   * @return null if all other parameters to this method are null, otherwise a new instance of
   *         returnClass.
   */
  public static <T extends CD> T createCode(String code, String codeSystem, String displayName,
                                            Class<T> returnClass) {
    // displayName moves to the fifth position; codeSystemName and codeSystemVersion are always
    // left null.
    return createCode(code, codeSystem, null, null, displayName, returnClass);
  }

  /**
   * Construct a Code instance mirroring an existing code.
   *
   * @param code        the code whose attributes are copied. If null, null is returned.
   * @param returnClass the Class of the object to be returned. See the ws.common package. If
   *                    null, null is returned; if it cannot be instantiated, an
   *                    IllegalArgumentException is thrown.
   * @return A CD or subclass with attributes copied from the provided code
   */
  public static <T extends CD> T createCode(CD code, Class<T> returnClass) {
    T ret = null;

    // Unlike the String variants, a CD whose attributes are all null still yields a new instance,
    // with every field null.
    if (null != code
            && null != returnClass) {
      try {
        ret = returnClass.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        // Instantiation failures are reported as IllegalArgumentException, not RuntimeException as
        // in the other creators.
        throw new IllegalArgumentException(e);
      }

      // Only these five attributes are copied from code.
      setAttribues(ret, code.getCode(), code.getCodeSystem(), code.getCodeSystemName(),
              code.getCodeSystemVersion(), code.getDisplayName());
    }
    return ret;
  }

  /**
   * Constructs a Code. All attribute parameters are optional... no enforcement of the structure
   * described in the various control acts or the base HL7v3
   *
   * @param code              Value from the code system identified by the code system.
   * @param codeSystem        Identifier for the code system from which this code comes, if not
   *                          unspecified in code.
   * @param codeSystemName    The common name of the code system from which this code comes, if
   *                          not unspecified in code.
   * @param codeSystemVersion The version this code comes from, is not unspecified in code.
   * @param displayName       A display name for this code.
   * @param returnClass       the Class of the object to be returned. See the ws.common
   *                          package. If null, null is returned; if it cannot be instantiated,
   *                          an IllegalArgumentException is thrown.
   * @return A CD or subclass with the attributes specified in the parameters set, or null if all
   *         attribute parameters are null.
   */

  public static <T extends CD> T createCode(String code, String codeSystem, String codeSystemName,
                                            String codeSystemVersion, String displayName, Class<T> returnClass) {
    T ret = null;

    // At least one attribute and returnClass must be non-null. For example, createCode(null, null,
    // null, null, null, CD.class) returns null, while createCode(null, "1.2.3", null, null, null,
    // CD.class) returns an instance with only codeSystem set.
    if ((null != code
            || null != codeSystem
            || null != codeSystemName
            || null != codeSystemVersion
            || null != displayName)
            && null != returnClass) {
      try {
        ret = returnClass.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        throw new IllegalArgumentException(e);
      }

      setAttribues(ret, code, codeSystem, codeSystemName,
              codeSystemVersion, displayName);
    }
    return ret;
  }

  // Variants returning a plain CD; null if all parameters are null.

  public static CD createCode(String code) {
    // This resolves to the five-String overload and always returns a plain CD, never a subclass.
    return createCode(code, null, null, null, null);
  }

  /**
   * A bare null as the second argument is ambiguous with createCode(String, Class) and does not
   * compile; cast the null to String.
   */
  public static CD createCode(String code, String codeSystem) {
    return createCode(code, codeSystem, null, null, null);
  }

  public static CD createCode(String code, String codeSystem, String displayName) {
    return createCode(code, codeSystem, null, null, displayName);
  }

  public static CD createCode(String code, String codeSystem, String codeSystemName,
                              String codeSystemVersion, String displayName) {
    CD ret = null;

    if (null != code
            || null != codeSystem
            || null != codeSystemName
            || null != codeSystemVersion
            || null != displayName) {
      // This is always a plain CD; use the returnClass overloads for subclasses.
      ret = new CD();

      setAttribues(ret, code, codeSystem, codeSystemName,
              codeSystemVersion, displayName);
    }
    return ret;
  }

  private static void setAttribues(CD cd, String code, String codeSystem,
                                   String codeSystemName, String codeSystemVersion, String displayName) {
    // A null cd is ignored. All five setters run even for null arguments, so every field is
    // assigned, not merged with existing values.
    if (null != cd) {
      cd.setCode(code);
      cd.setCodeSystem(codeSystem);
      cd.setCodeSystemName(codeSystemName);
      cd.setCodeSystemVersion(codeSystemVersion);
      cd.setDisplayName(displayName);
    }
  }
}
