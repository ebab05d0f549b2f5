// Stand-in for com.melvitro.log.base.Action: the name of the action a log message is about.
package com.melvitro.log.base;

public class Action {
  private final String name;

  public Action(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}
