// Stand-in for the maker's com.lanbelor.security.soap.UsernameTokenResult: an authenticated user name.
package com.lanbelor.security.soap;

public class UsernameTokenResult {
  private final String name;

  public UsernameTokenResult(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
